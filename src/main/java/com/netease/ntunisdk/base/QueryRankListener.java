package com.netease.ntunisdk.base;

import java.util.List;

/**
 * Rank results, sent to the channel's own listener or else the main channel's.
 */
public interface QueryRankListener {
    void onQueryRankFinished(List<AccountInfo> infos);

    void onUpdateRankFinished(boolean isSuccess);

    void onUpdateAchievement(boolean isSuccess);
}
