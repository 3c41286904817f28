// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper, for running this app without it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pending;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {}

    /**
     * Lifecycle calls do nothing here; the SDK's helper tracks the session through them.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) { pending = call; }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        FacebookDialog.PendingCall call = pending;
        if (call == null || callback == null) return;
        pending = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK) callback.onComplete(call, extras);
        else callback.onError(call, new FacebookOperationCanceledException("result " + resultCode), extras);
    }
}
