package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One channel SDK: its props, its login state and the listeners that get its results. A channel
 * without a listener of its own hands a result to the listener set on the main channel
 * (SdkMgr.getInst()), which is the one the game talks to.
 */
public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";

    /**
     * The activity that SdkMgr.init passed to the constructor.
     */
    protected Context myCtx;
    /** The other channels (not main, not login), in unisdk_data order. */
    protected Map<String, SdkBase> sdkInstMap = new LinkedHashMap<String, SdkBase>();
    /** The login channels, filled on the main channel only. */
    protected Map<String, SdkBase> loginSdkInstMap = new LinkedHashMap<String, SdkBase>();

    /**
     * Every prop is kept as a string; int and feature props are parsed when read.
     */
    private final Map<String, String> props = new HashMap<String, String>();

    /**
     * A null listener means results go to the main channel's listener of the same kind.
     */
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private QueryFriendListener queryFriendListener;
    private QueryRankListener queryRankListener;
    private OnOrderCheckListener orderCheckListener;
    private OnQuerySkuDetailsListener querySkuDetailsListener;
    private OnShareListener shareListener;
    private OnQuestCompletedListener questCompletedListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void checkOrder(OrderInfo order);

    public abstract void openManager();

    public abstract String getChannel();

    public abstract void upLoadUserInfo();

    public abstract String getSDKVersion();

    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    /** The main channel also exits each login and other channel. */
    public void exit() {
        // A login or other channel is not the main one, so it exits only itself. Each channel
        // therefore exits once.
        if (this == SdkMgr.getInst()) {
            for (SdkBase sdk : loginSdkInstMap.values()) {
                sdk.exit();
            }
            for (SdkBase sdk : sdkInstMap.values()) {
                sdk.exit();
            }
        }
        // Runs after the other channels exit, so the main channel is cleared last.
        resetFields();
    }

    public void setDebugMode(boolean isDebug) {
    }

    // ---- props ----

    public void setPropStr(String key, String value) {
        // A null value reads back as "", the same as an unset prop.
        props.put(key, value);
    }

    /** An unset prop reads as "". */
    public String getPropStr(String key) {
        String value = props.get(key);
        return value == null ? "" : value;
    }

    public void setPropInt(String key, int value) {
        setPropStr(key, String.valueOf(value));
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            // Trims first, so " 7" gives 7. Unset, "abc" or out-of-range text like "99999999999"
            // gives the default.
            return Integer.parseInt(getPropStr(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setFeature(String key, boolean enabled) {
        // Stored as "1" or "0"; read it with getPropInt(key, 0).
        setPropInt(key, enabled ? 1 : 0);
    }

    public boolean hasLogin() {
        // Only a stat of exactly 1 counts as logged in.
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    public void resetCommonProp() {
        // Only the login props go; every other prop stays set.
        props.remove("UIN");
        props.remove("SESSION");
        props.remove("USR_NAME");
        props.remove("LOGIN_STAT");
    }

    /** Drops the login state and every listener, as exit() does. */
    public void resetFields() {
        // With the listeners gone, later results fall back to the main channel's listeners; if the
        // main channel was reset too, they are dropped.
        resetCommonProp();
        loginListener = null;
        logoutListener = null;
        queryFriendListener = null;
        queryRankListener = null;
        orderCheckListener = null;
        querySkuDetailsListener = null;
        shareListener = null;
        questCompletedListener = null;
    }

    public String getPlatform() {
        // The same for every channel.
        return "ad";
    }

    /** ANDROID_ID, or an id made once for this install where the device gives none. */
    public String getUdid() {
        // ANDROID_ID can be null or empty on some devices.
        String id = Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The fallback is saved in the "ntunisdk" prefs, so later calls return the same id
            // until the app data is cleared. apply() updates the prefs in memory at once, so the
            // next call sees the id before it reaches disk.
            SharedPreferences prefs = myCtx.getSharedPreferences("ntunisdk", Context.MODE_PRIVATE);
            id = prefs.getString("udid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("udid", id).apply();
            }
        }
        return id;
    }

    // ---- calls a channel may take; the plain default does nothing ----

    public void sdkOnStart() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnDestroy() {
    }

    public void sdkOnLowMemory() {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void share(ShareInfo shareInfo) {
    }

    public void setFloatBtnVisible(boolean visible) {
    }

    public void guestBind() {
    }

    public boolean isBinded(String authName) {
        // With no override, every auth reads as not bound.
        return false;
    }

    public int getAuthType() {
        return 0;
    }

    public String getAuthTypeName() {
        // Goes with the default auth type 0.
        return "unlogin";
    }

    public void queryFriendList() {
    }

    public void queryAvailablesInvitees() {
    }

    public void queryFriendListInGame() {
    }

    protected void queryInviterList() {
    }

    public void queryMyAccount() {
    }

    public void queryRank(QueryRankInfo rank) {
    }

    public void updateRank(String id, double score) {
    }

    public void updateAchievement(String achievementId, int step) {
    }

    public void updateEvent(String eventId, int incrementAmount) {
    }

    public void displayLeaderboard(String leaderboardId) {
    }

    public void displayAchievement() {
    }

    public void displayQuests(int[] questSelectors) {
    }

    public boolean openExitView() {
        return true;
    }

    public void openGmView() {
    }

    public void ccStartService() {
    }

    public void ccStopService() {
    }

    public int getCCPerformance() {
        return 0;
    }

    public int getCCWindowState() {
        return 0;
    }

    public boolean isCCRecording() {
        return false;
    }

    public boolean isCCRecordMic() {
        return false;
    }

    public void querySkuDetails(String itemType, List<String> skus) {
    }

    public void queryInventory() {
    }

    public void consume(OrderInfo order) {
    }

    public void showConversation() {
    }

    public void showFAQs() {
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    // ---- public entries that also reach the other channels (sdkInstMap) ----

    public void ntQueryInviterList() {
        // Unlike the nt* calls below, this reaches only this channel.
        queryInviterList();
    }

    public void ntUpLoadUserInfo() {
        // This channel runs first, then each other channel in unisdk_data order. Login channels
        // are not in sdkInstMap, so they are skipped. A channel that is neither main nor login has
        // an empty map and runs alone.
        upLoadUserInfo();
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.upLoadUserInfo();
        }
    }

    public void ntShowConversation() {
        showConversation();
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.showConversation();
        }
    }

    public void ntShowFAQs() {
        showFAQs();
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.showFAQs();
        }
    }

    public void ntSetUserIdentifier(String userIdentifier) {
        setUserIdentifier(userIdentifier);
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.setUserIdentifier(userIdentifier);
        }
    }

    public void ntQuerySkuDetails(String itemType, List<String> skus) {
        querySkuDetails(itemType, skus);
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.querySkuDetails(itemType, skus);
        }
    }

    public void ntQueryInventory() {
        queryInventory();
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.queryInventory();
        }
    }

    public void ntConsume(OrderInfo order) {
        consume(order);
        for (SdkBase sdk : sdkInstMap.values()) {
            sdk.consume(order);
        }
    }

    // ---- listeners ----

    public void setLoginListener(OnLoginDoneListener listener, int callbackType) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener, int callbackType) {
        logoutListener = listener;
    }

    public void setQueryFriendListener(QueryFriendListener listener, int callbackType) {
        queryFriendListener = listener;
    }

    public void setQueryRankListener(QueryRankListener listener, int callbackType) {
        queryRankListener = listener;
    }

    public void setOrderCheckListener(OnOrderCheckListener listener, int callbackType) {
        orderCheckListener = listener;
    }

    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int callbackType) {
        querySkuDetailsListener = listener;
    }

    public void setShareListener(OnShareListener listener, int callbackType) {
        shareListener = listener;
    }

    public void setQuestCompletedListener(OnQuestCompletedListener listener, int callbackType) {
        questCompletedListener = listener;
    }

    private SdkBase main() {
        // Falls back to this channel before SdkMgr.init has set a main one; the fallback then
        // finds the same null listener.
        SdkBase main = SdkMgr.getInst();
        return main == null ? this : main;
    }

    // ---- results ----

    public void loginDone(int code) {
        UniSdkUtils.i(TAG, getChannel() + " loginDone " + code);
        // The channel's own listener wins; with neither set, the result is dropped without notice.
        OnLoginDoneListener l = loginListener != null ? loginListener : main().loginListener;
        if (l != null) {
            l.loginDone(code);
        }
    }

    public void logoutDone(int code) {
        UniSdkUtils.i(TAG, getChannel() + " logoutDone " + code);
        OnLogoutDoneListener l = logoutListener != null ? logoutListener : main().logoutListener;
        if (l != null) {
            l.logoutDone(code);
        }
    }

    public void checkOrderDone(OrderInfo order) {
        // order must not be null, since its status is read for the log before dispatch.
        UniSdkUtils.i(TAG, getChannel() + " checkOrderDone " + order.getOrderStatus());
        OnOrderCheckListener l = orderCheckListener != null ? orderCheckListener : main().orderCheckListener;
        if (l != null) {
            l.orderCheckDone(order);
        }
    }

    public void querySkuDetailsDone(List<SkuDetailsInfo> skuDetails) {
        OnQuerySkuDetailsListener l = querySkuDetailsListener != null ? querySkuDetailsListener
                : main().querySkuDetailsListener;
        if (l != null) {
            l.querySkuDetailsFinished(skuDetails);
        }
    }

    public void shareFinished(boolean success) {
        UniSdkUtils.i(TAG, getChannel() + " shareFinished " + success);
        OnShareListener l = shareListener != null ? shareListener : main().shareListener;
        if (l != null) {
            l.onShareFinished(success);
        }
    }

    public void onQuestCompleted(String reward) {
        OnQuestCompletedListener l = questCompletedListener != null ? questCompletedListener
                : main().questCompletedListener;
        if (l != null) {
            l.onQuestCompleted(reward);
        }
    }

    /**
     * Same fallback as the single-result calls above, shared by the friend and rank results.
     */
    private QueryFriendListener friendListener() {
        return queryFriendListener != null ? queryFriendListener : main().queryFriendListener;
    }

    private QueryRankListener rankListener() {
        return queryRankListener != null ? queryRankListener : main().queryRankListener;
    }

    public void queryFriendListFinished(List<AccountInfo> friends) {
        QueryFriendListener l = friendListener();
        if (l != null) {
            l.onQueryFriendListFinished(friends);
        }
    }

    public void queryAvailablesInviteesFinished(List<AccountInfo> friends) {
        QueryFriendListener l = friendListener();
        if (l != null) {
            l.onQueryAvailablesInviteesFinished(friends);
        }
    }

    public void queryFriendListInGameFinished(List<AccountInfo> friends) {
        QueryFriendListener l = friendListener();
        if (l != null) {
            l.onQueryFriendListInGameFinished(friends);
        }
    }

    public void queryRankFinished(List<AccountInfo> infos) {
        QueryRankListener l = rankListener();
        if (l != null) {
            l.onQueryRankFinished(infos);
        }
    }

    public void updateRankFinished(boolean isSuccess) {
        QueryRankListener l = rankListener();
        if (l != null) {
            l.onUpdateRankFinished(isSuccess);
        }
    }

    public void updateAchievementFinished(boolean isSuccess) {
        QueryRankListener l = rankListener();
        if (l != null) {
            l.onUpdateAchievement(isSuccess);
        }
    }
}
