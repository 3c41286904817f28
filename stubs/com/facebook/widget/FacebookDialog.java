// Stand-in for the Facebook Android SDK 3.x FacebookDialog (no native app is present), for running this app without it.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FacebookDialog {
    public enum ShareDialogFeature { SHARE_DIALOG }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        final Bundle params;

        PendingCall(Bundle params) { this.params = params; }
    }

    private final Bundle params;

    FacebookDialog(Bundle params) { this.params = params; }

    /**
     * Always false, as if no Facebook app were installed; the SDK checks for one.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) { return false; }

    /**
     * Launches nothing; the SDK starts the native share dialog here.
     */
    public PendingCall present() { return new PendingCall(params); }

    public static class ShareDialogBuilder {
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {}

        private ShareDialogBuilder put(String key, String value) {
            params.putString(key, value);
            return this;
        }

        public ShareDialogBuilder setLink(String link) { return put("link", link); }

        public ShareDialogBuilder setName(String name) { return put("name", name); }

        public ShareDialogBuilder setCaption(String caption) { return put("caption", caption); }

        public ShareDialogBuilder setPicture(String picture) { return put("picture", picture); }

        public ShareDialogBuilder setDescription(String description) { return put("description", description); }

        public FacebookDialog build() { return new FacebookDialog(params); }
    }

    public static class PhotoShareDialogBuilder {
        private final ArrayList<String> files = new ArrayList<>();

        public PhotoShareDialogBuilder(Activity activity) {}

        public PhotoShareDialogBuilder addPhotoFiles(Collection<File> photos) {
            for (File f : photos) files.add(f.getPath());
            return this;
        }

        public FacebookDialog build() {
            Bundle params = new Bundle();
            params.putStringArrayList("photos", files);
            return new FacebookDialog(params);
        }
    }
}
