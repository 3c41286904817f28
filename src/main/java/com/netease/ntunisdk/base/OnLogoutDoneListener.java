package com.netease.ntunisdk.base;

/**
 * Gets a channel's logout code, passed on unchanged by SdkBase.logoutDone.
 */
public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
