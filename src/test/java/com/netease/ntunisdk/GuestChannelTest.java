package com.netease.ntunisdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.TestAccount;
import com.netease.Sanguo.AppTestBase;
import com.netease.Sanguo.Sanguo;
import com.netease.ntunisdk.base.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Exercises the main channel with guest login, its login dialog and binding. served() counts the
 * requests the test server wrote to target/guest-test.log.
 */
public class GuestChannelTest extends AppTestBase {
    private static final String SHOW = "com.google.android.gms.games.SHOW_";
    private Sanguo act;

    private SdkBase g() {
        return SdkMgr.getInst();
    }

    /** Launches, sets the game's listeners on the main channel and re-inits it with the given props. */
    private void start(String... props) {
        act = launch();
        g().setLoginListener(rec(OnLoginDoneListener.class), 1);
        g().setLogoutListener(rec(OnLogoutDoneListener.class), 1);
        g().setQueryFriendListener(rec(QueryFriendListener.class), 1);
        g().setQueryRankListener(rec(QueryRankListener.class), 1);
        g().setOrderCheckListener(rec(OnOrderCheckListener.class), 1);
        g().setShareListener(rec(OnShareListener.class), 1);
        init(props);
    }

    /**
     * props are key/value pairs, so an odd count throws on props[i + 1]. The init result is
     * recorded under "finishInit".
     */
    private void init(String... props) {
        for (int i = 0; i < props.length; i += 2) {
            g().setPropStr(props[i], props[i + 1]);
        }
        g().init(rec(OnFinishInitListener.class));
    }

    /**
     * Removing the result means a later call waits for a fresh one instead of seeing the old
     * value.
     */
    private Object await(String method) {
        waitFor(() -> got.containsKey(method));
        return got.remove(method);
    }

    private int login() {
        g().login();
        return (int) await("loginDone");
    }

    private int click(String channel) {
        button(channel).performClick();
        return (int) await("loginDone");
    }

    private com.facebook.TestAccount fb(String id) {
        return com.facebook.TestAccount.current = new com.facebook.TestAccount(id, "N" + id, id + ":t");
    }

    private TestAccount google(String id) {
        return TestAccount.current = new TestAccount(id + "@x", id, "G", "p", "u", id + ":t");
    }

    /**
     * Finds the child of login_type_ll in the latest dialog whose tag equals the channel name.
     * Fails with that name if there is none.
     */
    private View button(String channel) {
        ViewGroup b = ShadowDialog.getLatestDialog().findViewById(res("login_type_ll", "id"));
        for (int i = 0; i < b.getChildCount(); i++) {
            if (channel.equals(b.getChildAt(i).getTag())) {
                return b.getChildAt(i);
            }
        }
        throw new AssertionError(channel);
    }

    private String text(String channel) {
        return ((TextView) button(channel).findViewById(res("login_type_tv", "id"))).getText().toString();
    }

    private int res(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /**
     * Searches messages under every tag; entries with a null message are skipped.
     */
    private static long count(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains(text)).count();
    }

    /**
     * Counts exact request lines for one path. The file is only ever compared before and after an
     * action, so lines from earlier tests don't matter.
     */
    private static long served(String action) throws IOException {
        return Files.readAllLines(new File("target/guest-test.log").toPath()).stream()
                .filter(l -> l.equals("GET /app/sanguo/" + action)).count();
    }

    private File userInfo() {
        return new File(app.getFilesDir(), "userInfo");
    }

    private UserInfoEntity saved() {
        return saved(userInfo());
    }

