// Stand-in for GCM's GCMRegistrar (push client), for running this app without GCM.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    public static boolean isRegisteredOnServer(Context ctx) { return prefs(ctx).getBoolean("onServer", false); }

    static String getRegistrationId(Context ctx) { return prefs(ctx).getString("regId", ""); }

    static void setRegistrationId(Context ctx, String regId) { prefs(ctx).edit().putString("regId", regId).commit(); }
}
