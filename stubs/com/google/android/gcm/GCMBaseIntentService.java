// Stand-in for GCM's GCMBaseIntentService (push client), for running this app without GCM.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);
    protected abstract void onError(Context context, String errorId);
    protected abstract void onRegistered(Context context, String registrationId);
    protected abstract void onUnregistered(Context context, String registrationId);

    protected boolean onRecoverableError(Context context, String errorId) { return true; }

    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String regId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, old);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // The return value is ignored; the library retries with backoff when it is true.
                onRecoverableError(this, error);
            } else if (error != null) {
                onError(this, error);
            }
        }
    }
}
