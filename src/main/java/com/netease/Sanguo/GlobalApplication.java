package com.netease.Sanguo;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Adjust must be set up in Application.onCreate so it runs before any activity or service
        // starts.
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        Log.d("Init adjust", "init Adjust");

    }

}
