/*
 * Puts several child login SDKs (held in loginSdkInstMap) and a device-bound guest account from a
 * configured server behind one channel. init reads the server URL and copies feature flags from
 * the child SDKs. It then loads the persisted UserInfoEntity and, if no device id and key are
 * stored, asks the server for them on a worker thread. login, guestBind and share either show a
 * dialog with one button per channel or go straight to a cached or configured channel. The chosen
 * child SDK's session is exchanged with the server in requestUidSess, and RequestResultCallback
 * turns the outcome into loginDone on the handler's thread. Most other calls are forwarded to the
 * child SDK of the cached login channel, and some prefer the LOGIN_TYPE channel.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.QueryRankInfo;
import com.netease.ntunisdk.base.QueryRankListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * UniSDK游客登录
 * 
 */
public class SdkUniSDKGuest extends SdkBase implements QueryFriendListener, QueryRankListener{
	private final static String TAG = "UniSDK Guest";
	
	/**
	 * Channel key to bind state, 0 for not bound and 1 for bound. login() resets it to 0 for the
	 * three known channels, and a successful server reply overwrites it. isBinded and the bind
	 * view read it.
	 */
	private HashMap<String, Integer> bindedStateHashMap = new HashMap<String, Integer>();
	/**
	 * 游客登陆地址
	 */
	private String unisdkGuestUrl = "";
	/**
	 * 设备号存储的系统变量key
	 */
	private String UNISDK_GUEST_DEVICEID_KEY = "UNISDK_GUEST_DEVICEID_%s";
	/**
	 * 服务器为每个设备设置唯一标识的key，设备登陆后，USNISDK服务器会返回
	 */
	private String UNISDK_GUEST_DEVICEKEY_KEY = "UNISDK_GUEST_DEVICEKEY_%s";
	/**
	 * 渠道标识存储的系统变量key
	 */
	private String UNISDK_GUEST_LOGINCHANNEL_KEY = "UNISDK_LOGIN_CHANNEL_%s";
	/**
	 * 游客登录渠道
	 */
	private final static String UNISDK_GUEST_CHANNEL = "unisdk_guest_channel";
	/**
	 * Facebook渠道标识
	 */
	private final static String FACEBOOK_SDK = "facebook_sdk";
	/**
	 * Google渠道标识
	 */
	private final static String GOOGLE = "google";
	
	private final static String GUEST_LOGIN_NAME = "Guest Login";
	
	/**
	 * These values double as button states: the 0/1 bind states stored in bindedStateHashMap equal
	 * BIND_LOGIN_TYPE/UNBIND_LOGIN_TYPE, so initLoginView can use a stored state directly as a
	 * row's type (not bound shows Connect, bound shows Connected or DisConnect).
	 */
	private final static int NORMAL_LOGIN_TYPE = -1;
	private final static int BIND_LOGIN_TYPE = 0;
	private final static int UNBIND_LOGIN_TYPE = 1;
	/**
	 * 分享型登录标识
	 */
	private final static int SHARE_TYPE = -2;
	
	/**
	 * 分享型登陆时保存分享对象
	 */
	private ShareInfo shareInfo;
	
	/**
	 * 是否支持断开绑定
	 */
	private boolean isDisConnect = false;
	/**
	 * 是否支持SDK_UI
	 */
	private boolean isSDKUI = false;
	
	/**
	 * Created in init with the no-Looper Handler constructor, so it is bound to the calling
	 * thread's Looper. Worker threads post their results here so dialogs and listener calls run on
	 * that thread.
	 */
	private Handler mHandler;
	/**
	 * REQUEST_DEVICEID_* are posted only by requestDeviceId, and with one exception only when
	 * isInit is true. REQUEST_LOGIN_* are posted by requestUidSess, guestLogin and
	 * callLoginChannel, with the operation type in arg1.
	 */
	private final static int REQUEST_DEVICEID_SUCCESS = 10000;
	private final static int REQUEST_DEVICEID_FAIL = 10001;
	private final static int REQUEST_LOGIN_SUCCESS = 10002;
	private final static int REQUEST_LOGIN_FAIL = 10003;
	private final static int LOGIN_FAIL_HIDDEN = 10004;
	
	/**
	 * Rebuilt by each initLoginView call; on a login failure the handler shows it again so the
	 * user can pick another channel.
	 */
	private Dialog dialog;
	private ProgressDialog progressDialog;
	private TextView loginStatusTv;
	private TextView closeBtn;
	
	private String userInfoFileName = "userInfo";
	
	/**
	 * In-memory copy of the cached login channel, device id and device key. readObject replaces it
	 * during init, and every setSystemString writes it back to disk in full.
	 */
	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	
	public SdkUniSDKGuest(Context ctx) {
		super(ctx);
	}
	
