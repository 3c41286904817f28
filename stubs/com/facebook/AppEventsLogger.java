// Stand-in for the Facebook Android SDK 3.x AppEventsLogger, for running this app without it.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    public static boolean activated;

    /**
     * Only sets a flag; the SDK logs an app-activation event here.
     */
    public static void activateApp(Context context) { activated = true; }

    public static void deactivateApp(Context context) { activated = false; }
}