    /**
     * Any read failure gives an entity whose device key is "". That lets waitFor conditions on the
     * key keep polling instead of throwing.
     */
    private static UserInfoEntity saved(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (UserInfoEntity) in.readObject();
        } catch (Exception e) {
            UserInfoEntity u = new UserInfoEntity();
            u.setDeviceKey("");
            return u;
        }
    }

    @Test
    public void initRegistersDeviceOnceAndNeedsServerUrl() throws Exception {
        // The first launch sends one device request and saves a numeric id and a 32-hex key.
        long devices = served("device");
        launch();
        assertEquals(1, count("unisdk init finished: 0"));
        assertEquals(devices + 1, served("device"));
        assertTrue(saved().getDeviceId().matches("\\d+"));
        assertTrue(saved().getDeviceKey().matches("[0-9a-f]{32}"));
        Robolectric.buildActivity(Sanguo.class).setup(); // the game starts again: the saved device serves at once
        assertEquals(2, count("unisdk init finished: 0"));
        // An empty UNISDK_SERVER_URL makes init report 1 and send no further device request.
        init("UNISDK_SERVER_URL", "");
        assertEquals(1, got.get("finishInit"));
        assertEquals(devices + 1, served("device"));
    }

    /**
     * Writes the same serialized form that saved() reads; parent directories are created first.
     */
    private static void save(File file, String deviceId, String deviceKey) throws IOException {
        UserInfoEntity u = new UserInfoEntity();
        u.setDeviceId(deviceId);
        u.setDeviceKey(deviceKey);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(u);
        }
    }

    @Test
    public void deviceKeyStaysInAppStorageWithCardMounted() throws Exception {
        // With a card mounted, the entry on the card is read at start, so no device request is
        // sent. Logging in with it fails with 10. The new key is then written under app storage
        // only, and the card file keeps "old".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = ".data/ntUniSDK/guest/sanguo/userInfo";
        File card = new File(Environment.getExternalStorageDirectory(), dir), own = new File(app.getFilesDir(), dir);
        save(card, "0", "old"); // left on the card by an earlier version: still read
        long devices = served("device");
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "guest");
        assertEquals(devices, served("device"));
        assertEquals(10, login());
        waitFor(() -> own.exists() && saved(own).getDeviceKey().length() == 32);
        assertEquals("old", saved(card).getDeviceKey());
        assertEquals(0, login());
    }

    @Test
    public void guestLoginTakesServerUidAndSession() throws Exception {
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "guest");
        // Before any login the auth type is 0, "unlogin".
        assertEquals(asList(0, "unlogin"), asList(g().getAuthType(), g().getAuthTypeName()));
        long logins = served("login/guest");
        assertEquals(0, login());
        assertEquals(logins + 1, served("login/guest"));
        // The uid is "1" plus four digits, and the session is 32 hex characters.
        assertTrue(g().getLoginUid().matches("1\\d{4}"));
        assertTrue(g().getLoginSession().matches("[0-9a-f]{32}"));
        assertEquals(asList(2, "guest"), asList(g().getAuthType(), g().getAuthTypeName()));
        assertEquals("unisdk_guest_channel", saved().getLoginChannel());
    }

    @Test
    public void facebookAndGoogleSignInFirstAndChannelIsCached() throws Exception {
        // After a Facebook login, switching LOGIN_TYPE to guest still logs in through Facebook. No
        // guest request is sent, there is one more Facebook request, and the uid is unchanged.
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "facebook");
        fb("t4fb2");
        assertEquals(0, login());
        String uid = g().getLoginUid();
        assertEquals(asList(4, "facebook"), asList(g().getAuthType(), g().getAuthTypeName()));
        long guests = served("login/guest"), fbs = served("login/facebook");
        g().setPropStr("LOGIN_TYPE", "guest");
        assertEquals(0, login());
        assertEquals(uid, g().getLoginUid());
        assertEquals(asList(guests, fbs + 1), asList(served("login/guest"), served("login/facebook")));
        g().logout();
        assertEquals(0, await("logoutDone"));
        // After logout, Google gives a different uid and sends no Facebook request.
        google("t4g2");
        g().setPropStr("LOGIN_TYPE", "google");
        assertEquals(0, login());
        assertEquals(asList(5, "google"), asList(g().getAuthType(), g().getAuthTypeName()));
        assertNotEquals(uid, g().getLoginUid());
        assertEquals(fbs + 1, served("login/facebook"));
    }

    @Test
    public void unknownDeviceAnswersErrorThenRegistersAgain() throws Exception {
        // The server doesn't know device "0"/"lost": login fails with 10 and that message. A new
        // 32-hex key is then registered, and the next login succeeds.
        save(userInfo(), "0", "lost");
        long devices = served("device");
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "guest");
        assertEquals(devices, served("device"));
        assertEquals(10, login());
        assertEquals("unknown device", g().getPropStr("NT_CALLBACK_MESSAGE"));
        waitFor(() -> saved().getDeviceKey().length() == 32);
        assertEquals(0, login());
        save(userInfo(), "", ""); // the device request at init fails (no APPID): guest login fails at once
        init("APPID", "");
        waitFor(() -> ev.contains("finishInit:1"));
        assertEquals(10, login());
    }

    @Test
    public void loginDialogOffersEachChannelAndClickLogsIn() {
        start();
        fb("t4fb5");
        g().login();
        // With the UI on, login shows a dialog with one button per channel: guest, Facebook and
        // Google.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(3, ((ViewGroup) d.findViewById(res("login_type_ll", "id"))).getChildCount());
        assertEquals(asList("Guest Login", "Facebook Login", "Google+ Login"),
                asList(text("unisdk_guest_channel"), text("facebook_sdk"), text("google")));
        for (String c : new String[] {"unisdk_guest_channel", "facebook_sdk", "google"}) {
            View b = button(c);
            ImageView icon = b.findViewById(res("login_type_icon", "id"));
            assertEquals(res("ntunisdk_login_button_" + c + "_icon", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(res("ntunisdk_login_button_" + c + "_bg", "drawable"), shadowOf(b.getBackground()).getCreatedFromResId());
            Object normal = b.getBackground().getCurrent();
            b.setPressed(true);
            // Pressing must switch the background to a different drawable.
            assertNotSame(c, normal, b.getBackground().getCurrent());
            b.setPressed(false);
        }
        assertEquals(0, count("not exit"));
        assertEquals(0, click("facebook_sdk"));
        assertEquals(4, g().getAuthType());
        // Clicking a channel logs in through it and closes the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void guestBindConnectsFacebookAndDisconnectUnbinds() {
        start();
        g().login();
        assertEquals(0, click("unisdk_guest_channel"));
        String uid = g().getLoginUid();
        assertFalse(g().isBinded("facebook"));
        fb("t4fb6");
        // guestBind reopens the dialog with "Connect" labels. Binding Facebook keeps the guest
        // uid.
        g().guestBind();
        assertEquals(asList("Connect Facebook", "Connect Google+"), asList(text("facebook_sdk"), text("google")));
        assertEquals(0, click("facebook_sdk"));
        assertTrue(g().isBinded("facebook"));
        assertFalse(g().isBinded("google"));
        assertEquals(uid, g().getLoginUid());
        g().guestBind();
        assertEquals("Facebook Connected", text("facebook_sdk"));
        // With ENABLE_UNISDK_GUEST_DISCONNECT "1", a bound channel's button unbinds it. The login
        // stays.
        init("ENABLE_UNISDK_GUEST_DISCONNECT", "1");
        g().guestBind();
        assertEquals("DisConnect Facebook", text("facebook_sdk"));
        assertEquals(0, click("facebook_sdk"));
        assertFalse(g().isBinded("facebook"));
        assertTrue(g().hasLogin());
        // exit clears the login and logs each channel's exit exactly once.
        g().exit(); // the game quits the SDK: each channel exits once
        assertFalse(g().hasLogin());
        assertEquals(asList(1L, 1L), asList(ShadowLog.getLogsForTag("SdkFacebook").stream().filter(l -> l.msg.equals("exit")).count(),
                ShadowLog.getLogsForTag("UniSDK Googleplay").stream().filter(l -> l.msg.equals("exit...")).count()));
    }

    @Test
    public void logoutSignsChannelOutAndClearsLogin() {
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "facebook");
        fb("t4fb7");
        assertEquals(0, login());
        // Logout closes the Facebook session and clears the uid, LOGIN_TYPE, auth type and saved
        // channel. With the UI off and no LOGIN_TYPE, the next login returns 1.
        g().logout();
        assertEquals(0, await("logoutDone"));
        assertTrue(com.facebook.Session.getActiveSession().isClosed());
        assertEquals(asList(false, "", "", 0, "unlogin", ""), asList(g().hasLogin(), g().getLoginUid(),
                g().getPropStr("LOGIN_TYPE"), g().getAuthType(), g().getAuthTypeName(), saved().getLoginChannel()));
        assertEquals(1, login());
    }

    @Test
    public void friendsGetGameUidsFromServer() {
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "facebook");
        fb("t4fb8a");
        assertEquals(0, login());
        String friendUid = g().getLoginUid();
        g().logout();
        // A is the friend who logged in above, so it maps to friendUid. C never logged in and the
        // invitable friend has no game uid, so both map to "".
        fb("t4fb8b").addFriend("t4fb8a", "A").addFriend("t4fb8c", "C").addInvitableFriend("t4inv8", "I", "http://p/i");
        g().setPropStr("LOGIN_TYPE", "facebook");
        assertEquals(0, login());
        // Logging in runs both queries itself. Once each has completed twice, got is cleared so
        // only the calls below are awaited.
        waitFor(() -> count("queryFriendListInGame onCompleted") == 2 && count("queryAvailablesInvitees, onCompleted") == 2);
        got.clear();
        g().queryFriendListInGame();
        g().queryAvailablesInvitees();
        assertEquals(asList(friendUid, ""), ids(await("onQueryFriendListInGameFinished")));
        assertEquals(asList(""), ids(await("onQueryAvailablesInviteesFinished")));
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Object friends) {
        List<String> ids = new ArrayList<>();
        ((List<AccountInfo>) friends).forEach(a -> ids.add(a.getAccountId()));
        return ids;
    }

    @Test
    public void callsPassOnToLoginChannel() {
        start("ENABLE_UNISDK_GUEST_UI", "0", "LOGIN_TYPE", "google");
        // With payments off, the order comes back unpaid: status 3, with a reason naming the
        // product.
        com.netease.ntunisdk.util.IabHelper.setPaymentsEnabled(false);
        g().checkOrder(new OrderInfo("gem")); // not signed in: the first other SDK, Google Play, takes it
        OrderInfo o = (OrderInfo) await("orderCheckDone");
        assertEquals(3, o.getOrderStatus());
        assertTrue(o.getOrderErrReason().contains("gem"));
        TestAccount a = google("t4g9");
        assertEquals(0, login());
        g().updateRank("lb", 12.9);
        g().updateAchievement("ach", 0);
        g().updateAchievement("steps", 2);
        g().updateEvent("ev", 3);
        // The rank 12.9 is stored as 12.
        assertEquals(asList(12L, true, 2, 3L), asList(a.scores.get("lb"), a.unlocked.contains("ach"), a.achievementSteps.get("steps"), a.events.get("ev")));
        assertEquals(asList(true, true), asList(got.get("onUpdateRankFinished"), got.get("onUpdateAchievement")));
        g().displayLeaderboard("lb");
        g().displayAchievement();
        g().displayQuests(null);
        ShareInfo s = new ShareInfo();
        s.setText("hi");
        s.setLink("http://x");
        g().share(s);
        List<String> started = new ArrayList<>();
        // Activities come out newest first, so the expected list runs opposite to the call order.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null;) {
            started.add(i.getAction() + i.getStringExtra("leaderboard_id") + i.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals(asList("android.intent.action.SENDnullhi", SHOW + "QUESTSnullnull", SHOW + "ACHIEVEMENTSnullnull",
                SHOW + "LEADERBOARDlbnull"), started);
        assertEquals(true, got.get("onShareFinished"));
    }
}
