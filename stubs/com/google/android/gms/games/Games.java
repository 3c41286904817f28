// Stand-in for Google Play Games (sign-in service), for running this app without it.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.*;
import com.google.android.gms.games.quest.*;
import java.util.ArrayList;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    private static final String SHOW = "com.google.android.gms.games.SHOW_";

    private static TestAccount account(GoogleApiClient c) {
        TestAccount a = c.getAccount();
        if (a == null || !c.hasApi(API)) throw new IllegalStateException("GoogleApiClient not connected with Games.API");
        return a;
    }

    public static void signOut(GoogleApiClient c) { account(c); c.disconnect(); }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient c, String id, long score) {
            account(c).scores.merge(id, score, Math::max);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient c, String id) {
            account(c);
            return new Intent(SHOW + "LEADERBOARD").putExtra("leaderboard_id", id);
        }
    }

    public static final class Achievements {
        public static void increment(GoogleApiClient c, String id, int steps) {
            account(c).achievementSteps.merge(id, steps, Integer::sum);
        }

        public static void unlock(GoogleApiClient c, String id) { account(c).unlocked.add(id); }

        public static Intent getAchievementsIntent(GoogleApiClient c) {
            account(c);
            return new Intent(SHOW + "ACHIEVEMENTS");
        }
    }

    public static final class Events {
        public static void increment(GoogleApiClient c, String id, int amount) {
            TestAccount a = account(c);
            long count = a.events.merge(id, (long) amount, Long::sum);
            for (Quest q : a.quests) {
                if (!id.equals(q.eventId) || q.completed || count < q.goal) continue;
                q.completed = true;
                for (QuestUpdateListener l : new ArrayList<>(c.questListeners)) {
                    new Handler(Looper.getMainLooper()).post(() -> l.onQuestCompleted(q));
                }
            }
        }
    }

    public static final Quests Quests = new Quests() {
        @Override
        public void registerQuestUpdateListener(GoogleApiClient c, QuestUpdateListener l) {
            account(c);
            c.questListeners.add(l);
        }

        @Override
        public Intent getQuestsIntent(GoogleApiClient c, int[] selectors) {
            account(c);
            return new Intent(SHOW + "QUESTS").putExtra("quest_selectors", selectors);
        }

        @Override
        public void claim(GoogleApiClient c, String questId, String milestoneId) {
            for (Quest q : account(c).quests) {
                Quest.Milestone m = q.getCurrentMilestone();
                if (q.getQuestId().equals(questId) && m.getMilestoneId().equals(milestoneId)) m.claimed = true;
            }
        }
    };
}