	@Override
	public void init(OnFinishInitListener initListener) {
		// Without a server URL, init reports 1 and returns before the handler and the per-package
		// key names are set up.
		unisdkGuestUrl = getPropStr("UNISDK_SERVER_URL");
		if(TextUtils.isEmpty(unisdkGuestUrl)) {
			Log.e(TAG, "unisdk_data文件UNISDK_SERVER_URL没配置");
			initListener.finishInit(1);
			return;
		}
		
		//设置连接超时时间和读取超时时间
		NetUtil.CONNECTION_TIMEOUT = 30000;
		NetUtil.SO_TIMEOUT = 30000;
		
		//读取设置项
		isDisConnect = getPropInt("ENABLE_UNISDK_GUEST_DISCONNECT", 0) == 1;
		// Only the exact value 1 turns a flag on; a missing value defaults to 0, so it stays off.
		isSDKUI = getPropInt("ENABLE_UNISDK_GUEST_UI", 0) == 1;
		Log.d(TAG, "ENABLE_UNISDK_GUEST_UI: " + isSDKUI);
		
		// The callback keeps the init listener so an asynchronous device id result can still
		// complete init later.
		mHandler = new Handler(new RequestResultCallback(initListener));

		// Package-specific keys, for example "UNISDK_GUEST_DEVICEID_%s" with package
		// "com.example.game" gives "UNISDK_GUEST_DEVICEID_com.example.game". getSystemString and
		// setSystemString compare against these exact strings, so they must be formatted before
		// either is used.
		UNISDK_GUEST_DEVICEID_KEY = String.format(UNISDK_GUEST_DEVICEID_KEY, UniSdkUtils.getAppPackageName(myCtx));
		UNISDK_GUEST_DEVICEKEY_KEY = String.format(UNISDK_GUEST_DEVICEKEY_KEY,  UniSdkUtils.getAppPackageName(myCtx));
		UNISDK_GUEST_LOGINCHANNEL_KEY = String.format(UNISDK_GUEST_LOGINCHANNEL_KEY, UniSdkUtils.getAppPackageName(myCtx));
		
		// Marks each child SDK as supporting guest, bind and logout. Any optional feature a child
		// reports as 1 is raised on this wrapper, so the wrapper advertises the union of its
		// children's features.
		for (String channel : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(channel).setPropInt("FEATURE_HAS_GUEST", 1);
			loginSdkInstMap.get(channel).setPropInt("FEATURE_HAS_GUEST_BIND", 1);
			loginSdkInstMap.get(channel).setPropInt("FEATURE_HAS_LOGOUT", 1);
			if (1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_GOOGLEGAMESERVICE", 0)) {
				setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);
			}
			if (1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_SHARE", 0)) {
				setFeature("FEATURE_HAS_SHARE", true);
			}
			if (1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_RANK", 0)) {
				setFeature("FEATURE_HAS_RANK", true);
			}
			if (1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_ACHIEVEMENT", 0)) {
				setFeature("FEATURE_HAS_ACHIEVEMENT", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_FRIEND", 0)) {
				setFeature("FEATURE_HAS_FRIEND", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_EXIT_VIEW", 0)) {
				setFeature("FEATURE_EXIT_VIEW", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_MANAGER", 0)) {
				setFeature("FEATURE_HAS_MANAGER", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_QUERYSKUDETAILS", 0)) {
				setFeature("FEATURE_HAS_QUERYSKUDETAILS", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_CCRECORD", 0)) {
				setFeature("FEATURE_HAS_CCRECORD", true);
			}
			if(1 == loginSdkInstMap.get(channel).getPropInt("FEATURE_HAS_SWRVE", 0)) {
				setFeature("FEATURE_HAS_SWRVE", true);
			}
		}
		setPropInt("FEATURE_HAS_GUEST", 1);
		setPropInt("FEATURE_HAS_GUEST_BIND", 1);
		setPropInt("FEATURE_HAS_LOGOUT", 1);

		//读取本地保存的用户信息
		readObject();
		// Both the device id and the key must be present. If either is empty, init finishes later,
		// when requestDeviceId(true) posts REQUEST_DEVICEID_SUCCESS or REQUEST_DEVICEID_FAIL to
		// the handler.
		String device_id = getSystemString(UNISDK_GUEST_DEVICEID_KEY);
		String device_key = getSystemString(UNISDK_GUEST_DEVICEKEY_KEY);
		if (!TextUtils.isEmpty(device_id)
				&& !TextUtils.isEmpty(device_key)) {
			Log.d(TAG, "REQUEST_DEVICEID_SUCCESS, init success...");
			initListener.finishInit(0);
		}else{
			//游客登陆模式，初始化时如果没有device_id，需要去服务器申请
			requestDeviceId(true);
		}
	}

	//初始化渠道绑定状态
	private void resetBindedStateHashMap() {
		// Only these three keys are seeded. In bind mode, initLoginView looks up each row's key in
		// this map.
		bindedStateHashMap.put(FACEBOOK_SDK, 0);
		bindedStateHashMap.put(GOOGLE, 0);
		bindedStateHashMap.put(UNISDK_GUEST_CHANNEL, 0);
	}
	
	@Override
	public void login() {
		// Cleared on each login so bind flags from a previous account are not shown before the
		// server answers for the new one.
		resetBindedStateHashMap();
		
		// requestUidSess shows this dialog and the handler cancels it. A new instance per login
		// replaces any earlier one.
		progressDialog = new ProgressDialog(myCtx);
		progressDialog.setMessage("Login...");
		// The view is built first because loginUniSDKUI may call dialog.show() on it right away.
		if (isSDKUI) {
			initLoginView(NORMAL_LOGIN_TYPE);
			loginUniSDKUI(NORMAL_LOGIN_TYPE);
		} else {
			loginDirect(NORMAL_LOGIN_TYPE);
		}
	}
	
	/**
	 * 打开UniSDK登陆界面
	 * @param type 当前登录操作类型，NORMAL_LOGIN_TYPE为正常登陆，BIND_LOGIN_TYPE为正常绑定，UNBIND_LOGIN_TYPE为正常断绑
	 */
	private void loginUniSDKUI(int type) {
		// A normal login with a cached channel skips the dialog and reuses that channel. Bind
		// always shows the dialog, whatever channel is cached.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(NORMAL_LOGIN_TYPE == type && !TextUtils.isEmpty(loginChannel)) {
			callLoginChannel(loginChannel, type);
		}else{
			dialog.show();
		}
	}
	
	/**
	 * 直接登录，不弹出UniSDK界面
	 * @param type 当前登录操作类型，NORMAL_LOGIN_TYPE为正常登陆，BIND_LOGIN_TYPE为正常绑定，UNBIND_LOGIN_TYPE为正常断绑
	 */
	private void loginDirect(int type) {
		// Trace: no cached channel and LOGIN_TYPE "google" gives the google channel. A LOGIN_TYPE
		// that matches nothing gives "", which logs and reports loginDone(1).
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);//获取登录缓存渠道
		//正常登录且有缓存渠道时，直接使用缓存渠道登录
		if(NORMAL_LOGIN_TYPE == type && !TextUtils.isEmpty(loginChannel)) {
			callLoginChannel(loginChannel, type);
		}else{
			loginChannel = loginType2Channel();//根据配置项LOGIN_TYPE获取登录渠道
			if (!TextUtils.isEmpty(loginChannel)) {
				callLoginChannel(loginChannel, type);
			}else{
				Log.d(TAG, "please set login type");
				loginDone(1);
			}
		}
	}
	
	//根据LOGIN_TYPE转成渠道标识
	private String loginType2Channel() {
		// Only "facebook", "google" and "guest" are mapped. Any other value, unset included,
		// returns "", and callers treat that as no preferred channel.
		String loginType = getPropStr("LOGIN_TYPE");
		Log.d(TAG, "ConstProp.LOGIN_TYPE:"+loginType);
		String loginChannel = "";
		if ("facebook".equals(loginType)) {
			loginChannel = FACEBOOK_SDK;
		}else if("google".equals(loginType)){
			loginChannel = GOOGLE;
		}else if("guest".equals(loginType)){
			loginChannel = UNISDK_GUEST_CHANNEL;
		}
		return loginChannel;
	}
	
	/**
	 * 登录调用接口，已登录时返回登录Session
	 * 
	 * @return 登录Session
	 */
	@Override
	public String getLoginSession() {
		// The stored session is returned only while logged in; otherwise callers get the fixed
		// text "not_login".
		if (hasLogin()) {
			return getPropStr("SESSION");
		}else{
			return "not_login";
		}
	}

	/**
	 * 登录调用接口，已登录时返回登录的Uin
	 * 
	 * @return 登录Uin
	 */
	@Override
	public String getLoginUid() {
		if(hasLogin()) {
			return getPropStr("UIN");
		}else{
			return "";
		}
	}

	@Override
	public void checkOrder(OrderInfo order) {
		// Orders go to the child SDK of the cached channel. If there is none, they go to one SDK
		// from sdkInstMap. If that map is null or empty, the order is completed here with status 3
		// and a reason.
		String loginChannel =  getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).checkOrder(order);
		}else{
			Log.d(TAG, "unisdk guest not checkOrder");
			if (null == sdkInstMap || sdkInstMap.size() < 1) {
				Log.e(TAG, "sdkInstMap为空或size()小于1");
				order.setOrderStatus(3);
				order.setOrderErrReason("sdkInstMap为空或size()小于1");
				checkOrderDone(order);
			}else{
				String channel = null;
				// The break ends the loop after the first key the iterator yields, so exactly one
				// SDK checks the order.
				Iterator<String> it = sdkInstMap.keySet().iterator();
				while (it.hasNext()) {
					channel = it.next();
					SdkBase sdkBase = sdkInstMap.get(channel);
					sdkBase.checkOrder(order);
					break;
				}
			}
		}
	}

