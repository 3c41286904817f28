package com.netease.Sanguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.netease.ntunisdk.base.SdkMgr;
import com.swrve.sdk.SwrveInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {
    @Test
    public void launchRunsApplicationThenSanguo() {
        // The Application configures Adjust before any activity is launched.
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().getAppToken());
        assertEquals("production", Adjust.getConfig().getEnvironment());
        launch();
        assertEquals("unisdk", SdkMgr.getInst().getChannel());
        // The main channel is "unisdk", out of six channel instances.
        assertEquals(6, SdkMgr.getInsts().size());
        // Launch starts the local notice service before the remote one.
        Intent s1 = shadowOf(app).getNextStartedService();
        Intent s2 = shadowOf(app).getNextStartedService();
        assertEquals(LocalNotificationServiceNew.class.getName(), s1.getComponent().getClassName());
        assertEquals(RemoteNotificationService.class.getName(), s2.getComponent().getClassName());
    }

    @Test
    public void sanguoPassesEachLifecycleEventToEveryChannelOnce() {
        ActivityController<Sanguo> c = Robolectric.buildActivity(Sanguo.class).setup();
        waitFor(() -> logged("unisdk init finished"));
        SwrveInstance s = SwrveInstance.getInstance();
        assertTrue(AppEventsLogger.activated);
        assertEquals("resumed", s.getState());
        // Request code 7 must reach each channel exactly once.
        c.get().onActivityResult(7, 0, null);
        c.pause();
        assertFalse(AppEventsLogger.activated);
        assertEquals("paused", s.getState());
        c.stop().destroy();
        assertEquals("destroyed", s.getState());
        // Each entry is a tag and a message prefix separated by its single colon.
        for (String l : new String[] {"SdkGoogle:sdkOnStart", "SdkGoogle:sdkOnStop", "SdkGoogle:sdkOnActivityResult",
                "SdkFacebook:sdkOnResume", "SdkFacebook:sdkOnPause", "SdkFacebook:sdkOnActivityResult",
                "UniSDK Googleplay:onActivityResult(7"}) {
            String[] t = l.split(":");
            // A count of exactly 1 fails an event that was forwarded twice or not at all.
            assertEquals(l, 1, ShadowLog.getLogsForTag(t[0]).stream().filter(e -> e.msg.startsWith(t[1])).count());
        }
    }

    @Test
    public void bootStartsBothServices() {
        // Boot starts both services in the same order as launch does.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LocalNotificationServiceNew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(RemoteNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
