package com.netease.Sanguo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.netease.ntunisdk.base.SdkMgr;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Sanguo a = Robolectric.buildActivity(Sanguo.class).setup().get();
        assertEquals("unisdk", SdkMgr.getInst().getChannel());
    }
}
