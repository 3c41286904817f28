package com.netease.Sanguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver with an empty onReceive, so any broadcast it gets has no effect.
 */
public class AppRegister extends BroadcastReceiver {
    public AppRegister() {
    }

    //本地通知项目未使用广播
    public void onReceive(Context context, Intent intent) {
    }
}