	@Override
	public void openManager() {
		// Same forwarding rule as the other pass-through calls: only a cached channel present in
		// loginSdkInstMap is served, and anything else is just logged.
		String loginChannel =  getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).openManager();
		}else{
			Log.d(TAG, "unisdk guest not openManager");
		}
	}
	
	@Override
	public String getChannel() {
		return "unisdk";
	}

	@Override
	public String getSDKVersion() {
		return "0.0.2";
	}

	@Override
	protected String getUniSDKVersion() {
		return "0.0.2";
	}

	@Override
	public void upLoadUserInfo() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).upLoadUserInfo();
		}else{
			Log.d(TAG, "unisdk guest not upLoadUserInfo");
		}
	}
	
	@Override
	public int getAuthType() {
		// Trace: logged in with cached channel "google" gives 5, and "facebook_sdk" gives 4. The
		// guest channel or an empty cache gives 2, and not logged in gives 0.
		int authType = 0;
		if (!hasLogin()) {
			authType = 0;
		}else{
			String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
			if (FACEBOOK_SDK.equals(loginChannel)) {
				authType = 4;
			}else if(GOOGLE.equals(loginChannel)) {
				authType = 5;
			}else{
				authType = 2;
			}
		}
		return authType;
	}

	@Override
	public String getAuthTypeName() {
		// Uses the same channel-to-value mapping as getAuthType, but returns names; every
		// logged-in channel other than the two named ones reports "guest".
		String authTypeName = "unlogin";
		if (!hasLogin()) {
			authTypeName = "unlogin";
		} else{
			String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
			if (FACEBOOK_SDK.equals(loginChannel)) {
				authTypeName = "facebook";
			} else if (GOOGLE.equals(loginChannel)) {
				authTypeName = "google";
			} else {
				authTypeName = "guest";
			}
		}
		return authTypeName;
	}

	@Override
	public void guestBind() {
		// Unlike login, the bind map is not reset here, so the flags from the last server reply
		// decide whether each row offers Connect or Connected.
		if (isSDKUI) {
			initLoginView(BIND_LOGIN_TYPE);
			loginUniSDKUI(BIND_LOGIN_TYPE);
		}else{
			loginDirect(BIND_LOGIN_TYPE);
		}
	}

	@Override
	public boolean isBinded(String authName) {
		String bindChannel = "";
		if ("facebook".equals(authName)) {
			bindChannel = FACEBOOK_SDK;
		}else if("google".equals(authName)) {
			bindChannel = GOOGLE;
		}
		//没有记录绑定状态的渠道默认为已经绑定，否则返回对应渠道的绑定状态
		return !bindedStateHashMap.containsKey(bindChannel)?true:bindedStateHashMap.get(bindChannel) != 0;
	}
	
	@Override
	public void share(ShareInfo share) {
		Log.d(TAG, "share...");
		// In UI mode, the share is held for LoginTypeClickListener, which performs it when a
		// channel row is clicked.
		if (isSDKUI) {
			this.shareInfo = share;
			initLoginView(SHARE_TYPE);
			dialog.show();
		}else{
			//优先使用LOGIN_TYPE对应的渠道分享，否则使用缓存的登录渠道
			String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
			String loginChannelByType = loginType2Channel();
			if(!TextUtils.isEmpty(loginChannelByType)) {
				loginChannel = loginChannelByType;
			}
			
			// The chosen channel must belong to a child SDK; the guest channel has no share target
			// and is only logged.
			if(loginSdkInstMap.containsKey(loginChannel)) {
				getSdkInstByChannel(loginChannel).share(share);
			}else{
				Log.d(TAG, loginChannel+ " not share");
			}
		}
	}
	
	@Override
	public void logout() {
		Log.d(TAG, "super.logout...");
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel) && getSdkInstByChannel(loginChannel).hasLogin()) {
			getSdkInstByChannel(loginChannel).setLogoutListener(new OnLogoutDoneListener() {
				@Override
				public void logoutDone(int retcode) {
					Log.d(TAG, loginChannel+" logouted");
					setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, "");
					setPropStr("LOGIN_TYPE", "");
					resetCommonProp();
					SdkUniSDKGuest.this.logoutDone(retcode);
				}
			}, 1);
			Log.d(TAG, "call "+ loginChannel +" logout");
			getSdkInstByChannel(loginChannel).logout();
		}else{
			setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, "");
			setPropStr("LOGIN_TYPE", "");
			resetCommonProp();
			logoutDone(0);
		}
	}
	
	/**
	 * Builds the login dialog with one row per channel; layouts, ids, drawables and the style are
	 * looked up by name at runtime through AndroidResUitls.
	 */
	private void initLoginView(int loginType) {
		LayoutInflater inflater = LayoutInflater.from(myCtx);
		
		int layoutID = AndroidResUitls.getLayoutResourceId( myCtx, "ntunisdk_guest_login");
		
		View loginLayout = inflater.inflate(layoutID, null);
		
		int netease_logo_iv_id = AndroidResUitls.getIdResourceId(myCtx,	"netease_logo_iv");
		
		ImageView logoIV =  loginLayout.findViewById(netease_logo_iv_id);
		
		int ntunisdk_login_status_tv_id = AndroidResUitls.getIdResourceId(myCtx,
				"ntunisdk_login_status_tv");
		
		loginStatusTv = loginLayout.findViewById(ntunisdk_login_status_tv_id);
		
		int ntunisdk_closebtn_id = AndroidResUitls.getIdResourceId( myCtx,
				"closeBtn");
		
		closeBtn = loginLayout.findViewById(ntunisdk_closebtn_id);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		
		int typeId = AndroidResUitls.getIdResourceId(myCtx,"login_type_ll");
				
		LinearLayout typeLinearLayout = loginLayout.findViewById(typeId);
		
		// Row order follows this HashMap's key order. For a normal login the guest row is this
		// wrapper itself; bind, unbind and share show only child SDK channels.
		Map<String,SdkBase> dynamicType = new HashMap<String,SdkBase>();
		if (NORMAL_LOGIN_TYPE == loginType) {
			dynamicType.put(UNISDK_GUEST_CHANNEL, this);//添加免登陆渠道
			// The close button is hidden for a normal login, so the dialog can only be left by
			// choosing a channel.
			closeBtn.setVisibility(View.INVISIBLE);
		}else{
			closeBtn.setVisibility(View.VISIBLE);
		}
		// Added after the guest entry, so a child SDK registered under the guest key would replace
		// it.
		dynamicType.putAll(loginSdkInstMap);//添加其他配置渠道
		
		for (String key : dynamicType.keySet()) {
			Log.d(TAG, "dynamic channel:"+key);
			//读取原绑定状态
			int serviceType = loginType;
			// In bind mode each row takes its stored state as its type. Example: a reply with
			// google_binded true stores 1, so the google row becomes UNBIND_LOGIN_TYPE and shows
			// "Google+ Connected" or "DisConnect Google+".
			if (loginType == BIND_LOGIN_TYPE) {
				serviceType = bindedStateHashMap.get(key);
			}
			
			int dynamicLoginTypeID = AndroidResUitls
					.getLayoutResourceId(myCtx,	"ntunisdk_login_type");
			
			View dynamicLoginTypeLayout = inflater.inflate(dynamicLoginTypeID, null);
			
			int dynamicLoginTypeLlId = AndroidResUitls.getIdResourceId(myCtx,"lgoin_type_ll");
			
			LinearLayout dynamicLoginTypeLl = dynamicLoginTypeLayout.findViewById(dynamicLoginTypeLlId);
			
			int dynamicLoginTypeIconId = AndroidResUitls.getIdResourceId(myCtx,"login_type_icon");
			
			ImageView dynamicLoginTypeIcon = dynamicLoginTypeLayout.findViewById(dynamicLoginTypeIconId);
			
			int dynamicLoginTypeTvId = AndroidResUitls.getIdResourceId(myCtx,"login_type_tv");
			
			TextView  dynamicLoginTypeTv = dynamicLoginTypeLayout.findViewById(dynamicLoginTypeTvId);
			
			//断开显示设置
			if (!isDisConnect && serviceType == UNBIND_LOGIN_TYPE) {
				dynamicLoginTypeLl.setBackgroundColor(Color.GRAY);
				dynamicLoginTypeLayout.setEnabled(false);
			}else{
				//读取登陆渠道背景资源
				String bgName = String.format("ntunisdk_login_button_%s_bg", key);
				int resBgId = AndroidResUitls.getDrawableResourceId(myCtx,bgName);
				if(resBgId != 0){
					dynamicLoginTypeLl.setBackgroundResource(resBgId);
				}else{
					Log.e(TAG, String.format("file %s.xml not exit", bgName));
				}
				dynamicLoginTypeLayout.setEnabled(true);
			}
			
			//读取登录渠道图片资源
			String iconName = String.format("ntunisdk_login_button_%s_icon", key);
			int resIconId = AndroidResUitls.getDrawableResourceId(myCtx,iconName);
			if(resIconId != 0){
				dynamicLoginTypeIcon.setImageResource(resIconId);
			}else{
				Log.e(TAG, String.format("file %s.png not exit", iconName));
			}
			
			//设置按钮文字
			String showName = getShowName(key, serviceType);
			dynamicLoginTypeTv.setText(showName);
			
			// The tag carries the channel key that onClick reads back; the listener fixes the
			// row's type at build time.
			dynamicLoginTypeLayout.setTag(key);
			dynamicLoginTypeLayout.setOnClickListener(new LoginTypeClickListener(serviceType));
			typeLinearLayout.addView(dynamicLoginTypeLayout);
		}
		
		int styleId = AndroidResUitls.getStyleResourceId(myCtx, "ntunisdk_dialog");
		// A fresh dialog is made on every call; the field then points to it, and later show, hide
		// and cancel calls act on it.
		dialog = new Dialog(myCtx, styleId);
		dialog.setContentView(loginLayout);
	}
	
	/**
	 * 点击登录按钮触发的事件处理
	 * 
	 */
	class LoginTypeClickListener implements View.OnClickListener{
		private int type = NORMAL_LOGIN_TYPE;
		
		public LoginTypeClickListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			String loginChannel = v.getTag().toString();
			Log.d(TAG, "OnClick Login Channel:"+loginChannel);
			
			// Share rows only come from loginSdkInstMap, since the guest row is added only for
			// normal login, so the lookup finds the clicked child SDK.
			if(SHARE_TYPE == type) {
				getSdkInstByChannel(loginChannel).share(shareInfo);
				if(dialog != null && dialog.isShowing())
					dialog.hide();
			}else{
				callLoginChannel(loginChannel, type);
			}
		}
	}
	
	/**
	 * UniSdk游客登陆接口
	 */
	private void guestLogin() {
		// Guest login needs a stored device id. Without one, failure is reported through the
		// handler like any other login failure.
		if(!TextUtils.isEmpty(getSystemString(UNISDK_GUEST_DEVICEID_KEY))) {
			requestUidSess("", NORMAL_LOGIN_TYPE, UNISDK_GUEST_CHANNEL);
		}else{
			Log.e(TAG, "DEVICE_ID is empty");
			mHandler.obtainMessage(REQUEST_LOGIN_FAIL, NORMAL_LOGIN_TYPE, 0, "DEVICE_ID is empty").sendToTarget();
		}
	}
	
	/**
	 * Only bind and unbind failures log the child SDK out again, dropping the session it opened
	 * for the attempt. Guest requests always use NORMAL_LOGIN_TYPE, so the guest key never reaches
	 * this lookup.
	 */
	private void cleanLoginChannel(int type, String loginChannel) {
		if (BIND_LOGIN_TYPE == type || UNBIND_LOGIN_TYPE == type) {
			getSdkInstByChannel(loginChannel).setLogoutListener(new OnLogoutDoneListener() {
				@Override
				public void logoutDone(int retcode) {
					Log.d(TAG, "bind or unBind fail, cleanLoginChannel");
				}
			}, 1);
			getSdkInstByChannel(loginChannel).logout();
		}
	}
	/**
	 * Trace: facebook_sdk with BIND_LOGIN_TYPE gives "Connect Facebook", and with
	 * NORMAL_LOGIN_TYPE gives "Facebook Login". Every other channel, the guest one included, shows
	 * GUEST_LOGIN_NAME.
	 */
	private String getShowName(String channel, int serviceType) {
		String name = "";
		if(FACEBOOK_SDK.equals(channel)) {
			if (SHARE_TYPE == serviceType) {
				name = "Share Facebook";
			}else if(BIND_LOGIN_TYPE == serviceType){
				name = "Connect Facebook";
			}else if(UNBIND_LOGIN_TYPE == serviceType) {
				name = isDisConnect?"DisConnect Facebook":"Facebook Connected";
			}else{
				name = "Facebook Login";
			}
		} else if(GOOGLE.equals(channel)) {
			if (SHARE_TYPE == serviceType) {
				name = "Share Google+";
			}else if(BIND_LOGIN_TYPE == serviceType){
				name = "Connect Google+";
			}else if(UNBIND_LOGIN_TYPE == serviceType) {
				name = isDisConnect?"DisConnect Google+":"Google+ Connected";
			}else{
				name = "Google+ Login";
			}
		} else{
			name = GUEST_LOGIN_NAME;
		}
		return name;
	}
	
	/**
	 * Exchanges a child SDK session (sess) or the stored device credentials for a server user id
	 * and token. UI preparation runs on the UI thread, the request on a new thread, and the
	 * outcome is posted to mHandler.
	 */
	protected void requestUidSess(final String sess, final int type, final String loginChannel) {
		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides and resets the status text before the new attempt, so an earlier error is
				// not shown while this one is running.
				if(loginStatusTv != null) {
					loginStatusTv.setVisibility(View.INVISIBLE);
					loginStatusTv.setText("request error...");
				}
				
				if(progressDialog != null) {
					progressDialog.setMessage("Login...");
					progressDialog.show();
				}
			}
		});
		
		new Thread(){
			@Override
			public void run() {
				String req = "";
				String appId = getPropStr("APPID");
				String device_id = getSystemString(UNISDK_GUEST_DEVICEID_KEY);
				String device_key = getSystemString(UNISDK_GUEST_DEVICEKEY_KEY);
				// URL choice: the guest channel sends the device key and id. For the other two, a
				// normal login sends only the token, bind and unbind also send the current UIN and
				// SESSION, and any other type counts as unbind. An unknown channel leaves req
				// empty.
				if(UNISDK_GUEST_CHANNEL.equals(loginChannel)) {
					req = String.format(
							"%s/app/%s/login/guest?device_key=%s&device_id=%s",
							unisdkGuestUrl,
							appId,
							device_key,
							device_id);
				}else if(FACEBOOK_SDK.equals(loginChannel)) {
					if(NORMAL_LOGIN_TYPE == type) {
						req = String.format(
								"%s/app/%s/login/facebook?facebook_access_token=%s",
								unisdkGuestUrl,
								appId,
								sess);
					}else if(type == BIND_LOGIN_TYPE) {
						req = String.format(
								"%s/app/%s/bind/facebook?unisdk_uid=%s&unisdk_token=%s&facebook_access_token=%s",
								unisdkGuestUrl,
								appId,
								getPropStr("UIN"),
								getPropStr("SESSION"),
								sess);
					}else{
						req = String.format(
								"%s/app/%s/unbind/facebook?unisdk_uid=%s&unisdk_token=%s&facebook_access_token=%s",
								unisdkGuestUrl,
								appId,
								getPropStr("UIN"),
								getPropStr("SESSION"),
								sess);
					}
				}else if(GOOGLE.equals(loginChannel)) {
					if(NORMAL_LOGIN_TYPE == type) {
						req = String.format(
								"%s/app/%s/login/google?google_access_token=%s",
								unisdkGuestUrl,
								appId,
								sess);
					}else if(type == BIND_LOGIN_TYPE) {
						req = String.format(
								"%s/app/%s/bind/google?unisdk_uid=%s&unisdk_token=%s&google_access_token=%s",
								unisdkGuestUrl,
								appId,
								getPropStr("UIN"),
								getPropStr("SESSION"),
								sess);
					}else{
						req = String.format(
								"%s/app/%s/unbind/google?unisdk_uid=%s&unisdk_token=%s&google_access_token=%s",
								unisdkGuestUrl,
								appId,
								getPropStr("UIN"),
								getPropStr("SESSION"),
								sess);
					}
				}
				
				// 只记录不含令牌参数的请求路径
				UniSdkUtils.d(TAG, "requestUidSess url:" + req.split("\\?")[0]);
				// http get请求
				NetUtil.wget(req, new WgetDoneCallback() {
					@Override
					public void ProcessResult(String res) {
						Log.d(TAG, "requestUidSess res length:" + (res == null ? 0 : res.length()));
						// Three failure kinds give different messages: an empty or null reply is
						// "network error", unparsable JSON or a missing field is "request error",
						// and an error object passes on the server's message.
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jobj = new JSONObject(res);
								if (jobj.has("error")) {
									JSONObject errObj = jobj.getJSONObject("error");
									int errCode = errObj.optInt("code");
									String message = errObj.optString("message");
									Log.e(TAG, "errCode:"+errCode+", message:"+message);
									
									//登录错误为304，跟服务器要新的设备号
									if (UNISDK_GUEST_CHANNEL.equals(loginChannel) && errCode == 304) {
										// With isInit false, this stores a fresh device id and key
										// for the next attempt but posts nothing; this login is
										// still reported as failed below.
										requestDeviceId(false);
									}
									
									cleanLoginChannel(type, loginChannel);
									
									Message msg = new Message();
									msg.arg1 = type;
									msg.what = REQUEST_LOGIN_FAIL;
									msg.obj = message;
									mHandler.sendMessage(msg);
									
								}else{
									// getString throws when user_id or access_token is missing,
									// which goes to the catch as "request error". UIN and SESSION
									// are set before the success message is posted, so the handler
									// sees the new login.
									String uin = jobj.getString("user_id");
									String session = jobj.getString("access_token");
									setPropStr("UIN", uin);
									setPropStr("SESSION", session);
									setLoginStat(1);
									
									// optBoolean yields false when a flag is absent, so missing
									// flags count as not bound (0).
									bindedStateHashMap.put(FACEBOOK_SDK, jobj.optBoolean("facebook_binded")?1:0);
									bindedStateHashMap.put(GOOGLE, jobj.optBoolean("google_binded")?1:0);
									bindedStateHashMap.put(UNISDK_GUEST_CHANNEL, jobj.optBoolean("guest_binded")?1:0);
									
									Message msg = new Message();
									msg.arg1 = type;
									msg.what = REQUEST_LOGIN_SUCCESS;
									// The handler stores this channel as the cached login channel,
									// so the next normal login reuses it.
									msg.obj = loginChannel;
									mHandler.sendMessage(msg);
								}
							}catch(Exception e) {
								Log.e(TAG, "Exception:"+e.getMessage());
								Log.e(TAG, "requestUidSess error");
								cleanLoginChannel(type, loginChannel);
								
								Message msg = new Message();
								msg.arg1 = type;
								msg.what = REQUEST_LOGIN_FAIL;
								msg.obj = "request error";
								mHandler.sendMessage(msg);
							}
						}else{
							Log.e(TAG, "requestUidSess error");
							cleanLoginChannel(type, loginChannel);
							
							Message msg = new Message();
							msg.arg1 = type;
							msg.what = REQUEST_LOGIN_FAIL;
							msg.obj = "network error";
							mHandler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * isInit decides whether results are posted: only init waits for them, while a refresh after a
	 * 304 stores the new values silently. An empty APPID is the one case that posts
	 * REQUEST_DEVICEID_FAIL regardless of isInit.
	 */
	public void requestDeviceId(final boolean isInit){
		new Thread() {
			@Override
			public void run() {
				// 1.防止没传入appID。
				String appID = getPropStr("APPID");
				if (TextUtils.isEmpty(appID)) {
					Log.e(TAG, "取到的facebook appId为空");
					mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
					return;
				}

				// Eight placeholders filled in order. The resolution is sent empty, and both
				// system_version and system_name carry the mobile OS version.
				String req = unisdkGuestUrl + "/app/%s/device?system_version=%s&mac=%s&unique_id=%s&platform=%s&device_type=%s&resolution=%s&system_name=%s";
				
				String platform = getPlatform();
				String unique_id = getUdid();
				String mobilemodel = UniSdkUtils.getMobileModel();
				String mac = UniSdkUtils.getMacAddress(myCtx);
				req = String.format(req,
						appID,
						URLEncoder.encode(UniSdkUtils.getMobileVersion()),
						URLEncoder.encode(mac),
						URLEncoder.encode(unique_id),
						platform,
						URLEncoder.encode(mobilemodel),
						"",
						URLEncoder.encode(UniSdkUtils.getMobileVersion()));

				UniSdkUtils.d(TAG, "requestDeviceId url:" + req);

				// http get请求
				NetUtil.wget(req, new WgetDoneCallback() {
					@Override
					public void ProcessResult(String res) {
						Log.d(TAG, "requestDeviceId res length:" + (res == null ? 0 : res.length()));
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jobj = new JSONObject(res);
								if (jobj.has("error")) {
									JSONObject errObj = jobj.getJSONObject("error");
									int errCode = errObj.optInt("code");
									String message = errObj.optString("message");
									Log.e(TAG, "errCode:"+errCode+", message:"+message);
									
									if(isInit) {
										mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
									}
								}else{
									// Each value goes through setSystemString, which rewrites the
									// user info file, so both are persisted before init is told it
									// succeeded.
									setSystemString(UNISDK_GUEST_DEVICEID_KEY, jobj.getString("device_id"));
									setSystemString(UNISDK_GUEST_DEVICEKEY_KEY, jobj.getString("device_key"));
									
									if(isInit) {
										mHandler.sendEmptyMessage(REQUEST_DEVICEID_SUCCESS);
									}
								}
							}catch(Exception e) {
								Log.e(TAG, "Exception:"+e.getMessage());
								Log.e(TAG, "请求device_id错误");
								
								if(isInit) {
									mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
								}
							}
						}else{
							Log.e(TAG, "请求device_id错误");
							
							if(isInit) {
								mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Swaps each friend's child SDK account id for the server's uid in place, then hands the list
	 * to the base finished method named by methodName. A null or empty list is handed over at
	 * once, with no request and no progress dialog.
	 */
	protected void requestFindUid(final String methodName, final List<AccountInfo> friends) {
		if(friends == null || friends.isEmpty()) {
			Log.d(TAG, "friends empty");
			if("onQueryAvailablesInviteesFinished".equals(methodName)) {
				queryAvailablesInviteesFinished(friends);
			}else if("onQueryFriendListFinished".equals(methodName)) {
				queryFriendListFinished(friends);
			}else if("onQueryFriendListInGameFinished".equals(methodName)) {
				queryFriendListInGameFinished(friends);
			}
			return;
		}
		
		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressDialog != null) {
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}
		});
		
		new Thread(){
			@Override
			public void run() {
				StringBuilder sbIds = new StringBuilder();
				for(AccountInfo info : friends) {
					sbIds.append("\"").append(info.getAccountId()).append("\"").append(",");
				}
				// Builds a JSON array of quoted ids: ids a and b give "a","b", and after the
				// trailing comma is cut, [ "a","b" ] without spaces. The list is non-empty here,
				// so the cut is in range.
				String uids = String.format("[%s]", sbIds.substring(0, sbIds.length()-1));
				
				String req = "";
				String appId = getPropStr("APPID");
				req = String.format(
						"%s/app/%s/finduid/facebook?uids=%s",
						unisdkGuestUrl,
						appId,
						uids);
				UniSdkUtils.d(TAG, "requestFindUid url:" + req);
				NetUtil.wget(req, new WgetDoneCallback() {
					@Override
					public void ProcessResult(String res) {
						Log.d(TAG, "requestFindUid res:" + res);
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jobj = new JSONObject(res);
								if (jobj.has("error")) {
									JSONObject errObj = jobj.getJSONObject("error");
									int errCode = errObj.optInt("code");
									String message = errObj.optString("message");
									Log.e(TAG, "errCode:"+errCode+", message:"+message);
									
									for(AccountInfo info : friends) {
										info.setAccountId("");
									}
								}else{
									for(AccountInfo info : friends) {
										// The reply is an object keyed by the original ids. An id
										// it lacks becomes "", and on any error every id is
										// blanked, so the caller always gets a list of the same
										// length.
										info.setAccountId(jobj.optString(info.getAccountId(), ""));
									}
								}
							}catch(Exception e) {
								Log.e(TAG, "Exception:"+e.getMessage());
								Log.e(TAG, "requestFindUid error");
								for(AccountInfo info : friends) {
									info.setAccountId("");
								}
							}
						}else{
							Log.e(TAG, "requestFindUid error");
							for(AccountInfo info : friends) {
								info.setAccountId("");
							}
						}
						
						if("onQueryAvailablesInviteesFinished".equals(methodName)) {
							queryAvailablesInviteesFinished(friends);
						}else if("onQueryFriendListFinished".equals(methodName)) {
							queryFriendListFinished(friends);
						}else if("onQueryFriendListInGameFinished".equals(methodName)) {
							queryFriendListInGameFinished(friends);
						}
						
						((Activity)myCtx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(progressDialog != null) {
									progressDialog.cancel();
								}
							}
						});
					}
				});
			}
		}.start();
	}
	
	//获取系统自定义属性
	private String getSystemString(String key) {
		// The three known keys come from userInfoEntity first. A null there, or any other key,
		// falls back to Settings.System under the same key name. Settings is only read here, never
		// written.
		String value = null;
		if(UNISDK_GUEST_LOGINCHANNEL_KEY.equals(key)) {
			value = userInfoEntity.getLoginChannel();
		}else if(UNISDK_GUEST_DEVICEID_KEY.equals(key)) {
			value = userInfoEntity.getDeviceId();
		}else if(UNISDK_GUEST_DEVICEKEY_KEY.equals(key)) {
			value = userInfoEntity.getDeviceKey();
		}
		
		if(value == null) {
			value = Settings.System.getString(myCtx.getContentResolver(), key);
		}
		
		return value;
	}
	
	//读取本地保存的用户信息
	private void readObject(){
		// With external storage mounted, reads <filesDir>/.data/ntUniSDK/guest/<APPID>/userInfo,
		// so APPID must already be set. Otherwise reads userInfo at the root of the app's files
		// area. Any failure keeps the default empty entity.
		ObjectInputStream ois = null;
		try {
			boolean bSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(bSdCardExist){
				//设备密钥只存于应用私有目录，其他应用读不到
				String baseDir = myCtx.getFilesDir().getAbsolutePath();
				String fileDir = baseDir + File.separator + ".data" + File.separator + "ntUniSDK" + File.separator + "guest" + File.separator + getPropStr("APPID");
				
				String userInfoPath = fileDir + File.separator + userInfoFileName;
				//私有目录还没有时，读取旧版本存于SD卡的用户信息
				if (!new File(userInfoPath).exists()) {
					// Trace: baseDir "/x/files" and path
					// "/x/files/.data/ntUniSDK/guest/7/userInfo" give the external storage root
					// plus "/.data/ntUniSDK/guest/7/userInfo".
					userInfoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + userInfoPath.substring(baseDir.length());
				}
				ois = newUserInfoInputStream(new FileInputStream(userInfoPath));
				Object object = ois.readObject();
				
				// An object of any other type is ignored, so the default empty entity stays in
				// use.
				if (object instanceof UserInfoEntity) {
					userInfoEntity = (UserInfoEntity) object;
				}
			} else {
				FileInputStream fis = myCtx.openFileInput(userInfoFileName);
				ois = newUserInfoInputStream(fis);
				Object object = ois.readObject();
				
				if (object instanceof UserInfoEntity) {
					userInfoEntity = (UserInfoEntity) object;
				}
			}
		} catch (FileNotFoundException e) {
			Log.d(TAG, e.getMessage());
		} catch (StreamCorruptedException e) {
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.d(TAG, e.getMessage());
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//只允许读取用户信息对象及其字符串字段
	private ObjectInputStream newUserInfoInputStream(InputStream in) throws IOException {
		// resolveClass accepts only the UserInfoEntity and String class names. Any other class in
		// the stream throws InvalidClassException, an IOException that readObject catches and
		// logs.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!UserInfoEntity.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in user info file");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Updates the matching field, then always rewrites the whole entity. An unrecognised key
	 * changes nothing in memory but still triggers the write.
	 */
	private void setSystemString(String key, String value) {
		if(UNISDK_GUEST_LOGINCHANNEL_KEY.equals(key)) {
			userInfoEntity.setLoginChannel(value);
		}else if(UNISDK_GUEST_DEVICEID_KEY.equals(key)) {
			userInfoEntity.setDeviceId(value);
		}else if(UNISDK_GUEST_DEVICEKEY_KEY.equals(key)) {
			userInfoEntity.setDeviceKey(value);
		}
		
		ObjectOutputStream oos = null;
		try {
			boolean bSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			// Uses the same mounted check and paths as readObject, so a write lands where the next
			// read looks only if the storage state is the same at both times.
			if(bSdCardExist){
				
				String baseDir = myCtx.getFilesDir().getAbsolutePath();
				String fileDir = baseDir + File.separator + ".data" + File.separator + "ntUniSDK" + File.separator + "guest" + File.separator + getPropStr("APPID");
				
				File fileBase = new File(fileDir);
				if (!fileBase.exists()) {
					// The directory is created on the first write; each write replaces the file's
					// contents with the current entity.
					fileBase.mkdirs();
				}
				
				String userInfoPath = fileDir + File.separator + userInfoFileName;
				File file = new File(userInfoPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(userInfoEntity);
				oos.close();
			} else {
				FileOutputStream fos = myCtx.openFileOutput(userInfoFileName, Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(userInfoEntity);
				oos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	
	//根据渠道标识调用登录接口
	private void callLoginChannel(final String loginChannel, final int type) {
		// A channel in loginSdkInstMap logs in first if needed; on retcode 0 its SESSION goes to
		// requestUidSess, otherwise failure is posted without a message. Any other key, the guest
		// one included, goes to guestLogin.
		Log.d(TAG, "loginChannel:"+loginChannel+", type:"+type);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			if (!getSdkInstByChannel(loginChannel).hasLogin()) {
				// The listener is set before login() is called, so the result of this login
				// reaches it.
				getSdkInstByChannel(loginChannel).setLoginListener(new OnLoginDoneListener() {
					@Override
					public void loginDone(int retcode) {
						if(retcode == 0) {
							requestUidSess(getSdkInstByChannel(loginChannel).getPropStr("SESSION"), type, loginChannel);
						}else{
							Message msg = new Message();
							msg.arg1 = type;
							msg.what = REQUEST_LOGIN_FAIL;
							mHandler.sendMessage(msg);
						}
					}
				}, 1);

				getSdkInstByChannel(loginChannel).login();
			}else{
				Log.d(TAG, "hasLogin");
				requestUidSess(getSdkInstByChannel(loginChannel).getPropStr("SESSION"), type, loginChannel);
			}
		}else{
			guestLogin();
		}
	}
	
	private SdkBase getSdkInstByChannel(String channel) {
		// Returns null for keys not in loginSdkInstMap; callers check containsKey first.
		return loginSdkInstMap.get(channel);
	}
	
	@Override
	public void setFloatBtnVisible(boolean visible) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).setFloatBtnVisible(visible);
		}else{
			Log.d(TAG, "unisdk guest not setFloatBtnVisible");
		}
	}
	
	@Override
	public void updateAchievement(String achievementId, int steps) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		// Game-service calls prefer the LOGIN_TYPE channel and use the cached login channel only
		// when LOGIN_TYPE maps to nothing.
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			// Registered before the call so the child's result comes back through
			// onUpdateAchievement and on to updateAchievementFinished.
			getSdkInstByChannel(loginChannel).setQueryRankListener(this, 1);
			getSdkInstByChannel(loginChannel).updateAchievement(achievementId, steps);
		}else{
			Log.d(TAG, loginChannel+ " not updateAchievement");
		}
	}
	
	@Override
	public void updateRank(String resultId, double score) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).setQueryRankListener(this, 1);
			getSdkInstByChannel(loginChannel).updateRank(resultId, score);
		}else{
			Log.d(TAG, loginChannel+ " not updateRank");
		}
		
	}
	
	@Override
	public void updateEvent(String eventId, int incrementAmount) {
		// Unlike the ranking calls, events go only to the cached login channel and ignore
		// LOGIN_TYPE.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).updateEvent(eventId, incrementAmount);
		}else{
			Log.d(TAG, "unisdk guest not updateEvent");
		}
	}

	@Override
	public void queryAvailablesInvitees() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			// Registering this wrapper routes the friend results through requestFindUid, so
			// callers get server uids, not the child SDK's ids.
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryAvailablesInvitees();
		}else{
			Log.d(TAG, loginChannel+ " not queryAvailablesInvitees");
		}
	}
	
	@Override
	public void queryFriendList() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryFriendList();
		}else{
			Log.d(TAG, loginChannel+ " not queryFriendList");
		}
	}
	
	@Override
	public void queryFriendListInGame() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryFriendListInGame();
		}else{
			Log.d(TAG, loginChannel+ " not queryFriendListInGame");
		}
	}

	@Override
	protected void queryInviterList() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)) {
			// Inviter results are not routed through this wrapper; no query listener is registered
			// here.
			getSdkInstByChannel(loginChannel).ntQueryInviterList();
		}else{
			Log.d(TAG, loginChannel+ " not queryInviterList");
		}
	}
	
	@Override
	public void queryMyAccount() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).queryMyAccount();
		}else{
			Log.d(TAG, loginChannel+ " not queryMyAccount");
		}
	}
	
	@Override
	public void queryRank(QueryRankInfo rank) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).queryRank(rank);
		}else{
			Log.d(TAG, loginChannel+ " not queryRank");
		}
	}

	@Override
	public void displayAchievement() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).displayAchievement();
		}else{
			Log.d(TAG, loginChannel+ " not displayAchievement");
		}
	}

	@Override
	public void displayLeaderboard(String id) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).displayLeaderboard(id);
		}else{
			Log.d(TAG, loginChannel+ " not displayLeaderboard");
		}
	}

	@Override
	public void displayQuests(int[] selectors) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginChannelByType = loginType2Channel();
		if (!TextUtils.isEmpty(loginChannelByType)) {
			loginChannel = loginChannelByType;
		}
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).displayQuests(selectors);
		}else{
			Log.d(TAG, loginChannel+ " not displayQuests");
		}
	}

	@Override
	public boolean openExitView() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		// Defaults to true when no child SDK is cached; otherwise the child's own answer is
		// returned.
		boolean isNeedUniSDKDialog = true;
		if (loginSdkInstMap.containsKey(loginChannel)) {
			isNeedUniSDKDialog = getSdkInstByChannel(loginChannel).openExitView();
		}else{
			Log.d(TAG, "unisdk guest not openExitView");
		}
		return isNeedUniSDKDialog;
	}
	
	@Override
	public void openGmView() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).openGmView();
		}else{
			Log.d(TAG, "unisdk guest not openGmView");
		}
	}

	@Override
	public void ccStartService() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).ccStartService();
		}else{
			Log.d(TAG, "unisdk guest not ccStartService");
		}
	}

	@Override
	public void ccStopService() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			getSdkInstByChannel(loginChannel).ccStopService();
		}else{
			Log.d(TAG, "unisdk guest not ccStopService");
		}
	}

	@Override
	public int getCCPerformance() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		// Returns 0 when no child SDK handles the call; the other getters here fall back to 0 or
		// false the same way.
		int performance = 0;
		if (loginSdkInstMap.containsKey(loginChannel)) {
			performance = getSdkInstByChannel(loginChannel).getCCPerformance();
		}else{
			Log.d(TAG, "unisdk guest not getCCPerformance");
		}
		return performance;
	}

	@Override
	public int getCCWindowState() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		int result = 0;
		if (loginSdkInstMap.containsKey(loginChannel)) {
			result = getSdkInstByChannel(loginChannel).getCCWindowState();
		}else{
			Log.d(TAG, "unisdk guest not getCCWindowState");
		}
		return result;
	}

	@Override
	public boolean isCCRecording() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		boolean result = false;
		if (loginSdkInstMap.containsKey(loginChannel)) {
			result = getSdkInstByChannel(loginChannel).isCCRecording();
		}else{
			Log.d(TAG, "unisdk guest not isCCRecording");
		}
		return result;
	}

	@Override
	public boolean isCCRecordMic() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		boolean result = false;
		if (loginSdkInstMap.containsKey(loginChannel)) {
			result = getSdkInstByChannel(loginChannel).isCCRecordMic();
		}else{
			Log.d(TAG, "unisdk guest not isCCRecordMic");
		}
		return result;
	}
	
	@Override
	public void onQueryFriendListFinished(List<AccountInfo> friends) {
		// All three friend result callbacks pass through requestFindUid, and the method name picks
		// which base finished method it calls.
		requestFindUid("onQueryFriendListFinished", friends);
	}

	@Override
	public void onQueryAvailablesInviteesFinished(List<AccountInfo> friends) {
		requestFindUid("onQueryAvailablesInviteesFinished", friends);
	}

	@Override
	public void onQueryMyAccountFinished(AccountInfo myAccount) {
	}

	@Override
	public void onApplyFriendFinished(boolean isSuccess) {
		
	}

	@Override
	public void onIsDarenUpdated(boolean isSuccess) {
		
	}

	@Override
	public void onQueryFriendListInGameFinished(List<AccountInfo> friends) {
		requestFindUid("onQueryFriendListInGameFinished", friends);
	}

	@Override
	public void onInviteFriendListFinished(List<String> friendIds) {
		
	}

	@Override
	public void onInviterListFinished(List<AccountInfo> inviters) {
	}

	@Override
	public void onQueryRankFinished(List<AccountInfo> infos) {
		// Rank results go straight through with no id translation, unlike friend lists.
		queryRankFinished(infos);
	}

	@Override
	public void onUpdateRankFinished(boolean isSuccess) {
		Log.d(TAG, "onUpdateRankFinished:"+isSuccess);
		updateRankFinished(isSuccess);
	}

	@Override
	public void onUpdateAchievement(boolean isSuccess) {
		Log.d(TAG, "onUpdateAchievement:"+isSuccess);
		updateAchievementFinished(isSuccess);
	}
	
	// 处理初始化和登录请求结果的消息
	class RequestResultCallback implements Handler.Callback {
		private OnFinishInitListener initListener;
		
		public RequestResultCallback(OnFinishInitListener initListener) {
			this.initListener = initListener;
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DEVICEID_SUCCESS: {
				Log.d(TAG, "REQUEST_DEVICEID_SUCCESS, init success...");
				// This is the one place that completes init after requestDeviceId(true) stores a
				// device id and key.
				initListener.finishInit(0);
				break;
			}
			case REQUEST_DEVICEID_FAIL:
				Log.d(TAG, "REQUEST_DEVICEID_FAIL, init fail");
				initListener.finishInit(1);
				break;
			case REQUEST_LOGIN_SUCCESS: {
				Log.d(TAG, "type:"+msg.arg1+", login success...");
				if(dialog != null && dialog.isShowing()){
					// Bind and unbind successes come here too, so the channel in msg.obj becomes
					// the cached login channel even after a bind.
					dialog.hide();
				}
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.cancel();
				}
				
				if (null != msg.toString()) {
					setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, msg.obj.toString());
				}
				
				loginDone(0);
				break;
			}
			case REQUEST_LOGIN_FAIL: {
				Log.d(TAG, "type:"+msg.arg1+", login fail");
				// The dialog is shown again only if initLoginView built one (UI mode), so the user
				// can try another channel.
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
				
				if(loginStatusTv != null) {
					if(null != msg.obj) {
						loginStatusTv.setText(msg.obj.toString());
					}
					loginStatusTv.setVisibility(View.VISIBLE);
				}
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.cancel();
				}
				if(null != msg.obj) {
					// The failure text is kept in NT_CALLBACK_MESSAGE for the caller; a child SDK
					// login failure posts no text, so the previous value stays.
					setPropStr("NT_CALLBACK_MESSAGE", msg.obj.toString());
				}
				// Every failure type, whether login, bind or unbind, is reported with the same
				// code, 10.
				loginDone(10);
				break;
			}
			}
			return true;
		}
	}
	
}
