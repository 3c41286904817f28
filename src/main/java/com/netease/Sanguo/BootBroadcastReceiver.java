package com.netease.Sanguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //开机自启动服务
        Intent intent1 = new Intent(context, LocalNotificationServiceNew.class);
        // Starts both notification services after boot, so local and remote notices keep working
        // without opening the app.
        context.startService(intent1);
        Log.v("BootBroadcastReceiver","开机自动服务自动启动.....");
        
        //开机自启动服务
        Intent intent2 = new Intent(context, RemoteNotificationService.class);
        context.startService(intent2);
    }

}
