package com.netease.Sanguo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class LocalNotificationServiceNew extends Service {
    public IBinder onBind(Intent intent) {
        Log.i("LocalNotificationServiceNew", "onBind");
        return new MsgBinder();
    }

    public void onCreate() {
        super.onCreate();
        Log.i("LocalNotificationServiceNew", "onCreate");
        // Runs once per service instance, when the service is first created or after the system
        // recreates it.
        Sanguo.initLocalNotification(getApplicationContext());
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("LocalNotificationServiceNew", "destroy");
    }

    /**
     * Lets a bound client call the running service directly.
     */
    public class MsgBinder extends Binder {
        public LocalNotificationServiceNew getService() {
            return LocalNotificationServiceNew.this;
        }
    }
}
