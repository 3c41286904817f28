// Stand-in for the Facebook Android SDK 3.x WebDialog: no web UI, it completes as a confirming user would, for running this app without it.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.TestAccount;

public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static class Builder<T> {
        private final boolean feed;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        Builder(boolean feed, Session session, Bundle params) {
            this.feed = feed;
            this.session = session;
            this.params = new Bundle(params);
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return (T) this;
        }

        public WebDialog build() { return new WebDialog(this); }
    }

    public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle params) { super(true, session, params); }
    }

    public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session, Bundle params) { super(false, session, params); }
    }

    private final Builder<?> b;

    private WebDialog(Builder<?> builder) { b = builder; }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle values = new Bundle();
            FacebookException error = null;
            TestAccount a = TestAccount.current;
            String to = b.params.getString("to");
            if (!TestAccount.valid(b.session)) {
                error = new FacebookException("no open session");
            } else if (b.feed) {
                values.putString("post_id", a.add(a.feed, b.params, "id"));
            } else if (TextUtils.isEmpty(to)) {
                error = new FacebookOperationCanceledException("no recipient picked");
            } else {
                values.putString("request", a.add(a.requests, b.params, "request"));
                String[] ids = to.split(",");
                for (int i = 0; i < ids.length; i++) values.putString("to[" + i + "]", ids[i]);
            }
            b.listener.onComplete(values, error);
        });
    }
}
