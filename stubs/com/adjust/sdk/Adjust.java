// Stand-in for the Adjust attribution SDK (Adjust), for running this app without Adjust.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;

    /**
     * Only stores the config; the Adjust SDK starts tracking here.
     */
    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }

    public static AdjustConfig getConfig() { return config; }
}
