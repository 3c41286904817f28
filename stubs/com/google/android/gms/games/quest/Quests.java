// Stand-in for Google Play Games' Quests (sign-in service), for running this app without it.
package com.google.android.gms.games.quest;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public interface Quests {
    int[] SELECT_ALL_QUESTS = {1, 2, 3, 4, 5, 6, 7};

    void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener);

    Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors);

    void claim(GoogleApiClient client, String questId, String milestoneId);
}
