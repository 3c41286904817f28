package com.netease.ntunisdk.base;

/**
 * Gets a channel's login code, passed on unchanged by SdkBase.loginDone.
 */
public interface OnLoginDoneListener {
    void loginDone(int code);
}
