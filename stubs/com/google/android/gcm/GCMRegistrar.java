// Stand-in for GCM's GCMRegistrar (push client), for running this app without GCM.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** Answers as GCM does: a REGISTRATION broadcast to this app with an id made for it and its senders. */
    public static void register(Context ctx, String... senderIds) {
        String id = UUID.nameUUIDFromBytes((ctx.getPackageName() + "/" + TextUtils.join(",", senderIds)).getBytes()).toString();
        ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(ctx.getPackageName())
                .addCategory(ctx.getPackageName()).putExtra("registration_id", id));
    }

    /**
     * Nothing here sets "onServer", so this stays false.
     */
    public static boolean isRegisteredOnServer(Context ctx) { return prefs(ctx).getBoolean("onServer", false); }

    static String getRegistrationId(Context ctx) { return prefs(ctx).getString("regId", ""); }

    static void setRegistrationId(Context ctx, String regId) { prefs(ctx).edit().putString("regId", regId).commit(); }
}
