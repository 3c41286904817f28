package com.netease.ntunisdk.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

/**
 * Thin wrappers over android.util.Log and Build. Tag and message pass through unchanged.
 */
public class UniSdkUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The Wi-Fi MAC address, or "" where the device gives none. */
    public static String getMacAddress(Context ctx) {
        // Asks the application context for the Wi-Fi service. A null anywhere in the chain (no
        // service, no connection info, no address) ends in "", never null.
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
