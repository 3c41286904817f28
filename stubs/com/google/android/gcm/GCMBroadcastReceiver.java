// Stand-in for GCM's GCMBroadcastReceiver (push client), for running this app without GCM.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the service without the wake lock the library takes first.
        Intent service = new Intent(intent.getAction());
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        service.putExtras(intent);
        context.startService(service);
    }
}
