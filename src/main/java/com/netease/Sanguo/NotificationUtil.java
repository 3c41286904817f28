package com.netease.Sanguo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class NotificationUtil {
    private static final String CHANNEL_ID = "notice";

    /** True while this app's process is the foreground one. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null; then, or when no process matches, the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only the process named after the package counts; other processes of the app are
                // not looked at.
                if (context.getPackageName().equals(p.processName)) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Posts the notice: title "title", text "msg", notification id "tag" (a number, or text from a
     * push); a tap opens the game.
     */
    public static void showNotification(Context context, Bundle data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on every post is allowed; Android keeps an existing channel of this
        // id and takes the new label.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(context, Sanguo.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notice the same tap intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("msg"))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        Object tag = data.get("tag");
        // A text tag must parse as an int or this throws NumberFormatException; a missing tag is
        // id 0. A notice with an id already shown replaces that one.
        nm.notify(tag instanceof String ? Integer.parseInt((String) tag) : data.getInt("tag"), n);
    }
}
