package com.netease.ntunisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.TestAccount;
import com.google.android.gms.games.quest.Quest;
import com.netease.Sanguo.AppTestBase;
import com.netease.ntunisdk.base.*;

import java.lang.reflect.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Exercises the "google" channel on its own; other results arrive through listeners set on
 * SdkMgr's main instance, and all of them are recorded into ev.
 */
public class GoogleChannelTest extends AppTestBase {
    TestAccount a = new TestAccount("ann@g", "p1", "Ann", "ph", "pr", "gtok");
    SdkBase g;
    ShadowActivity act;

    /**
     * The account is set before the channel is fetched. A null account makes login go through a
     * resolution screen.
     */
    void start(TestAccount t) {
        act = shadowOf(launch());
        TestAccount.current = t;
        g = channel("google");
        g.setLoginListener(rec(OnLoginDoneListener.class), 1);
        g.setLogoutListener(rec(OnLogoutDoneListener.class), 1);
        SdkBase m = SdkMgr.getInst();
        m.setQueryRankListener(rec(QueryRankListener.class), 1);
        m.setShareListener(rec(OnShareListener.class), 1);
        m.setOrderCheckListener(rec(OnOrderCheckListener.class), 1);
        m.setQuestCompletedListener(rec(OnQuestCompletedListener.class), 1);
    }

    /**
     * Returns the request code of the next activity started for a result, or -1 when none was
     * started, as when games are off or a share scope is refused.
     */
    int code() {
        waitFor(() -> true);
        ShadowActivity.IntentForResult r = act.getNextStartedActivityForResult();
        return r == null ? -1 : r.requestCode;
    }

    @Test // job 4: login; logout signs out (next games call waits to reconnect), reports once
    public void loginAndLogout() {
        start(a);
        g.login();
        waitFor(() -> ev.contains("loginDone:0"));
        assertEquals("p1 gtok", g.getPropStr("UIN") + " " + g.getPropStr("SESSION"));
        g.logout();
        // The second logout must not report again: ev holds exactly one logoutDone.
        g.logout();
        assertEquals("[loginDone:0, logoutDone:0]", ev.toString());
        assertFalse(g.hasLogin());
        // Once signed out, the score call doesn't reach the account.
        g.updateRank("lb", 1);
        assertTrue(a.scores.isEmpty());
    }

    @Test // job 4: no account, resolution 9001 cancelled gives loginDone(10)
    public void loginFailsAfterCancelledResolution() {
        start(null);
        g.login();
        waitFor(() -> act.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = act.getNextStartedActivityForResult();
        // 9001 is the sign-in resolution request. No loginDone may come until its result is
        // delivered.
        assertEquals(9001, r.requestCode);
        assertTrue(ev.isEmpty());
        act.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[loginDone:10]", ev.toString());
        TestAccount.current = a; // a later login connects: the failed login's callback is gone
        g.login();
        waitFor(() -> ev.contains("loginDone:0"));
        // Exactly one personid= line is logged, so only the login that connected logs it.
        assertEquals(1, ShadowLog.getLogsForTag("SdkGoogle").stream().filter(l -> l.msg.startsWith("personid=")).count());
    }

    @Test // job 5: rank, achievements, events
    public void gamesCalls() {
        start(a);
        // 12.9 is stored as 12. Zero steps unlocks the achievement instead of setting steps. An
        // event value of -1 is not recorded. Events give no callback, so three results are
        // expected.
        g.updateRank("lb", 12.9);
        g.updateAchievement("a1", 3);
        g.updateAchievement("a2", 0);
        g.updateEvent("e1", -1);
        g.updateEvent("e2", 2);
        waitFor(() -> ev.size() == 3);
        assertEquals("[onUpdateRankFinished:true, onUpdateAchievement:true, onUpdateAchievement:true]", ev.toString());
        assertEquals(12L, (long) a.scores.get("lb"));
        assertEquals(3, (int) a.achievementSteps.get("a1"));
        assertEquals(Set.of("a2"), a.unlocked);
        assertEquals(Map.of("e2", 2L), a.events);
    }

    @Test // job 5: leaderboard, achievement, quest screens; quest reward; games off
    public void screensQuestsAndGamesOff() {
        start(a);
        // The quest's reward bytes come back as the onQuestCompleted text "gold".
        a.quests.add(new Quest("q1", "e1", 2, "m1", "gold".getBytes()));
        g.displayLeaderboard("lb");
        // Leaderboard, achievement and quest screens use request codes 9002, 9003 and 9004.
        assertEquals(9002, code());
        g.displayAchievement();
        assertEquals(9003, code());
        g.displayQuests(null);
        assertEquals(9004, code());
        // Raising e1 completes q1, and its current milestone must end up claimed.
        g.updateEvent("e1", 2);
        waitFor(() -> ev.contains("onQuestCompleted:gold"));
        assertTrue(a.quests.get(0).getCurrentMilestone().claimed);
        // Re-init with NEED_PLAY_GAME_SERVICE "0" turns games off. None of the calls below reach
        // the account or open a screen, and ev keeps only the quest result.
        g.setPropStr("NEED_PLAY_GAME_SERVICE", "0");
        g.init(c -> {});
        g.updateRank("lb", 5);
        g.updateAchievement("a1", 1);
        g.updateEvent("e3", 1);
        g.displayLeaderboard("lb");
        assertEquals(-1, code());
        assertEquals(1, ev.size());
        assertTrue(a.scores.isEmpty() && a.achievementSteps.isEmpty() && !a.events.containsKey("e3"));
    }

    @Test // job 6: plain text share opens the share intent; user scopes fail
    public void share() {
        start(a);
        ShareInfo i = new ShareInfo();
        i.setText("hi");
        i.setLink("http://l");
        g.share(i);
        waitFor(() -> ev.contains("onShareFinished:true"));
        // EXTRA_TEXT holds only the text; the link is not added to it.
        Intent s = act.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND + " hi", s.getAction() + " " + s.getStringExtra(Intent.EXTRA_TEXT));
        // A SCOPE_TOUSER share fails at once: no activity is started and onShareFinished reports
        // false.
        i.setScope("SCOPE_TOUSER");
        g.share(i);
        assertEquals(-1, code());
        assertEquals("[onShareFinished:true, onShareFinished:false]", ev.toString());
    }

    @Test // job 7: checkOrder goes to Google Play (unpaid), or fails without other SDKs
    public void checkOrder() throws Exception {
        start(a);
        checkOrderGoesToGooglePlayOrFails(g);
    }
}
