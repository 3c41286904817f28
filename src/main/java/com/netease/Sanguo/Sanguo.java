package com.netease.Sanguo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.Map;
import java.util.TreeMap;

/**
 * The launcher activity: it inits the channel SDKs, starts the notice services and passes each
 * lifecycle event to every channel SDK.
 */
public class Sanguo extends Activity {
    private static final String TAG = "Sanguo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any lifecycle loop below; it throws on a bad unisdk_data, and then
        // onCreate fails.
        SdkMgr.init(this);
        startService(new Intent(this, LocalNotificationServiceNew.class));
        startService(new Intent(this, RemoteNotificationService.class));
        GCMRegistrar.register(this, GCMIntentService.SENDERID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnResume();
        }
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the channels before super; start and resume reach them
        // after super.
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnLowMemory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SdkBase sdk : SdkMgr.getInsts()) {
            sdk.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Arms an alarm for each pending local notice that the game left in local_notice.dat (trigger
     * time in epoch seconds, then the message); times already past are skipped. Tags count 1, 2, ...
     * in trigger-time order.
     */
    public static void initLocalNotification(Context context) {
        Bundle notices = RemoteNotificationService.readFileByLines(
                context.getFilesDir().getAbsolutePath() + "/local_notice.dat");
        if (notices == null) {
            Log.i(TAG, "no local notice");
            return;
        }
        // Sorts by time; keys that differ only by spaces trim to the same time, and the last one
        // read wins.
        TreeMap<Long, String> byTime = new TreeMap<Long, String>();
        for (String key : notices.keySet()) {
            try {
                byTime.put(Long.parseLong(key.trim()), notices.getString(key));
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad notice time: " + key);
            }
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String title = context.getString(R.string.app_name);
        long now = System.currentTimeMillis();
        int tag = 0;
        for (Map.Entry<Long, String> notice : byTime.entrySet()) {
            long time = notice.getKey();
            // Times are in seconds and now is in ms: 1700000000 s is compared as 1700000000000 ms.
            // A time equal to now counts as past.
            if (time * 1000L <= now) {
                continue;
            }
            // Only armed notices take a tag. Tag n is also the request code, so each notice has
            // its own alarm. On the next call the same tag replaces that alarm. Alarms with higher
            // tags from an earlier call are not cancelled here.
            tag++;
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("tag", tag);
            intent.putExtra("title", title);
            intent.putExtra("msg", notice.getValue());
            PendingIntent pi = PendingIntent.getBroadcast(context, tag, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // From API 19 set() is inexact, so an alarm may fire late.
            am.set(AlarmManager.RTC_WAKEUP, time * 1000L, pi);
        }
        Log.i(TAG, tag + " local notices armed");
    }

    /** The intro video closed; the engine that takes this is not part of this project. */
    public static void FinishPlayVideoCallback() {
        Log.i(TAG, "FinishPlayVideoCallback");
    }
}
