/*
 * Connects the Swrve analytics SDK to the UniSDK plugin interface. init starts the Swrve singleton
 * from the APPID and APP_KEY properties. It also registers a listener that rewrites the
 * SWRVE_RESOURCE JSON property with resolved attribute values each time resources update. Activity
 * lifecycle callbacks are forwarded to the same singleton. upLoadUserInfo works as a dispatcher:
 * callers set SWRVE_FUNC and its matching SWRVE_* properties on SdkMgr first, and the chosen
 * tracking call then reads them.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.swrve.sdk.ISwrveResourcesListener;
import com.swrve.sdk.SwrveIAPRewards;
import com.swrve.sdk.SwrveInstance;
import com.swrve.sdk.SwrveResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSwrve extends SdkBase{
	private static final String TAG = "UniSDK swrve";

	public SdkSwrve(Context ctx) {
		super(ctx);
	}

	@Override
	public void init(OnFinishInitListener initListener) {
		setPropInt("FEATURE_HAS_SWRVE", 1);
		Log.i(TAG, "try swrve init");
		
		// APPID must parse as an int, or NumberFormatException stops init before the listener is
		// registered and before finishInit is called.
		SwrveInstance.getInstance().onCreate((Activity)myCtx, Integer.parseInt(getPropStr("APPID")), getPropStr("APP_KEY"));

		SwrveInstance.getInstance().setResourcesListener(new ISwrveResourcesListener() {
			public void onResourcesUpdated() {
				String strResource = SdkMgr.getInst().getPropStr("SWRVE_RESOURCE");

				if (!TextUtils.isEmpty(strResource)) {
					try {
						SwrveResourceManager resourceManager = SwrveInstance.getInstance().getResourceManager();
						JSONObject jsonResource = new JSONObject(strResource);

						// keys have the form "resourceId+attributeId", values are the defaults
						for (Iterator<String> it = jsonResource.keys(); it.hasNext();) {
							final String key = it.next();

							// Each key must contain "+"; for example "shop+price" yields resource
							// "shop" and attribute "price", split at the first "+".
							String resourceId = key.substring(0, key.indexOf("+"));
							String attributeId = key.substring((key.indexOf("+") + 1), key.length());
							String value = jsonResource.getString(key);
							// The stored value serves as the default, so the JSON value stays
							// unchanged when Swrve has no such attribute.
							value = resourceManager.getAttributeAsString(resourceId, attributeId, value);
							jsonResource.put(key, value);
						}
						// Writing the result back means later updates use the last resolved values
						// as their defaults.
						SdkMgr.getInst().setPropStr("SWRVE_RESOURCE", jsonResource.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Success is reported once the listener is registered; resource values arrive later
		// through the callback.
		initListener.finishInit(0);
	}
 
	@Override
	public void login() {
		Log.i(TAG, "try swrve login");
	}

	@Override
	public String getLoginSession() {
		// The stored SESSION is returned only after login; otherwise callers get the literal
		// "not_login".
		return hasLogin()?getPropStr("SESSION"):"not_login";
	}

	@Override
	public String getLoginUid() {
		return hasLogin()?getPropStr("UIN"):"";
	}

	@Override
	public void checkOrder(OrderInfo order) {
		Log.i(TAG, "try swrve checkOrder");
	}

	@Override
	public void logout() {
	}

	@Override
	public void openManager() {
	}

	@Override
	public void sdkOnPause() {
		SwrveInstance.getInstance().onPause();
	}

	@Override
	public void sdkOnResume() {
		if ( myCtx != null ){
			// The Activity cast here relies on myCtx being the same Activity passed to onCreate in
			// init.
			SwrveInstance.getInstance().onResume((Activity)myCtx);
		}
	}

	@Override
	public void sdkOnDestroy() {
		if ( myCtx != null ){
			SwrveInstance.getInstance().onDestroy((Activity)myCtx);
		}
	}

	@Override
	public String getChannel() {
		return getChannelSts();
	}
	@Override
	public void sdkOnLowMemory() {
		SwrveInstance.getInstance().onLowMemory();
	}
	public static String getChannelSts(){
		return "swrve";
	}

	@Override
	public void upLoadUserInfo() {
		// SWRVE_FUNC selects the branch, so it has to be set together with that branch's
		// properties before this call.
		String func = SdkMgr.getInst().getPropStr("SWRVE_FUNC");

		if (func.equals("SWRVE_FUNC_EVENT")) {
			String eventName = SdkMgr.getInst().getPropStr("SWRVE_EVENT_NAME");
			String strEventPayload = SdkMgr.getInst().getPropStr("SWRVE_EVENT_PAYLOAD");

			if (TextUtils.isEmpty(strEventPayload)) {
				SwrveInstance.getInstance().event(eventName);
			} else {
				Map mapEventPayload = new HashMap<String, String>();

				try {
					// If the payload is not valid JSON, the exception is logged and the event is
					// still sent with an empty map.
					mapEventPayload = OrderInfo.jsonToMap(new JSONObject(strEventPayload));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SwrveInstance.getInstance().event(eventName, mapEventPayload);
			}
		} else if (func.equals("SWRVE_FUNC_PURCHASE")) {
			String item = SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_ITEM");
			String currency = SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_CURRENCY");
			// Cost and quantity must be integer strings; for example "10" and "2" record a
			// purchase costing 10 for 2 of the item.
			int cost = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_COST"));
			int quantity = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_QUANTITY"));

			SwrveInstance.getInstance().purchase(item, currency, cost, quantity);
		} else if (func.equals("SWRVE_FUNC_CURRENCYGIVEN")) {
			String givenCurrency = SdkMgr.getInst().getPropStr("SWRVE_CURRENCYGIVEN_CURRENCY");
			// The amount is parsed as a double, so a value such as "12.5" is accepted.
			double givenAmount = Double.parseDouble(SdkMgr.getInst().getPropStr("SWRVE_CURRENCYGIVEN_AMOUNT"));

			SwrveInstance.getInstance().currencyGiven(givenCurrency, givenAmount);
		} else if (func.equals("SWRVE_FUNC_IAP")) {
			int quantity = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_IAP_QUANTITY"));
			String productId = SdkMgr.getInst().getPropStr("SWRVE_IAP_PRODUCTID");
			double productPrice = Double.parseDouble(SdkMgr.getInst().getPropStr("SWRVE_IAP_PRODUCTPRICE"));
			String currency = SdkMgr.getInst().getPropStr("SWRVE_IAP_CURRENCY");
			String strRewards = SdkMgr.getInst().getPropStr("SWRVE_IAP_REWARDS");

			if (TextUtils.isEmpty(strRewards)) {
				SwrveInstance.getInstance().iap(quantity, productId, productPrice, currency);
			} else {
				SwrveIAPRewards purchaseRewards = new SwrveIAPRewards();

				try {
					JSONObject jsonRewards = new JSONObject(strRewards);

					for (Iterator<String> it = jsonRewards.keys(); it.hasNext();) {
						final String key = it.next();
						int value = Integer.parseInt(jsonRewards.getString(key));

						// Keys containing "Currency" count as currency rewards and all others as
						// items; for example {"goldCurrency":"100","sword":"1"} adds 100
						// goldCurrency and 1 sword.
						if (key.contains("Currency")) {
							purchaseRewards.addCurrency(key, value);
						} else {
							purchaseRewards.addItem(key, value);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rewards added before a JSON failure are still sent with the IAP.
				SwrveInstance.getInstance().iap(quantity, productId, productPrice, currency, purchaseRewards);
			}
		} else if (func.equals("SWRVE_FUNC_USERUPDATE")) {
			String strAttributes = SdkMgr.getInst().getPropStr("SWRVE_USERUPDATE_ATTRIBUTES");

			try {
				// When the attributes are not valid JSON, no user update is sent at all.
				Map mapAttributes = OrderInfo.jsonToMap(new JSONObject(strAttributes));

				SwrveInstance.getInstance().userUpdate(mapAttributes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			UniSdkUtils.w(TAG, "uploadUserInfo unknown func: " + func);
		}
	}

	@Override
	public String getSDKVersion() {
		// The adapter reports this fixed version string.
		return "2.8";
	}
}
