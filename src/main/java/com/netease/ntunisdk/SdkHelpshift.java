/*
 * Exposes Helpshift support screens through the unified SDK base. init reads APPID, APP_KEY and
 * DOMAIN and installs Helpshift with them on the activity's application, reporting 1 if any is
 * empty and 0 otherwise. showConversation, showFAQs and setUserIdentifier then delegate to
 * Helpshift, the first two using the activity saved in init. Login is local with fixed UIN and
 * SESSION values, and the payment methods do nothing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.Helpshift;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

public class SdkHelpshift extends SdkBase {

    private static final String TAG = "UniSDK Helpshift";
    private Activity act;
    private String appid;
    private String appkey;
    private String domain;

    public SdkHelpshift(Context context) {
        super(context);
    }

    @Override
    public void init(OnFinishInitListener oninitfinish) {
        // The feature flags are set before validation, so they are advertised even when init
        // reports failure.
        this.setPropInt("FEATURE_HAS_CONVERSATION", 1);
        this.setPropInt("FEATURE_HAS_FAQS", 1);
        // The context must be an Activity; showConversation and showFAQs reuse this reference, so
        // init has to run before them.
        act = (Activity) myCtx;
        appid = this.getPropStr("APPID");
        appkey = this.getPropStr("APP_KEY");
        domain = this.getPropStr("DOMAIN");
        int result = 0;//success
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(domain)) {
            Log.e(TAG, "appid or appkey or domain is empty");
            result = 1;//failed
        } else {
            // Install is skipped when configuration is missing, while finishInit still runs on
            // both paths.
            Helpshift.install(act.getApplication(), appkey, domain, appid);
        }
        oninitfinish.finishInit(result);
    }

    @Override
    public void login() {
        this.setPropStr("UIN", "HelpshiftUid");
        this.setPropStr("SESSION", "HelpshiftSession");
        this.setPropInt("LOGIN_STAT", 1);
        this.loginDone(0);
    }

    @Override
    public String getLoginSession() {
        return hasLogin() ? this.getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? this.getPropStr("UIN") : "";
    }

    @Override
    public void checkOrder(OrderInfo orderinfo) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return "helpshift";
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public String getSDKVersion() {
        return "3.8.0";
    }

    @Override
    public String getUniSDKVersion() {
        return "3.8.0(1)";
    }

    @Override
    public void showConversation() {
        Helpshift.showConversation(act);
    }

    @Override
    public void showFAQs() {
        Helpshift.showFAQs(act);
    }

    @Override
    public void setUserIdentifier(String userIdentifier) {
        Helpshift.setUserIdentifier(userIdentifier);
        Log.i(TAG, "setUserIdentifier, userIdentifier=" + userIdentifier);
    }
}
