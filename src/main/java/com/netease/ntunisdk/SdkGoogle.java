/*
 * Connects the SdkBase platform interface to Google sign-in and Play Games services. init builds a
 * GoogleApiClient, adding the Games API only when NEED_PLAY_GAME_SERVICE is non-zero. Login,
 * share, rank, achievement, event and quest calls all go through checkSession: it runs the
 * callback at once when the client is connected, and otherwise queues the callback under m_lock
 * and starts a single connect. onConnected caches the account name and person, then drains the
 * queue. onConnectionFailed and sdkOnActivityResult drive the resolution and retry flow. Login
 * ends on a worker thread that fetches an OAuth token and stores it as SESSION. init must run
 * first, because the client is built there.
 */
package com.netease.ntunisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registers itself with the client as the connection and failure listener, and with Games as the
 * quest listener.
 */
public class SdkGoogle extends SdkBase implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        QuestUpdateListener
{
    /**
     * These feature flags are set unconditionally, because NEED_PLAY_GAME_SERVICE is read only
     * later, in init.
     */
    public SdkGoogle(Context ctx)
    {
        super(ctx);
        setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);
        setFeature("FEATURE_HAS_LOGOUT", true);
        setFeature("FEATURE_HAS_SHARE", true);
        setFeature("FEATURE_HAS_RANK", true);
        setFeature("FEATURE_HAS_ACHIEVEMENT", true);

