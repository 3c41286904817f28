// Stand-in for Google Play services GoogleApiClient (sign-in service), for running this app without it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.quest.QuestUpdateListener;
import java.util.*;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient c = new GoogleApiClient();

        public Builder(Context ctx) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks cb) { c.callbacks.add(cb); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { c.failed.add(l); return this; }

        public Builder addApi(Api api) { c.apis.add(api); return this; }

        public Builder addScope(Scope scope) { return this; }

        public GoogleApiClient build() { return c; }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failed = new ArrayList<>();
    private final Set<Api> apis = new HashSet<>();
    public final Set<QuestUpdateListener> questListeners = new LinkedHashSet<>();
    private TestAccount account;
    private boolean connected;

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) return;
            account = TestAccount.current;
            if (account == null) {
                ConnectionResult r = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        new Intent("com.google.android.gms.SIGN_IN"));
                for (OnConnectionFailedListener l : failed) l.onConnectionFailed(r);
                return;
            }
            connected = true;
            for (ConnectionCallbacks cb : callbacks) cb.onConnected(null);
        });
    }

    public void disconnect() { connected = false; questListeners.clear(); }

    public boolean isConnected() { return connected; }

    public boolean hasApi(Api api) { return apis.contains(api); }

    public TestAccount getAccount() { return connected ? account : null; }

    public void clearAccount() { account = null; }
}
