package com.netease.Sanguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class NoticeTest extends AppTestBase {
    private static final String C2DM = "com.google.android.c2dm.intent.";

    private ShadowNotificationManager nm() {
        return shadowOf((NotificationManager) app.getSystemService("notification"));
    }

    private void check(int tag, String title, String msg) {
        Notification n = nm().getNotification(tag);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(msg, n.extras.getString(Notification.EXTRA_TEXT));
    }

    private void write(String file, String text) throws Exception {
        Files.write(new File(app.getFilesDir(), file).toPath(), text.getBytes());
    }

    /**
     * Launch starts the local notice service, then the remote one. i picks the first (0) or the
     * second.
     */
    private Intent started(int i) {
        launch();
        Intent s = shadowOf(app).getNextStartedService();
        return i == 0 ? s : shadowOf(app).getNextStartedService();
    }

    private void notice(String token, int port) throws Exception {
        // Two tab-separated notices whose first three fields match the id, hostnum and token
        // written to remote_notice.dat below.
        Files.write(Paths.get("target/notices.txt"), "1001\t1\tgood\thello\n1001\t1\tgood\tworld\n".getBytes("UTF-8"));
        // Started once per JVM on port 18444.
        startServer("notice", "NoticeServer.java", "18444", "target/notices.txt", "target/notice-trust.jks");
        write("remote_notice.dat", "id\n1001\nip\n127.0.0.1\nport\n" + port + "\ntoken\n" + token + "\nhostnum\n1\n");
    }

    private String error(RemoteNotificationService s) {
        // Calls getNotification directly, without the polling loop.
        RemoteNotificationService.Notification n = s.getNotification("");
        assertFalse(n.success);
        return n.errorMsg;
    }

    private void push(Intent i) {
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver runs on the main looper and starts GCMIntentService, which is then run as
        // the system would.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void localNoticesArmAlarmsThatNotifyInBackgroundOnly() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds. The past one is dropped, and the two future ones must be armed.
        write("local_notice.dat", (now + 7200) + "\nlater\n" + (now - 60) + "\npast\n" + (now + 3600) + "\nsoon\n");
        Robolectric.buildService(LocalNotificationServiceNew.class, started(0)).create();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService("alarm"));
        List<ScheduledAlarm> alarms = new ArrayList<>(am.getScheduledAlarms());
        Collections.sort(alarms);
        assertEquals(2, alarms.size());
        // Alarms are set in milliseconds, e.g. now + 3600 s becomes (now + 3600) * 1000 ms. After
        // sorting the soonest comes first.
        assertEquals((now + 3600) * 1000, alarms.get(0).triggerAtTime);
        assertEquals((now + 7200) * 1000, alarms.get(1).triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        // Firing in the foreground posts nothing. Only a background fire posts.
        setForeground(app, true);
        am.fireAlarm(alarms.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, nm().size());
        setForeground(app, false);
        am.fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nm().size());
        // The local notice is posted with id 1 and the app name as title.
        check(1, app.getString(R.string.app_name), "soon");
    }

    @Test
    public void remoteNoticesPolledInBackgroundArePosted() throws Exception {
        notice("good", 18444);
        Intent i = started(1);
        setForeground(app, false);
        Robolectric.buildService(RemoteNotificationService.class, i).create();
        // Remote notices get ids counting up from 10001.
        waitFor(() -> nm().size() == 2);
        check(10001, "主公莫慌", "hello");
        check(10002, "主公莫慌", "world");
    }

    @Test
    public void remoteNoticeFailuresGiveErrors() throws Exception {
        RemoteNotificationService s = Robolectric.buildService(RemoteNotificationService.class).create().get();
        // Without a token line the request info is incomplete.
        write("remote_notice.dat", "id\n1001\nip\n127.0.0.1\nport\n18444\nhostnum\n1\n");
        assertEquals("Can not get request info", error(s));
        notice("bad", 18444);
        assertEquals("服务器错误", error(s));
        // Binding port 0 and closing it yields a port nothing listens on, so the connection is
        // refused.
        ServerSocket free = new ServerSocket(0);
        free.close();
        notice("good", free.getLocalPort());
        assertTrue(error(s).startsWith("网络异常"));
    }

    @Test
    public void launchRegistersWithGcmAndPushesKeepTheirTags() {
        started(1); // Sanguo registers with GCM on create: its answer starts GCMIntentService next
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The regId has 36 hex digits and dashes, the UUID form.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.matches("Device registered: regId = [0-9a-f-]{36}")));
        setForeground(app, false);
        push(new Intent(C2DM + "RECEIVE").putExtra("tag", "7").putExtra("title", "News").putExtra("msg", "hi"));
        push(new Intent(C2DM + "RECEIVE").putExtra("tag", "8").putExtra("title", "News").putExtra("msg", "ho"));
        waitFor(() -> nm().size() == 2);
        check(7, "News", "hi");
        check(8, "News", "ho");
        // A REGISTRATION intent carrying "unregistered" leads to unregistration.
        push(new Intent(C2DM + "REGISTRATION").putExtra("unregistered", "x"));
        waitFor(() -> logged("Device unregistered"));
    }
}
