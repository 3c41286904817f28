// Stand-in for Google Play Games' QuestUpdateListener (sign-in service), for running this app without it.
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
    void onQuestCompleted(Quest quest);
}
