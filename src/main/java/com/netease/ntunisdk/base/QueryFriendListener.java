package com.netease.ntunisdk.base;

import java.util.List;

/**
 * Friend results. SdkBase sends them to the channel's own listener, or else to the main channel's.
 */
public interface QueryFriendListener {
    void onQueryFriendListFinished(List<AccountInfo> friends);

    void onQueryAvailablesInviteesFinished(List<AccountInfo> friends);

    void onQueryMyAccountFinished(AccountInfo myAccount);

    void onApplyFriendFinished(boolean isSuccess);

    void onIsDarenUpdated(boolean isSuccess);

    void onQueryFriendListInGameFinished(List<AccountInfo> friends);

    void onInviteFriendListFinished(List<String> friendIds);

    void onInviterListFinished(List<AccountInfo> inviters);
}
