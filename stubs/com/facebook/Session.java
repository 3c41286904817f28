// Stand-in for the Facebook Android SDK 3.x Session (sign-in service), for running this app without it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private List<String> permissions = List.of();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {}

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) { this.permissions = permissions; }
    }

    private static Session active;
    private SessionState state = SessionState.CREATED;
    private String token;
    private final Set<String> permissions = new LinkedHashSet<>();

    public Session(Context context) {}

    public static Session getActiveSession() { return active; }

    public static void setActiveSession(Session session) { active = session; }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (active == null || active.isClosed()) active = new Session(activity);
        if (active.isOpened()) active.report(callback, null);
        else active.open(List.of(), callback);
        return active;
    }

    public void openForRead(OpenRequest request) { open(request.permissions, request.callback); }

    /**
     * Opens at once from TestAccount.current, with no login UI as the SDK would show.
     */
    private void open(List<String> requested, StatusCallback callback) {
        TestAccount account = TestAccount.current;
        if (account == null) {
            state = SessionState.CLOSED_LOGIN_FAILED;
            report(callback, new FacebookException("no account signed in"));
            return;
        }
        state = SessionState.OPENED;
        token = account.token;
        permissions.addAll(requested);
        permissions.addAll(account.permissions);
        report(callback, null);
    }

    private void report(StatusCallback callback, Exception exception) {
        SessionState s = state;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.call(this, s, exception));
    }

    /**
     * Grants silently and calls no callback; the SDK shows a permission prompt.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        for (String p : request.permissions)
            if (TestAccount.valid(this) && TestAccount.current.permissions.contains(p)) permissions.add(p);
    }

    /**
     * Always false; the SDK's Session handles its login result here.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        token = null;
        permissions.clear();
    }

    public String getAccessToken() { return token; }

    public List<String> getPermissions() { return new ArrayList<>(permissions); }

    public boolean isOpened() { return state == SessionState.OPENED; }

    public boolean isClosed() { return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED; }
}
