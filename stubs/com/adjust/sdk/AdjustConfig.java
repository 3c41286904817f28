// Stand-in for the Adjust attribution SDK's AdjustConfig, for running this app without Adjust.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    private final String appToken, environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public String getAppToken() { return appToken; }
    public String getEnvironment() { return environment; }
}
