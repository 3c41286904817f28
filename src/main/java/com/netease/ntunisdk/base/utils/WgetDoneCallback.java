package com.netease.ntunisdk.base.utils;

/**
 * Each wget calls this once, even when the request fails.
 */
public interface WgetDoneCallback {
    /** Gets the response body, or null when the request failed. */
    void ProcessResult(String res);
}
