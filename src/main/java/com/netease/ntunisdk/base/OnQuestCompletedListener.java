package com.netease.ntunisdk.base;

/**
 * Gets the reward text that SdkBase.onQuestCompleted passes on.
 */
public interface OnQuestCompletedListener {
    void onQuestCompleted(String reward);
}
