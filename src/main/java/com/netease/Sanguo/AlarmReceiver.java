package com.netease.Sanguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shows a notification only while the app is not in the foreground; any exception is logged so the
 * broadcast never crashes the process.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i("AlarmReceiver", "onReceive");
            if (!NotificationUtil.isRunningForeground(context)) {
                NotificationUtil.showNotification(context, intent.getExtras());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
