package com.netease.Sanguo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String SENDERID = "YOUR_GCM_SENDER_ID";

    /**
     * The sender id passed to the base class must match the one used when registering with GCM.
     */
    public GCMIntentService() {
        super(SENDERID);
        Log.v("GCMIntentService", "ctor");
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("GCMBaseIntentService", "Received recoverable error: " + errorId);
        // Delegates to the base class, which decides whether the error is retried.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.v("GCMIntentService", "onError错误");
    }

    @Override
    protected void onMessage(Context context, Intent data) {
        Log.v("GCMIntentService", "收到新消息：" + data.getStringExtra("msg"));

        // Only background messages become system notifications; the extras bundle is passed
        // through unchanged.
        if (!NotificationUtil.isRunningForeground(context)) {
            NotificationUtil.showNotification(context, data.getExtras());
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "Device unregistered");
        // Only logs; nothing is undone on unregister.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i("GCMBaseIntentService", "Ignoring unregister callback");
        }
    }
}
