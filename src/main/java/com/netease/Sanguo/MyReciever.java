package com.netease.Sanguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver with an empty onReceive; broadcasts it receives do nothing.
 */
public class MyReciever extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
    }

}
