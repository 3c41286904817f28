package com.netease.Sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android host for stubs/start (kept out of the test run by its name): it does the
 * launcher's part — the Application, then Sanguo — and the system's part of starting the services
 * Sanguo asks for once the player leaves the game, and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        // Prints the app's log to standard out as it is written.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // Without notice.port no remote_notice.dat is written, and whatever the files dir already
        // holds is used.
        String port = System.getProperty("notice.port");
        if (port != null) {
            // What the game left from an earlier session: the notice server and this player's id.
            FileWriter w = new FileWriter(new File(app.getFilesDir(), "remote_notice.dat"));
            w.write("id\n1001\nip\n127.0.0.1\nport\n" + port + "\ntoken\ndemo-token\nhostnum\n1\n");
            w.close();
        }
        // setup runs create, start and resume, as a launch from the launcher would.
        ActivityController<Sanguo> launcher = Robolectric.buildActivity(Sanguo.class).setup();
        idle(5000);
        // Stopping the activity and marking the process cached puts the app in the background
        // before any requested service is started.
        launcher.pause().stop();
        AppTestBase.setForeground(app, false);
        // Takes started services from the queue one by one, so services started while an earlier
        // one is created are run too. Each intent must be explicit.
        for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedService()) != null;) {
            Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and startId 1, as for a service's first start.
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
        }
        idle(5000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString("android.title") + " / " + n.extras.getString("android.text"));
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Keeps idling every 20 ms for the whole span, because work posted from other threads
        // reaches the main looper later.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