        Log.i(TAG, "SdkGpGameSrv constructed");
    }



    @Override
    public void onConnected(Bundle connectionHint)
    {
        UniSdkUtils.e(TAG, "onConnected");
        UniSdkUtils.d(TAG, "connectionHint=" + connectionHint);

        // Clearing m_bConnecting lets a later checkSession start a fresh connect after a future
        // disconnect.
        m_lock.lock();
        m_bConnecting = false;
        m_lock.unlock();

        // Register the listener when Play Game Service is enabled
        if (mNeedPlayGameService)
        {
            // Games.API is added to the client only when this flag is set (see init), so the quest
            // listener is registered only in that case.
            Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
        }

        // getSessionAsync uses the cached account name to request the token, and login's callback
        // takes the UIN from mPerson.
        mUsername = Plus.AccountApi.getAccountName(mGoogleApiClient);
        UniSdkUtils.e(TAG, "mUsername=" + mUsername);

        mPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

        // Run the callbacks that were waiting for the connection
        m_lock.lock();
        // Callbacks run while m_lock is held. ReentrantLock allows a callback to lock again on
        // this thread, and checkSession now takes its connected branch, so m_queue is not changed
        // while it is being iterated.
        for (SessionCallback cb : m_queue)
        {
            cb.call(mUsername, mPerson);
        }
        m_queue.clear();

        m_lock.unlock();
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        UniSdkUtils.e(TAG, "onConnectionSuspended, i=" + i);

        // Reconnects only if the client reports that it is not connected. m_bConnecting and
        // m_queue are left untouched, so queued callbacks still run in onConnected.
        if(null != mGoogleApiClient && !mGoogleApiClient.isConnected())
        {
            UniSdkUtils.d(TAG, "onConnectionSuspended, connect");
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        UniSdkUtils.e(TAG, "onConnectionFailed");
        UniSdkUtils.d(TAG, "mResolvingConnectionFailure=" + mResolvingConnectionFailure);
        UniSdkUtils.d(TAG, "mSignInClicked=" + mSignInClicked);
        UniSdkUtils.d(TAG, "mAutoStartSignInFlow=" + mAutoStartSignInFlow);
        UniSdkUtils.d(TAG, "mResolveConnectRetry=" + mResolveConnectRetry);

        // Already resolving
        if (mResolvingConnectionFailure)
        {
            // mResolvingConnectionFailure stays true until sdkOnActivityResult receives
            // RC_SIGN_IN, so only one resolution screen is pending at a time.
            return;
        }

        // If the sign in button was clicked, if auto sign-in is enabled
        // or if retries remain, launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow || mResolveConnectRetry > 0)
        {
            // Auto-start is one-shot and is cleared on the first failure. mSignInClicked is set
            // again by every checkSession, so each queued request that fails is resolved.
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            mResolveConnectRetry--;

            // The string is looked up by name in the host app's resources. If the name is absent,
            // getIdentifier returns 0 and getString throws.
            int resID = myCtx.getResources().getIdentifier("signin_other_error", "string", myCtx.getPackageName());
            String errMsg = myCtx.getResources().getString(resID);

            // Attempt to resolve the connection failure using BaseGameUtils.
            // The R.string.signin_other_error value should reference a generic
            // error string in your strings.xml file, such as "There was
            // an issue with sign in, please try again later."
            UniSdkUtils.d(TAG, "onConnectionFailed, resolveConnectionFailure");
            // The result becomes the new flag. When it is true, a resolution activity was started
            // and its reply reaches sdkOnActivityResult with RC_SIGN_IN. When it is false, control
            // falls into the failure branch below.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure((Activity)myCtx,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, errMsg);

        }

        // Any failure that is not being resolved ends the login with code 10, drops the waiting
        // callbacks and lets the next checkSession connect again.
        if (!mResolvingConnectionFailure)
        {
            UniSdkUtils.e(TAG, "onConnectionFailed, connection failed");
            m_lock.lock();
            m_queue.clear();
            m_bConnecting = false;
            m_lock.unlock();

            resetCommonProp();
            loginDone(10);
        }
    }


    /**
     * getToken blocks, so it runs on a new thread. loginDone is therefore invoked from that worker
     * thread, not the UI thread.
     */
    private void getSessionAsync()
    {
        new Thread(new Runnable() {

            @Override
            public void run()
            {
                UniSdkUtils.e(TAG, "getSessionAsync");

                try
                {
                    // The scope string carries the "oauth2:" prefix that getToken expects, and the
                    // account is the name cached in onConnected.
                    mSession = GoogleAuthUtil.getToken(
                            myCtx,
                            mUsername,
                            SCOPE);

                    // invalidateToken drops the token from the local cache, so the next getToken
                    // fetches a new one. The string already obtained is still stored below as
                    // SESSION.
                    GoogleAuthUtil.invalidateToken(myCtx, mSession);

                    UniSdkUtils.e(TAG, "mSession obtained");

                    setPropStr("SESSION", mSession);
                    // The login state is set before success code 0 is reported.
                    setLoginStat(1);
                    loginDone(0);
                }
                catch (UserRecoverableAuthException e)
                {
                    // loginDone is not called on this path. The login stays pending until the
                    // authorization screen returns REQUEST_AUTHORIZATION to sdkOnActivityResult.
                    e.printStackTrace();
                    // Start the user recoverable action using the intent returned by
                    // getIntent()
                    ((Activity)myCtx)
                            .startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                }
                catch (Exception e)
                {
                    // Any other failure, such as a network or auth error, ends the login with code
                    // 10.
                    resetCommonProp();
                    loginDone(10);
                }
            }
        }).start();
    }

    @Override
    public void sdkOnStart()
    {
        UniSdkUtils.i(TAG, "sdkOnStart");
    }

    @Override
    public void sdkOnStop()
    {
        UniSdkUtils.i(TAG, "sdkOnStop");
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data)
    {
        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        UniSdkUtils.d(TAG, "requestCode=" + requestCode);
        UniSdkUtils.d(TAG, "resultCode=" + resultCode);


        // Both flags are cleared so that a later onConnectionFailed may launch a resolution again.
        if (RC_SIGN_IN == requestCode)
        {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (Activity.RESULT_OK == resultCode)
            {
                UniSdkUtils.d(TAG, "sdkOnActivityResult, connect");
                // After a successful resolution the client reconnects. m_bConnecting and m_queue
                // are kept, so the waiting callbacks run in onConnected.
                mGoogleApiClient.connect();
            }
            else
            {
                int resID = myCtx.getResources().getIdentifier("signin_other_error", "string", myCtx.getPackageName());
                // Shows a dialog matched to the failed result code before the login is abandoned.
                BaseGameUtils.showActivityResultError((Activity)myCtx, requestCode, resultCode, resID);

                UniSdkUtils.e(TAG, "sdkOnActivityResult, connection failed");
                m_lock.lock();
                m_queue.clear();
                m_bConnecting = false;
                m_lock.unlock();

                resetCommonProp();
                loginDone(10);
            }
        }
        else if (RC_LEADERBOARD == requestCode)
        {
            // User want to sign out From within your game's UI.
            if (10001 == resultCode)
            {
                // The leaderboard and achievement screens both report 10001, and both cases get
                // the same sign-out handling.
                afterSignOutFromUI();
            }
        }
        else if (RC_ACHIEVEMENT == requestCode)
        {
            // User want to sign out From within your game's UI.
            if (10001 == resultCode)
            {
                afterSignOutFromUI();
            }
        }
        else if (REQUEST_AUTHORIZATION == requestCode)
        {
            // resultCode is not checked, so any return from the authorization screen triggers a
            // retry while the budget lasts. Starting from AUTH_RETRY_LIMIT = 2, the first two
            // returns re-fetch (2→1, 1→0) and the third fails with code 10. The budget is restored
            // only by logout or afterSignOutFromUI.
            if (mResolveAuthRetry > 0)
            {
                mResolveAuthRetry--;
                getSessionAsync();
            }
            else
            {
                resetCommonProp();
                loginDone(10);
            }

        }

    }

    @Override
    public void init(OnFinishInitListener initListener)
    {
        UniSdkUtils.i(TAG, "init");

        // The default is 1, so the Games API stays enabled unless the property is explicitly 0.
        mNeedPlayGameService = (getPropInt("NEED_PLAY_GAME_SERVICE", 1) != 0);
        UniSdkUtils.d(TAG, "mNeedPlayGameService=" + mNeedPlayGameService);

        // Create the Google API Client with access to Plus and Games
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(myCtx);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Plus.API);
        builder.addScope(Plus.SCOPE_PLUS_LOGIN);
        // These explicit scope strings are added alongside Plus.SCOPE_PLUS_LOGIN.
        builder.addScope(new Scope("https://www.googleapis.com/auth/plus.login"));
        builder.addScope(new Scope("https://www.googleapis.com/auth/plus.me"));

        if (mNeedPlayGameService)
        {
            builder.addApi(Games.API);
            builder.addScope(Games.SCOPE_GAMES);
        }

        // The client is built here but not connected. Connecting happens lazily in checkSession.
        mGoogleApiClient = builder.build();
        mConnectionProgressDialog = new ProgressDialog(myCtx);
        mConnectionProgressDialog.setMessage("Signing in...");

        // Init always reports success code 0 synchronously, before any connection is attempted.
        initListener.finishInit(0);
    }

    /**
     * Receives the account name and person as cached by onConnected.
     */
    private interface SessionCallback
    {
       void call(String uname, Person p);
    }

    @Override
    public void login()
    {
        UniSdkUtils.i(TAG, "login");

        checkSession(new SessionCallback() {
            @Override
            public void call(String userName, Person person)
            {
                // A null person ends the login with code 10. Otherwise the person id becomes UIN
                // and the token fetch follows.
                if (null != person)
                {
                    String personName = person.getDisplayName();
                    String personPhotoUrl = person.getImage().getUrl();
                    String personGooglePlusProfile = person.getUrl();
                    String personid = person.getId();


                    UniSdkUtils.d(TAG, "personName=" + personName);
                    UniSdkUtils.d(TAG, "personPhotoUrl=" + personPhotoUrl);
                    UniSdkUtils.d(TAG, "personGooglePlusProfile=" + personGooglePlusProfile);
                    UniSdkUtils.e(TAG, "personid=" + personid);

                    setPropStr("UIN", personid);

                    getSessionAsync();

                }
                else
                {
                    UniSdkUtils.e(TAG, "currentPerson is null");
                    resetCommonProp();
                    loginDone(10);
                }
            }

        });
    }

    @Override
    public String getLoginSession()
    {
        // A logged-out caller gets the literal "not_login" here, whereas getLoginUid returns an
        // empty string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid()
    {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void checkOrder(OrderInfo order)
    {
        UniSdkUtils.i(TAG, "checkOrder");

        // A null or empty sdkInstMap marks the order with status 3 and reports it at once.
        // Otherwise the order goes to whichever entry the map's key iterator yields first.
        if (sdkInstMap == null || sdkInstMap.size() < 1) {
            Log.e(TAG, "sdkInstMap为空或size()小于1");
            order.setOrderStatus(3);
            order.setOrderErrReason("sdkInstMap为空或size()小于1");
            checkOrderDone(order);
            return;
        }
        Iterator<String> iterator = sdkInstMap.keySet().iterator();
        String key = iterator.next();
        SdkBase sdkBase = sdkInstMap.get(key);
        sdkBase.checkOrder(order);
    }

    /**
     * Performs the same reset as logout but without Games.signOut. It is used when the Games UI
     * returns 10001.
     */
    public void afterSignOutFromUI()
    {
        UniSdkUtils.i(TAG, "afterSignOutFromUI");

        m_lock.lock();
        m_queue.clear();
        m_bConnecting = false;
        m_lock.unlock();

        mSignInClicked = false;
        // Restores both retry budgets so that the next login starts fresh.
        mResolveConnectRetry = CONNECT_RETRY_LIMIT;
        mResolveAuthRetry = AUTH_RETRY_LIMIT;

        if (null != mGoogleApiClient && mGoogleApiClient.isConnected())
        {
            UniSdkUtils.d(TAG, "afterSignOutFromUI, disconnect");
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }

        // logoutDone fires only if a login had completed, so signing out during a pending login
        // produces no callback.
        if(hasLogin())
        {
            resetCommonProp();
            logoutDone(0);
        }
    }

    @Override
    public void logout()
    {
        UniSdkUtils.i(TAG, "logout");

        m_lock.lock();
        m_queue.clear();
        m_bConnecting = false;
        m_lock.unlock();

        mSignInClicked = false;
        mResolveConnectRetry = CONNECT_RETRY_LIMIT;
        mResolveAuthRetry = AUTH_RETRY_LIMIT;

        if (null != mGoogleApiClient && mGoogleApiClient.isConnected())
        {
            UniSdkUtils.d(TAG, "logout, disconnect");

            // Games.signOut is called only when the Games API was added in init.
            if(mNeedPlayGameService)
            {
                Games.signOut(mGoogleApiClient);
            }

            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }

        if(hasLogin())
        {
            resetCommonProp();
            logoutDone(0);
        }
    }

    @Override
    public void share(final ShareInfo shareInfo)
    {
        // A null shareInfo fails immediately without connecting.
        if(null == shareInfo)
        {
            UniSdkUtils.e(TAG, "shareInfo is null");
            shareFinished(false);
        }
        else
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    String scope   = shareInfo.getScope();
                    String type    = shareInfo.getType();

                    // Only plain text sharing is handled; user-targeted scopes fail
                    if("SCOPE_TOUSER".equals(scope) || "SCOPE_MULTIUSER".equals(scope))
                    {
                        shareFinished(false);
                    }
                    else
                    {
                        // The share is text only: the text and the parsed link go into a Google+
                        // share intent.
                        Intent shareIntent = new PlusShare.Builder(myCtx)
                                .setType("text/plain")
                                .setText(shareInfo.getText())
                                .setContentUrl(Uri.parse(shareInfo.getLink()))
                                .getIntent();

                        ((Activity)myCtx).startActivityForResult(shareIntent, 0);
                        // Success is reported as soon as the share screen is launched. Request
                        // code 0 matches no branch in sdkOnActivityResult, so the user's result is
                        // not observed.
                        shareFinished(true);
                    }
                }
            });
        }
    }

    @Override
    public void openManager()
    {

    }

    @Override
    public String getChannel()
    {
        return "google";
    }

    @Override
    public void upLoadUserInfo()
    {

    }

    @Override
    public String getSDKVersion()
    {
        return "1.3";
    }

    @Override
    public String getUniSDKVersion()
    {
        return "1.3";
    }

    @Override
    public void exit()
    {
        super.exit();
    }

    @Override
    public void updateRank(final String id, final double score)
    {
        UniSdkUtils.i(TAG, "updateRank");
        UniSdkUtils.d(TAG, "id=" + id);
        UniSdkUtils.d(TAG, "score=" + score);

        // When the Games service is off, this and the other Games methods below do nothing and
        // report no finished callback.
        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    // The cast truncates the score, so 1234.9 is submitted as 1234.
                    Games.Leaderboards.submitScore(mGoogleApiClient, id, (long)score);
                    updateRankFinished(true);
                }
            });
        }
    }

    @Override
    public void displayLeaderboard(final String leaderboardId)
    {
        UniSdkUtils.i(TAG, "displayLeaderboard");

        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    ((Activity)myCtx).startActivityForResult(
                            Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId),
                            RC_LEADERBOARD);
                }
            });
        }
    }

    @Override
    public void updateAchievement(final String achievementId, final int step)
    {
        UniSdkUtils.i(TAG, "updateAchievement");
        UniSdkUtils.d(TAG, "achievementId=" + achievementId);
        UniSdkUtils.d(TAG, "step=" + step);

        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    // Start Incremental Achievement
                    if(step > 0)
                    {
                        // A positive step increments by that amount, for example 3 adds 3 steps. A
                        // step of 0 or less unlocks the achievement outright.
                        Games.Achievements.increment(mGoogleApiClient, achievementId, step);
                    }
                    else
                    {
                        // Unlock Achievement
                        Games.Achievements.unlock(mGoogleApiClient, achievementId);
                    }
                    updateAchievementFinished(true);

                }
            });
        }
    }

    @Override
    public void displayAchievement()
    {
        UniSdkUtils.i(TAG, "displayAchievement");

        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    ((Activity)myCtx).startActivityForResult(
                            Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENT);
                }
            });
        }
    }

    @Override
    public void updateEvent(final String eventId, final int incrementAmount)
    {
        UniSdkUtils.i(TAG, "updateEvent");
        UniSdkUtils.d(TAG, "eventId=" + eventId);
        UniSdkUtils.d(TAG, "incrementAmount=" + incrementAmount);

        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {

                    // Negative amounts are dropped silently, while zero is passed through. No
                    // finished callback is reported either way.
                    if(incrementAmount >= 0)
                    {
                        Games.Events.increment(mGoogleApiClient, eventId, incrementAmount);
                    }
                }
            });
        }
    }

    @Override
    public void displayQuests(final int[] questSelectors)
    {
        UniSdkUtils.i(TAG, "displayQuests");
        UniSdkUtils.i(TAG, "questSelectors=" + questSelectors);

        if(mNeedPlayGameService)
        {
            checkSession(new SessionCallback() {
                @Override
                public void call(String userName, Person person) {
                    int[] selectors = questSelectors;
                    // A null selector array shows every quest.
                    if (null == selectors)
                    {
                        selectors = Quests.SELECT_ALL_QUESTS;
                    }

                    Intent questsIntent = Games.Quests.getQuestsIntent(mGoogleApiClient, selectors);
                    ((Activity)myCtx).startActivityForResult(questsIntent, RC_QUESTS);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onQuestCompleted(Quest quest)
    {
        UniSdkUtils.i(TAG, "onQuestCompleted");

        // The current milestone is claimed as soon as the quest completes. Its reward bytes are
        // then read as UTF-8 and passed to the base onQuestCompleted(String).
        Games.Quests.claim(mGoogleApiClient, quest.getQuestId(),
                quest.getCurrentMilestone().getMilestoneId());

        String reward = new String(quest.getCurrentMilestone().getCompletionRewardData(), Charset.forName("UTF-8"));
        UniSdkUtils.i(TAG, "reward=" + reward);

        onQuestCompleted(reward);
    }

    /**
     * When the client is connected, the callback runs synchronously on the caller's thread.
     * Otherwise it waits in m_queue until onConnected drains it, or until a failure or logout
     * clears it. If init has not run, the client is null, so the callback is queued but no connect
     * is started.
     */
    private void checkSession(SessionCallback cb)
    {
        UniSdkUtils.i(TAG, "checkSession");

        if(null != mGoogleApiClient && mGoogleApiClient.isConnected())
        {
            cb.call(mUsername, mPerson);
        }
        else
        {
            // Queue the callback until onConnected, and start connecting once
            m_lock.lock();
            m_queue.add(cb);
            m_lock.unlock();

            // Setting this makes the next onConnectionFailed launch a resolution.
            mSignInClicked = true;
            if(null != mGoogleApiClient && !mGoogleApiClient.isConnected())
            {
                m_lock.lock();
                // The check and set of m_bConnecting happen under the lock, so concurrent callers
                // start only one connect. The connect call itself is made after unlocking.
                if (m_bConnecting)
                {
                    m_lock.unlock();
                }
                else
                {
                    m_bConnecting = true;
                    m_lock.unlock();
                    UniSdkUtils.d(TAG, "login, connect");
                    mGoogleApiClient
                            .connect();
                }
            }
        }
    }

    private static final String    TAG                 = "SdkGoogle";
    private static final String    SCOPE               =
            "oauth2:https://www.googleapis.com/auth/userinfo.profile";


    // RequestCodes
    private static int RC_SIGN_IN          = 9001;
    /**
     * Each request code selects a branch in sdkOnActivityResult. RC_QUESTS has no branch, so quest
     * screen results are ignored.
     */
    private static int RC_LEADERBOARD      = 9002;
    private static int RC_ACHIEVEMENT      = 9003;
    private static int RC_QUESTS           = 9004;
    /**
     * This is the starting value of mResolveConnectRetry, and logout and afterSignOutFromUI
     * restore it.
     */
    private static int CONNECT_RETRY_LIMIT = 3;
    private static int AUTH_RETRY_LIMIT    = 2;

    // Request Code for getting Authorize token from google api
    private static int REQUEST_AUTHORIZATION = 7001;

    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;

    /**
     * Holds the last token fetched. getLoginSession reads the copy stored in the SESSION property,
     * not this field.
     */
    private String mSession;
    private String mUsername;
    private Person mPerson;

    /**
     * This is true while a resolution activity is pending, and it blocks onConnectionFailed from
     * starting another.
     */
    private boolean mResolvingConnectionFailure = false;

    // Determines if the client is in a sign in flow
    private boolean mSignInClicked = false;

    // Determines if we should automatically attempt to resolve connection failures.
    private boolean          mAutoStartSignInFlow = true;
    private ProgressDialog   mConnectionProgressDialog;
    /**
     * init overwrites this from NEED_PLAY_GAME_SERVICE.
     */
    private boolean          mNeedPlayGameService = true;
    private int              mResolveConnectRetry = CONNECT_RETRY_LIMIT;
    private int              mResolveAuthRetry = AUTH_RETRY_LIMIT;

    /**
     * This is true from checkSession's connect until onConnected, a final failure, or logout. It
     * is guarded by m_lock.
     */
    private boolean m_bConnecting = false;

    private ReentrantLock   m_lock = new ReentrantLock();
    /**
     * These are pending checkSession callbacks, touched only under m_lock. When a failure or
     * logout clears the queue, the callbacks are dropped without ever running.
     */
    private List<SessionCallback> m_queue = new ArrayList<SessionCallback>();
}
