/*
 * Connects the unified SDK base to Google Play in-app billing through IabHelper. init starts
 * billing setup and, on success, loads a locally saved purchase list. After that, checkOrder,
 * querySkuDetails, queryInventory and consume act only while initRes is true, and otherwise show a
 * not-supported toast. A successful purchase is added to purchaseList, written to a private file,
 * consumed with Google right away and reported through checkOrderDone with status 2.
 * queryInventory merges owned purchases into the same list, consumes them and reports the stored
 * list. consume(OrderInfo) then removes the stored entries whose developer payload matches the
 * order id.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SkuDetailsInfo;
import com.netease.ntunisdk.util.IabHelper;
import com.netease.ntunisdk.util.IabResult;
import com.netease.ntunisdk.util.Inventory;
import com.netease.ntunisdk.util.Purchase;
import com.netease.ntunisdk.util.SkuDetails;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SdkGoogleplay extends SdkBase{
	private static final String TAG = "UniSDK Googleplay";
	private IabHelper mHelper;
	private boolean debugMode = false;
	/**
	 * True only after a billing setup has finished successfully; it gates the billing calls,
	 * activity-result forwarding and the dispose in exit.
	 */
	private boolean initRes = false;
	/**
	 * Set while the setup started by init is still pending, so that sdkOnResume does not start a
	 * second setup on top of it.
	 */
	private boolean isInit = false;
	private static final int RC_REQUEST = 1000001; // (arbitrary) request code for
	// the purchase flow
	private List<Purchase> purchaseList;

	public SdkGoogleplay(Context context) {
		super(context);
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		this.debugMode = isDebug;
	}

	@Override
	public void init(OnFinishInitListener oninitfinish) {
		Log.i(TAG, "init");
		setPropInt("FEATURE_HAS_QUERYSKUDETAILS", 1);
		mHelper = new IabHelper(myCtx, "");
		mHelper.enableDebugLogging(debugMode);

		Log.d(TAG, "Starting setup.");
		isInit = true;
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				// Cleared first so that every outcome ends the pending state; each branch below
				// calls finishInit(0), so only initRes records whether billing became available.
				isInit = false;
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					initRes = false;
					oninitfinish.finishInit(0);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					initRes = false;
					oninitfinish.finishInit(0);
					return;
				}

				// Saved purchases are loaded only on successful setup; readObject gives an empty
				// list when the file is missing or unreadable.
				purchaseList=readObject();
				initRes = true;
				oninitfinish.finishInit(0);
			}
		});
	}

	@Override
	public void sdkOnResume(){
		// Restarts setup when the helper exists but has no bound billing service and init's setup
		// is not pending; initRes stays false until this setup succeeds, so billing calls in
		// between show the toast.
		if(mHelper!=null && mHelper.getIInAppBillingService() == null && !isInit){
			initRes = false;
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "sdkOnResume Setup ...");
					if (!result.isSuccess()) {
						initRes = false;
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						initRes = false;
						return;
					}
					initRes = true;
				}
			});
		}
	}

	@Override
	public void login() {
		// Login needs no account: fixed UIN and SESSION values are stored and reported as success.
		setPropStr("UIN", "GoogleplayUid");
		setPropStr("SESSION", "GoogleplaySession");
		setPropInt("LOGIN_STAT", 1);
		this.loginDone(0);
	}

	@Override
	public String getLoginSession() {
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}

	@Override
	public String getLoginUid() {
		return hasLogin() ? getPropStr("UIN") : "";
	}

	@Override
	public void checkOrder(OrderInfo orderinfo) {
		Log.i(TAG, "checkOrder");
		if(initRes){
			// The product id mapped to the google_play channel wins, and the generic product id is
			// the fallback when none is mapped.
			String payCode = orderinfo.getSdkPids().get(this.getChannel());
			if (TextUtils.isEmpty(payCode)) {
				payCode = orderinfo.getProductId();
			}
			Log.d(TAG, "google paly checkorder, paycode:" + payCode);
			// The order id is passed as the developer payload, which consume and the inventory
			// report later match through getDeveloperPayload; myCtx must be an Activity here.
			mHelper.launchPurchaseFlow((Activity) myCtx, payCode, RC_REQUEST,
					new PurchaseFinishedListener(orderinfo), orderinfo.getOrderId());
		}else{
			Toast.makeText(myCtx,this.getNotSupportTip(),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void logout() { }

	@Override
	public void openManager() { }

	@Override
	public String getChannel() {
		return SdkGoogleplay.getChannelSts();
	}

	public static String getChannelSts() {
		return "google_play";
	}

	@Override
	public void upLoadUserInfo() {
	}
	
	@Override
	public void exit(){
		Log.d(TAG,"exit...");
		// dispose runs only when setup succeeded; nulling mHelper makes the pending listeners
		// return early.
		if(mHelper!=null && initRes){
			mHelper.dispose();
			mHelper = null;
		}
		if(purchaseList != null){
			purchaseList.clear();
		}
		resetFields();
	}
	
	/**
	 * Holds the order being paid so that the asynchronous purchase result can be written back into
	 * it and reported.
	 */
	class PurchaseFinishedListener implements
			IabHelper.OnIabPurchaseFinishedListener {
		private OrderInfo orderInfo;

		PurchaseFinishedListener(OrderInfo orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (mHelper == null){
				return;
			}

			// A failure reports status 3 with the helper's message and stops there.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				orderInfo.setOrderStatus(3);
				orderInfo.setOrderErrReason(result.getMessage());
				checkOrderDone(this.orderInfo);
				return;
			} else {
				Log.d(TAG, "Purchase successful.");
				// The receipt JSON and signature are copied into the order, and the purchase is
				// persisted before consumption, so it stays in the saved file until
				// consume(OrderInfo) removes it.
				orderInfo.setOrderEtc(purchase.getOriginalJson());
				orderInfo.setSignature(purchase.getSignature());
				addPurchase(purchase);
				writeObject();
				//consume the product right away
				if(purchase != null){
					Log.d(TAG,"mHelper.consumeAsync...");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
			// Success is reported as status 2 without waiting for the consumption result, which
			// mConsumeFinishedListener only logs.
			orderInfo.setOrderStatus(2);
			checkOrderDone(orderInfo);
		}
	}

	private void addPurchase(Purchase newP){
		purchaseList.add(newP);
	}

	/**
	 * Overwrites the private file named after this class plus "Purchase" with the whole serialized
	 * list; errors are only printed, so the file can lag behind memory.
	 */
	private void writeObject() {
		Log.d(TAG,"writeObject, purchase count:"+purchaseList.size());
		try {
			FileOutputStream fos = myCtx.openFileOutput(SdkGoogleplay.class.getSimpleName()+"Purchase", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(purchaseList);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private List<Purchase> readObject() {
		List<Purchase> obj = new ArrayList<>();
		try {
			FileInputStream fis = myCtx.openFileInput(SdkGoogleplay.class.getSimpleName() +"Purchase");
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object tmp = ois.readObject();
			if(null != tmp){
				obj = (ArrayList)tmp;
				Log.d(TAG, "Purchase read success");
			}
			ois.close();
		} catch (FileNotFoundException e) {
			Log.d(TAG, e.getMessage());
		} catch (StreamCorruptedException e) {
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.d(TAG, e.getMessage());
		}
		Log.d(TAG, "history purchase:");
        Log.d(TAG,"Purchase Count: " + obj.size());
		for(Purchase p : obj){
             Log.d(TAG,"purchase:"+p.toString());
		}
		return obj;

	}

	@Override
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;

		// Results are forwarded only after setup succeeded; a true return from
		// handleActivityResult is only logged.
		if(initRes){
			// Pass on the activity result to the helper for handling
			if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}


	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Merges the owned purchases into the stored list and saves it, asks Google to consume the
		// queried ones, and then reports each stored entry with status 10 and the google_play
		// channel.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null) return;
			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");

			// This local holds only the queried purchases and shadows the field; the final loop
			// reaches the stored list through SdkGoogleplay.this.
			List<Purchase> purchaseList = inventory.getAllPurchases();
			Log.d(TAG,"Query inventory count:"+purchaseList.size());
			for(Purchase p : purchaseList){
				Log.d(TAG,"Query inventory:"+p.toString());
				addPurchase(p);
			}
			writeObject();
			Log.d(TAG,"mHelper.consumeAsync...");
			mHelper.consumeAsync(purchaseList, mConsumeMultiFinishedListener);

			// report every stored purchase, including earlier unconsumed ones
			for(Purchase p : SdkGoogleplay.this.purchaseList){
				Log.d(TAG,"checkOrderDone inventory:"+p.toString());
				OrderInfo orderInfo = new OrderInfo(p.getSku());
				// The developer payload carries the order id set by checkOrder, so the caller can
				// match each reported purchase to its order.
				orderInfo.setOrderId(p.getDeveloperPayload());
				orderInfo.setOrderEtc(p.getOriginalJson());
				orderInfo.setSignature(p.getSignature());
				orderInfo.setOrderStatus(10);
				orderInfo.setOrderChannel(getChannel());
				checkOrderDone(orderInfo);
			}
			Log.d(TAG, "Initial inventory query finished; checkOrderDone");
		}
	};

	@Override
	public void querySkuDetails(String itemType,List<String> SKUs) {
		Log.d(TAG, "call querySkuDetails");
		if(initRes){
			StringBuilder sb = new StringBuilder();
			ArrayList<String> skuList=new ArrayList<>();
			for(String s:SKUs){
				skuList.add(s);
				sb.append(" "+s);
			}
			Log.d(TAG,"ids:"+sb.toString());
			List<SkuDetails> skuDetailsList=mHelper.querySkuDetails(itemType, skuList);
			List<SkuDetailsInfo> skuDetailsInfoList=new ArrayList<>();
			SkuDetailsInfo skuDetailsInfo;
			for(SkuDetails skuDetails:skuDetailsList){
				skuDetailsInfo=new SkuDetailsInfo(
						skuDetails.getSku(),
						skuDetails.getType(),
						skuDetails.getPrice(),
						skuDetails.getPrice_amount_micros(),
						skuDetails.getPrice_currency_code(),
						skuDetails.getTitle(),
						skuDetails.getDescription()
				);
				Log.d(TAG,skuDetailsInfo.toString());
				skuDetailsInfoList.add(skuDetailsInfo);
			}
			this.querySkuDetailsDone(skuDetailsInfoList);
		}else{
			Toast.makeText(myCtx,this.getNotSupportTip(),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void queryInventory() {
		if(initRes){
			Log.d(TAG,"queryInventory...");
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}else{
			Toast.makeText(myCtx,this.getNotSupportTip(),Toast.LENGTH_SHORT).show();
		}
	}

	private int getNotSupportTip(){
		// Looks up the not_support_google_iap string resource by name; the result is 0 if the app
		// defines no such string.
		return myCtx.getResources().getIdentifier("not_support_google_iap", "string", myCtx.getPackageName());
	}

	@Override
	public void consume(OrderInfo orderInfo) {
		if(initRes){
			Log.d(TAG,"consume...");
			synchronized (purchaseList){
				List<Purchase> save=new ArrayList<>();
				for(Purchase p:purchaseList){
					// Every stored purchase whose payload equals the order id is collected, so
					// duplicate entries for one order are all removed together.
					if(p.getDeveloperPayload().equals(orderInfo.getOrderId())){
						save.add(p);
						Log.d(TAG, "consume purchase:" + p);
					}
				}
				Log.d(TAG, "consume size:" + save.size());
				purchaseList.removeAll(save);
				writeObject();
			}
		}else{
			Toast.makeText(myCtx,getNotSupportTip(),Toast.LENGTH_SHORT).show();
		}
	}

	//on consume finished listener
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: "
					+ result);
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		// Pairs results with purchases by index; the bound check keeps the log from reading past a
		// shorter purchase list, and failures are only logged.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results){
			Log.d(TAG, "Consumption finished");
			if(results != null && !results.isEmpty()){
				for(int i=0; i<results.size(); i++){
					IabResult r = results.get(i);
					if(i<purchases.size()){
						Log.d(TAG, String.format("query inventory consume, id:%s, sku:%s",
								purchases.get(i).getOrderId(), purchases.get(i).getSku()));
					}
					if(r.isSuccess()) {
						Log.d(TAG, "Consumption successful. Provisioning.");
					} else {
						complain("Error while consuming: " + r);
					}
				}
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	private void complain(String message) {
		Log.e(TAG, "**** Error: " + message);
	}

	@Override
	public String getSDKVersion() {
		return "3";
	}
}
