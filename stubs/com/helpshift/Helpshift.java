// Stand-in for the Helpshift support SDK, for running this app without Helpshift.
package com.helpshift;

import android.app.Activity;
import android.app.Application;

public final class Helpshift {
    private static String apiKey, domain, appId, userIdentifier, lastShown;

    public static void install(Application application, String apiKey, String domain, String appId) {
        Helpshift.apiKey = apiKey;
        Helpshift.domain = domain;
        Helpshift.appId = appId;
    }

    public static void showConversation(Activity activity) { lastShown = "conversation"; }
    public static void showFAQs(Activity activity) { lastShown = "faqs"; }
    public static void setUserIdentifier(String id) { userIdentifier = id; }

    public static String getApiKey() { return apiKey; }
    public static String getDomain() { return domain; }
    public static String getAppId() { return appId; }
    public static String getUserIdentifier() { return userIdentifier; }
    public static String getLastShown() { return lastShown; }
}
