package com.netease.Sanguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launchRunsApplicationThenSanguo() {
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().getAppToken());
        assertEquals("production", Adjust.getConfig().getEnvironment());
        System.out.println("fg=" + NotificationUtil.isRunningForeground(app));
        launch();
        assertEquals("unisdk", SdkMgr.getInst().getChannel());
        assertEquals(6, SdkMgr.getInsts().size());
        Intent s1 = shadowOf(app).getNextStartedService();
        Intent s2 = shadowOf(app).getNextStartedService();
        assertEquals(LocalNotificationServiceNew.class.getName(), s1.getComponent().getClassName());
        assertEquals(RemoteNotificationService.class.getName(), s2.getComponent().getClassName());
    }

    @Test
    public void bootStartsBothServices() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LocalNotificationServiceNew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(RemoteNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
