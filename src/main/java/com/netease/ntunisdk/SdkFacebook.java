/*
 * Connects the Facebook Android SDK's session-based API to the SdkBase channel interface: login,
 * logout, sharing, friend invites, friend-list queries and forwarding of activity lifecycle
 * events. Every network action first goes through checkSession. That method reuses or opens the
 * active Session, fetches the current user, and then runs a SessionCallback. Results go back
 * through the base-class callbacks loginDone, shareFinished and the query*Finished methods. init
 * must run before any share, because it creates uiHelper. The host must forward activity results
 * to sdkOnActivityResult, or logins and native dialogs never complete. Friend lists are cached in
 * fields that later calls read.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkFacebook extends SdkBase {
	private static final String TAG = "SdkFacebook";

	/**
	 * Continuation run once a session is open and the /me request has finished; user is null when
	 * that request returned no user. fail keeps its empty default in publishStory,
	 * queryAvailablesInvitees and queryFriendListInGame, so a failed login there produces no
	 * callback at all.
	 */
	private interface SessionCallback {
		void call(Session session, GraphUser user);

		// Called when the login that the session needs fails or is cancelled.
		default void fail() {
		}
	}

	/**
	 * Created in init and null before it; the native share paths call it without checking, so init
	 * has to come first.
	 */
	private UiLifecycleHelper uiHelper;

	public SdkFacebook(Context ctx) {
		super(ctx);
		Log.d(TAG, "SdkFacebook constructed");
	}

	@Override
	public void init(OnFinishInitListener initListener) {
		UniSdkUtils.i(TAG, "init");
		setPropInt("FEATURE_HAS_LOGOUT", 1);
		setPropInt("FEATURE_HAS_SHARE", 1);
		setPropInt("FEATURE_HAS_FRIEND", 1);
		uiHelper = new UiLifecycleHelper((Activity) myCtx, null);
		uiHelper.onCreate(null);
		initListener.finishInit(0);
	}

	@Override
	public void login() {
		UniSdkUtils.i(TAG, "login");
		// On success the uid, access token and name are stored as props, login is marked, and 0 is
		// reported. A null user and a failed login both clear the props and report 10.
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "login done");
				UniSdkUtils.d(TAG, "user=" + user);
				if (user != null) {
					String uid = user.getId();
					String name = user.getName();
					String token = session.getAccessToken();
					UniSdkUtils.d(TAG, "uid=" + uid);
					UniSdkUtils.d(TAG, "name=" + name);
					setPropStr("UIN", uid);
					setPropStr("SESSION", token);
					setPropStr("USR_NAME", name);
					setLoginStat(1);
					loginDone(0);
					// The first completion of each friend query only fills its cache and is not
					// forwarded, so these two calls prime the lists that queryFriendList merges
					// later.
					queryAvailablesInvitees();
					queryFriendListInGame();
				} else {
					resetCommonProp();
					loginDone(10);
				}
			}

			@Override
			public void fail() {
				resetCommonProp();
				loginDone(10);
			}
		});
	}

	/**
	 * Reuses the active session unless it is closed. A session that is neither opened nor closed
	 * is opened with the three read permissions. In any other case, the active session is already
	 * open and goes through openActiveSession with the login UI allowed. Both paths use the same
	 * status callback.
	 */
	private void checkSession(final SessionCallback cb) {
		UniSdkUtils.i(TAG, "checkSession");
		Session.StatusCallback statusCallback = new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				// An opened session leads to cb.call and a failed or cancelled login to cb.fail; a
				// closed session is only logged.
				if (session.isOpened()) {
					// Each time the callback sees an opened session, it issues its own /me request
					// and, if the session is still open, its own cb.call.
					Request.newMeRequest(session,
							new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										String fbid = user.getId();
										UniSdkUtils.d(TAG, "fbid=" + fbid);
										// FB_UID is written through the SdkMgr instance, not
										// through this object's setPropStr, and only when a user
										// came back.
										SdkMgr.getInst().setPropStr(
												"FB_UID", fbid);
									}
									// Checked again because the session may have closed while the
									// request was in flight. cb.call still runs with a null user
									// when the session stays open.
									if (session.isOpened()) {
										cb.call(session, user);
									}
								}
							}).executeAsync();
				} else {
					if (session.isClosed()) {
						UniSdkUtils.w(TAG, "session is closed");
					}
					if (SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
						UniSdkUtils.e(TAG, "CLOSED_LOGIN_FAILED");
						cb.fail();
					}
				}
			}
		};
		Session session = Session.getActiveSession();
		// A closed session cannot be reopened, so a new one replaces it as the active session.
		if (session == null || session.isClosed()) {
			session = new Session((Activity) myCtx);
			Session.setActiveSession(session);
			UniSdkUtils.d(TAG, "new session=" + session);
		}
		if (session != null && !session.isOpened() && !session.isClosed()) {
			UniSdkUtils.d(TAG, "openForRead");
			session.openForRead(new Session.OpenRequest((Activity) myCtx)
					.setPermissions(
							Arrays.asList("public_profile", "user_friends",
									"email")).setCallback(statusCallback));
		} else {
			UniSdkUtils.d(TAG, "openActiveSession");
			Session.openActiveSession((Activity) myCtx, true, statusCallback);
		}
	}

	@Override
	public String getLoginSession() {
		// Returns the literal "not_login" when logged out, while getLoginUid returns an empty
		// string in the same state.
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}
	
	@Override
	public String getLoginUid() {		
		return hasLogin() ? getPropStr("UIN") : "";		
	}

	@Override
	public void checkOrder(OrderInfo order) {
		UniSdkUtils.i(TAG, "checkOrder");
		if (sdkInstMap == null || sdkInstMap.size() < 1) {
			UniSdkUtils.e(TAG, "sdkInstMap为空或size()小于1");
			order.setOrderStatus(3);
			order.setOrderErrReason("sdkInstMap为空或size()小于1");
			checkOrderDone(order);
			return;
		}

		Iterator<String> iterator = sdkInstMap.keySet().iterator();
		String first = iterator.next();
		SdkBase base = sdkInstMap.get(first);

		base.checkOrder(order);
	}

	@Override
	public String getChannel() {
		return "facebook_sdk";
	}

	@Override
	public void exit() {
		UniSdkUtils.i(TAG, "exit");
		// The helper is destroyed before the base exit runs.
		if (uiHelper != null)
			uiHelper.onDestroy();
		super.exit();
	}

	@Override
	public void sdkOnResume() {
		UniSdkUtils.i(TAG, "sdkOnResume");
		// App-event activation here pairs with deactivation in sdkOnPause. Both also forward to
		// the helper when it exists.
		if (myCtx != null)
			AppEventsLogger.activateApp(myCtx);
		if (uiHelper != null)
			uiHelper.onResume();
	}

	@Override
	public void sdkOnPause() {
		UniSdkUtils.i(TAG, "sdkOnPause");
		if (myCtx != null)
			AppEventsLogger.deactivateApp(myCtx);
		if (uiHelper != null)
			uiHelper.onPause();
	}

	@Override
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		UniSdkUtils.i(TAG, "sdkOnActivityResult");
		if (myCtx != null) {
			// The active session gets the result first, which completes login and permission
			// requests. The helper then resolves tracked native share dialogs into shareFinished.
			Session session = Session.getActiveSession();
			if (session != null)
				session.onActivityResult((Activity) myCtx, requestCode,
						resultCode, data);
		}
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data,
					new FacebookDialog.Callback() {
						@Override
						public void onError(
								FacebookDialog.PendingCall pendingCall,
								Exception error, Bundle data) {
							UniSdkUtils.e(TAG, "onError");
							UniSdkUtils.d(TAG, "error=" + error);
							UniSdkUtils.d(TAG, "data=" + data);
							shareFinished(false);
						}

						@Override
						public void onComplete(
								FacebookDialog.PendingCall pendingCall,
								Bundle data) {
							UniSdkUtils.i(TAG, "onComplete");
							UniSdkUtils.d(TAG, "data=" + data);
							shareFinished(true);
						}
					});
		}
	}

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set to true only when publishStory has to request publish_actions.
	 */
	private boolean pendingPublishReauthorization = false;
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Posts to me/feed with fixed name, caption and description strings plus the link and picture.
	 * The outcome is only logged, and shareFinished is never called.
	 */
	private void publishStory(final ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "publishStory");
		UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "publishStory call");
				List<String> permissions = session.getPermissions();
				// Without publish_actions, new publish permissions are requested and the method
				// returns without posting; the post happens only if the method is called again
				// after the grant.
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					pendingPublishReauthorization = true;
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							(Activity) myCtx, PERMISSIONS);
					session.requestNewPublishPermissions(newPermissionsRequest);
					return;
				}

				Bundle postParams = new Bundle();
				postParams.putString("name", "name");
				postParams.putString("caption", "caption");
				postParams.putString("description", "description");
				postParams.putString("link", shareInfo.getLink());
				postParams.putString("picture", shareInfo.getImage());

				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {
						// A failed post has no graph object; its error is logged below.
						JSONObject graphResponse = response.getGraphObject() == null ? new JSONObject()
								: response.getGraphObject().getInnerJSONObject();
						String postId = null;
						try {
							// getString throws when "id" is absent, as with the empty object built
							// for a failed post. postId then stays null.
							postId = graphResponse.getString("id");
							UniSdkUtils.d(TAG, "postId=" + postId);
						} catch (JSONException e) {
							UniSdkUtils.e(TAG, "JSON error " + e.getMessage());
						}
						FacebookRequestError error = response.getError();
						if (error != null)
							Log.d(TAG, error.getErrorMessage());
						else
							Log.d(TAG, "postId" + postId);
					}
				};

				UniSdkUtils.i(TAG, "publishStory me/feed");
				Request request = new Request(session, "me/feed", postParams,
						HttpMethod.POST, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		});
	}

	/**
	 * True for an empty subset. Example: subset [publish_actions] against superset
	 * [public_profile, email] gives false on the first element.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void share(final ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "share");
		UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);
		if (shareInfo == null) {
			UniSdkUtils.e(TAG, "shareInfo is null");
			shareFinished(false);
			return;
		}
		String scope = shareInfo.getScope();
		String type = shareInfo.getType();
		UniSdkUtils.d(TAG, "scope=" + scope);
		UniSdkUtils.d(TAG, "type=" + type);
		if ("TYPE_INVITE".equals(shareInfo.getType())) {
			inviteFri(shareInfo);
			return;
		}
		// Matches both http and https addresses, which are shared as links. Any other value is
		// treated as a local file path; for example, "/sdcard/a.png" goes to the file branch.
		if (shareInfo.getImage().startsWith("http")) {
			if (FacebookDialog.canPresentShareDialog(
					myCtx.getApplicationContext(),
					FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				FacebookDialog shareDialog = (new FacebookDialog.ShareDialogBuilder(
						(Activity) myCtx)).setLink(shareInfo.getLink())
						.setName(shareInfo.getTitle())
						.setCaption(shareInfo.getText())
						.setPicture(shareInfo.getImage())
						.setDescription(shareInfo.getDesc()).build();
				// present returns a pending call. Tracking it lets the helper match the later
				// activity result to shareFinished.
				uiHelper.trackPendingDialogCall(shareDialog.present());
			} else
				publishFeedDialog(shareInfo);
			return;
		}
		File localImg = new File(shareInfo.getImage());
		// A missing local file fails at once, before any session work.
		if (!localImg.exists()) {
			UniSdkUtils.d(TAG, "Image not exist...");
			shareFinished(false);
			return;
		}
		if (FacebookDialog.canPresentShareDialog(
				myCtx.getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = (new FacebookDialog.PhotoShareDialogBuilder(
					(Activity) myCtx)).addPhotoFiles(Collections
					.singletonList(localImg)).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			// Falls back to a Graph photo upload when the native photo dialog cannot be used.
			shareLocalImage(shareInfo);
		}
	}

	/**
	 * Succeeds only when the upload response has no error and carries a non-empty string id. Any
	 * other outcome reports false.
	 */
	private void shareLocalImage(final ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "shareLocalImage, shareInfo=" + shareInfo.toString());
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				Request.Callback uploadPhotoRequestCallback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							UniSdkUtils.e(TAG, ""
									+ response.getError().toString());
							shareFinished(false);
						} else {
							final Object graphResponse = response
									.getGraphObject().getProperty("id");

							if (graphResponse == null
									|| !(graphResponse instanceof String)
									|| TextUtils
											.isEmpty((String) graphResponse)) {
								UniSdkUtils
										.e(TAG,
												"Failed uploading the photo for no response");
								shareFinished(false);
							} else {
								UniSdkUtils.e(TAG, "Successfully posted");
								shareFinished(true);
							}
						}
					}
				};

				File localImg = new File(shareInfo.getImage());
				Request request;
				try {
					request = Request.newUploadPhotoRequest(session, localImg,
							uploadPhotoRequestCallback);
					// Extra fields go into the request's own parameter bundle before execution, so
					// they are sent with the photo. The description fills both message and
					// description.
					Bundle params = request.getParameters();
					params.putString("message", shareInfo.getDesc());
					params.putString("name", shareInfo.getTitle());
					params.putString("caption", shareInfo.getText());
					params.putString("description", shareInfo.getDesc());
					params.putString("link", shareInfo.getLink());
					request.executeAsync();
					UniSdkUtils.d(TAG, "Your picture is uploading in background");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					UniSdkUtils.d(TAG, "Image not exist...");
					shareFinished(false);
				}
			}

			@Override
			public void fail() {
				shareFinished(false);
			}
		});
	}

	/**
	 * The parameters are built before the session check, so the dialog shows exactly the ShareInfo
	 * fields as they were at call time.
	 */
	private void publishFeedDialog(final ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "publishFeedDialog");
		UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);
		final Bundle params = new Bundle();
		params.putString("name", shareInfo.getTitle());
		params.putString("caption", shareInfo.getText());
		params.putString("description", shareInfo.getDesc());
		params.putString("link", shareInfo.getLink());
		params.putString("picture", shareInfo.getImage());
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "publishFeedDialog call");
				WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						UniSdkUtils.i(TAG, "publishFeedDialog onComplete");
						UniSdkUtils.d(TAG, "values=" + values);
						UniSdkUtils.d(TAG, "error=" + error);
						// A post counts as a success only when no error came back and a post_id is
						// present. Cancellation and every other error report false.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								shareFinished(true);
							} else {
								shareFinished(false);
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							shareFinished(false);
						} else {
							shareFinished(false);
						}
					}
				};
				WebDialog.FeedDialogBuilder feedDialogBuilder = new WebDialog.FeedDialogBuilder(
						myCtx, session, params).setOnCompleteListener(listener);

				WebDialog feedDialog = feedDialogBuilder.build();
				feedDialog.show();
			}

			@Override
			public void fail() {
				shareFinished(false);
			}
		});
	}

	@Override
	public void setFloatBtnVisible(boolean v) {
	}

	@Override
	public void upLoadUserInfo() {
	}

	@Override
	public void logout() {
		UniSdkUtils.i(TAG, "logout");
		Session activeSession = Session.getActiveSession();
		if (activeSession != null)
			activeSession.closeAndClearTokenInformation();
		resetCommonProp();
		logoutDone(0);
	}

	@Override
	public void openManager() {
	}

	/**
	 * Replaced by a new list each time a query completes, never appended to, so readers see only
	 * the latest result.
	 */
	private List<AccountInfo> availFriList = new ArrayList<AccountInfo>();
	/**
	 * The first completion to arrive, whoever started it, only caches the result. Later
	 * completions are forwarded to queryAvailablesInviteesFinished.
	 */
	private boolean firstQryAvailList = true;

	@Override
	public void queryAvailablesInvitees() {
		UniSdkUtils.i(TAG, "queryAvailablesInvitees");
		final Request.Callback cb = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				UniSdkUtils.i(TAG, "queryAvailablesInvitees, onCompleted");
				UniSdkUtils.d(TAG, "response=" + response);
				// The list is recreated before parsing, so a null, error or empty response leaves
				// an empty list rather than stale entries.
				availFriList = new ArrayList<AccountInfo>();
				if (response != null) {
					GraphObject gObj = response.getGraphObject();
					if (gObj != null) {
						JSONObject jsonInvitees = gObj.getInnerJSONObject();
						UniSdkUtils.d(TAG, "jsonInvitees=" + jsonInvitees);
						if (jsonInvitees != null && jsonInvitees.length() > 0) {
							try {
								JSONArray jsonData = jsonInvitees
										.getJSONArray("data");
								if (jsonData != null && jsonData.length() > 0) {
									for (int i = 0; i < jsonData.length(); ++i) {
										JSONObject jsonInvitee = jsonData
												.getJSONObject(i);
										AccountInfo friend = new AccountInfo();
										friend.setAccountId(jsonInvitee
												.getString("id"));
										friend.setNickname(jsonInvitee
												.getString("name"));
										friend.setInGame(false);
										// getJSONObject throws if "picture" is absent. The catch
										// then ends the loop, keeping only the friends parsed
										// before that entry.
										JSONObject jsonPic = jsonInvitee
												.getJSONObject("picture");
										if (jsonPic != null) {
											JSONObject jsonPicData = jsonPic
													.getJSONObject("data");
											if (jsonPicData != null) {
												friend.setIcon(jsonPicData
														.getString("url"));
											}
										}
										availFriList.add(friend);
									}
									UniSdkUtils.i(TAG,
											"queryAvailablesInvitees, count="
													+ jsonData.length());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (!firstQryAvailList) {
					queryAvailablesInviteesFinished(availFriList);
				}
				firstQryAvailList = false;
			}
		};
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "queryAvailablesInvitees call");
				// Fetches invitable friends. No fail override is given, so a failed login gives no
				// callback.
				new Request(session, "/me/invitable_friends", null,
						HttpMethod.GET, cb).executeAsync();
			}
		});
	}

	private List<AccountInfo> friList = new ArrayList<AccountInfo>();
	private List<AccountInfo> friInGameList = new ArrayList<AccountInfo>();
	private boolean firstQryInGameList = true;

	@Override
	public void queryFriendList() {
		UniSdkUtils.i(TAG, "queryFriendList");
		friList = new ArrayList<AccountInfo>();
		friList.addAll(availFriList);
		friList.addAll(friInGameList);
		queryFriendListFinished(friList);
	}

	@Override
	public void queryFriendListInGame() {
		UniSdkUtils.i(TAG, "queryFriendListInGame");
		final Request.Callback cb = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				UniSdkUtils.i(TAG, "queryFriendListInGame onCompleted");
				// Rebuilt on each completion, like availFriList, so failures produce an empty
				// list.
				friInGameList = new ArrayList<AccountInfo>();
				if (response != null) {
					GraphObject gObj = response.getGraphObject();
					if (gObj != null) {
						JSONObject jsonInvitees = gObj.getInnerJSONObject();
						UniSdkUtils.d(TAG, "queryFriendListInGame jsonInvitees="
								+ jsonInvitees);
						if (jsonInvitees != null && jsonInvitees.length() > 0) {
							try {
								JSONArray jsonData = jsonInvitees
										.getJSONArray("data");
								if (jsonData != null && jsonData.length() > 0) {
									for (int i = 0; i < jsonData.length(); ++i) {
										JSONObject jsonInvitee = jsonData
												.getJSONObject(i);
										AccountInfo friend = new AccountInfo();
										friend.setAccountId(jsonInvitee
												.getString("id"));
										friend.setNickname(jsonInvitee
												.getString("name"));
										friend.setInGame(true);
										// The icon is built from the id, placed between the graph
										// host prefix and "/picture", rather than read from the
										// response.
										friend.setIcon("http://graph.facebook.com/"
												+ jsonInvitee
														.getString("id")
												+ "/picture");
										friInGameList.add(friend);
									}
									Log.i(TAG,
											"queryFriendListInGame, count="
													+ jsonData.length());
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Same first-call rule as the invitable query: only later completions reach
				// queryFriendListInGameFinished.
				if (!firstQryInGameList) {
					queryFriendListInGameFinished(friInGameList);
				}
				firstQryInGameList = false;
			}
		};
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "queryFriendListInGame call");
				// Asks for the user's friends list; a failed login gives no callback, as with the
				// invitable query.
				new Request(session, "/me/friends", null, HttpMethod.GET, cb)
						.executeAsync();
			}
		});
	}

	private void inviteFri(final ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "inviteFri");
		UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);
		final Bundle params = new Bundle();
		params.putString("message", shareInfo.getText());
		params.putString("title", shareInfo.getTitle());
		// For SCOPE_MULTIUSER the recipients are joined with commas, so ["1","2"] becomes "1,2".
		// SCOPE_TOUSER passes a single id, and any other scope leaves "to" out.
		if ("SCOPE_MULTIUSER".equals(shareInfo.getScope())) {
			params.putString("to",
					TextUtils.join(",", shareInfo.getToUserList()));
		} else if ("SCOPE_TOUSER".equals(shareInfo.getScope())) {
			params.putString("to", shareInfo.getToUser());
		}
		checkSession(new SessionCallback() {
			@Override
			public void call(Session session, GraphUser user) {
				UniSdkUtils.i(TAG, "inviteFri call");
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
						myCtx, session, params))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										UniSdkUtils.i(TAG, "inviteFri onComplete");
										UniSdkUtils.d(TAG, "values=" + values);
										UniSdkUtils.d(TAG, "error=" + error);
										if (error != null) {
											if (error instanceof FacebookOperationCanceledException) {
												shareFinished(false);
											} else {
												shareFinished(false);
											}
										} else {
											// An invite counts as sent only when the dialog
											// returns a request value. A null value or any error
											// reports false.
											final String requestId = values
													.getString("request");
											if (requestId != null) {
												shareFinished(true);
											} else {
												shareFinished(false);
											}
										}
									}
								}).build();
				requestsDialog.show();
			}

			@Override
			public void fail() {
				shareFinished(false);
			}
		});
	}

	@Override
	public String getSDKVersion() {
		// Both version strings are fixed literals that the code returns as they are.
		return "3.20.0";
	}

	@Override
	public String getUniSDKVersion() {
		return "3.20.0(5)";
	}
}
