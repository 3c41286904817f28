package com.netease.ntunisdk;

import static org.junit.Assert.*;

import com.facebook.Session;
import com.facebook.TestAccount;
import com.netease.Sanguo.AppTestBase;
import com.netease.ntunisdk.base.*;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;

import org.junit.Test;

public class FacebookChannelTest extends AppTestBase {
    /**
     * One account with an invitable friend i1 and a friend g1. It becomes current only in start,
     * after the launch.
     */
    TestAccount a = new TestAccount("f1", "Ann", "tok").addInvitableFriend("i1", "Ivy", "http://p/i1")
            .addFriend("g1", "Gus");
    SdkBase fb;

    void start() {
        launch();
        TestAccount.current = a;
        fb = channel("facebook_sdk");
        fb.setLoginListener(rec(OnLoginDoneListener.class), 1);
        fb.setLogoutListener(rec(OnLogoutDoneListener.class), 1);
        SdkBase m = SdkMgr.getInst();
        m.setQueryFriendListener(rec(QueryFriendListener.class), 1);
        m.setShareListener(rec(OnShareListener.class), 1);
        m.setOrderCheckListener(rec(OnOrderCheckListener.class), 1);
    }

    void login() {
        fb.login();
        waitFor(() -> ev.contains("loginDone:0"));
    }

    static String s(Object l) {
        String r = "";
        for (AccountInfo i : (List<AccountInfo>) l) r += i.getAccountId() + i.getNickname() + i.getIcon() + i.isInGame() + ";";
        return r;
    }

    void share(String type, String scope, String image, String... to) {
        ShareInfo i = new ShareInfo();
        i.setType(type);
        i.setScope(scope);
        i.setImage(image);
        i.setToUser(to.length > 0 ? to[0] : null);
        i.setToUserList(Arrays.asList(to));
        fb.share(i);
    }

    @Test // job 1: login, me-request failure, logout
    public void loginFailureAndLogout() {
        start();
        login();
        assertEquals(Arrays.asList("loginDone:0"), ev);
        // Login fills UIN, SESSION and USR_NAME with id, token and name, and the main channel's
        // FB_UID with the id.
        assertEquals("f1 tok Ann f1", fb.getPropStr("UIN") + " " + fb.getPropStr("SESSION") + " "
                + fb.getPropStr("USR_NAME") + " " + SdkMgr.getInst().getPropStr("FB_UID"));
        // With an expired token the next login reports code 10 and UIN becomes "".
        a.expireToken();
        fb.login();
        waitFor(() -> ev.contains("loginDone:10"));
        assertEquals("", fb.getPropStr("UIN"));
        fb.logout();
        assertNull(Session.getActiveSession().getAccessToken());
        TestAccount.current = null; // sign-in cancelled or failed
        fb.login();
        waitFor(() -> ev.size() == 4);
        assertEquals("[loginDone:0, loginDone:10, logoutDone:0, loginDone:10]", ev.toString());
    }

    @Test // job 2: invite scopes, feed dialog, Graph upload, missing file
    public void share() throws Exception {
        start();
        share("TYPE_INVITE", "SCOPE_TOUSER", null, "u1");
        share("TYPE_INVITE", "SCOPE_MULTIUSER", null, "u1", "u2");
        // An invite without a scope fails and sends no request, so only two requests are recorded.
        share("TYPE_INVITE", null, null, "u3");
        waitFor(() -> ev.size() == 3);
        assertEquals("[onShareFinished:true, onShareFinished:true, onShareFinished:false]", ev.toString());
        assertEquals("u1", a.requests.get(0).getString("to"));
        assertEquals("u1,u2", a.requests.get(1).getString("to"));
        assertEquals(2, a.requests.size());
        // An http image with an empty type is posted to the feed as its picture.
        share("", null, "http://img/1.png");
        waitFor(() -> ev.size() == 4);
        assertEquals("http://img/1.png", a.feed.get(0).getString("picture"));
        File f = File.createTempFile("shot", ".png");
        // A local file path is uploaded as a photo.
        share("", null, f.getPath());
        waitFor(() -> ev.size() == 5);
        assertEquals(f.getPath(), a.photos.get(0).getString("file"));
        assertEquals("onShareFinished:true", ev.get(4));
        // No waitFor: a path to no file fails before share returns.
        share("", null, f.getPath() + "x");
        assertEquals("onShareFinished:false", ev.get(5));
        fb.logout();
        TestAccount.current = null; // the sign-in that the invite needs fails
        // The logout adds event 6, and the invite failing because sign-in fails adds event 7.
        share("TYPE_INVITE", "SCOPE_TOUSER", null, "u1");
        waitFor(() -> ev.size() == 8);
        assertEquals("onShareFinished:false", ev.get(7));
    }

    @Test // job 3: friends parsed, cached by login, reported from the second query on, joined
    public void friends() {
        start();
        login();
        fb.queryFriendList();
        // The invitable friend keeps its own picture URL and is not in game. The friend gets a
        // Graph picture URL and is in game.
        String both = "i1Ivyhttp://p/i1false;g1Gushttp://graph.facebook.com/g1/picturetrue;";
        // No waitFor: the friend list is reported before queryFriendList returns.
        assertEquals(both, s(got.get("onQueryFriendListFinished")));
        fb.queryAvailablesInvitees();
        fb.queryFriendListInGame();
        // Four events: the login, the friend list and the two later queries.
        waitFor(() -> ev.size() == 4);
        assertEquals(both, s(got.get("onQueryAvailablesInviteesFinished")) + s(got.get("onQueryFriendListInGameFinished")));
    }

    @Test // job 7: checkOrder goes to Google Play (unpaid), or fails without other SDKs
    public void checkOrder() throws Exception {
        start();
        checkOrderGoesToGooglePlayOrFails(fb);
    }
}
