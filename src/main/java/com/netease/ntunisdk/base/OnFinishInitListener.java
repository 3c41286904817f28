package com.netease.ntunisdk.base;

/**
 * Called when a channel's init ends; SdkMgr only logs the code.
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
