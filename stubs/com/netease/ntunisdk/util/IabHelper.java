// Stand-in for the Play in-app billing helper (IabHelper), for running this app without Google Play.
package com.netease.ntunisdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface OnConsumeMultiFinishedListener { void onConsumeMultiFinished(List<Purchase> ps, List<IabResult> rs); }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>(); // by token
    private static boolean paymentsEnabled;
    private static int orders;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context ctx;
    private Object service;

    // Test hooks: register (or replace) a product; turn payments on or off.
    public static void addProduct(String sku, String type, String price, long priceAmountMicros,
            String currencyCode, String title, String description) {
        products.put(sku, new SkuDetails(sku, type, price, priceAmountMicros, currencyCode, title, description));
    }

    public static void setPaymentsEnabled(boolean enabled) { paymentsEnabled = enabled; }

    public IabHelper(Context ctx, String base64PublicKey) { this.ctx = ctx; }

    public void enableDebugLogging(boolean enable) { }

    public void startSetup(OnIabSetupFinishedListener l) {
        main.post(() -> {
            service = new Object();
            l.onIabSetupFinished(new IabResult(0, "Setup successful."));
        });
    }

    public Object getIInAppBillingService() { return service; }

    public void dispose() { service = null; }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener l,
            String payload) {
        if (!paymentsEnabled) {
            main.post(() -> l.onIabPurchaseFinished(new IabResult(-1005, "Payment not made for " + sku), null));
            return;
        }
        long time = System.currentTimeMillis();
        String orderId = "GPA." + time + "." + (++orders), token = UUID.randomUUID().toString();
        String json = String.format("{\"orderId\":\"%s\",\"packageName\":\"%s\",\"productId\":%s,\"purchaseTime\":%d,"
                + "\"purchaseState\":0,\"developerPayload\":%s,\"purchaseToken\":\"%s\"}",
                orderId, ctx.getPackageName(), JSONObject.quote(sku), time, JSONObject.quote(payload), token);
        String signature = UUID.nameUUIDFromBytes(json.getBytes()).toString();
        Purchase p = new Purchase(orderId, sku, payload, token, json, signature);
        owned.put(token, p);
        main.post(() -> l.onIabPurchaseFinished(new IabResult(0, "Success"), p));
    }

    private static IabResult consume(Purchase p) {
        return owned.remove(p.token) != null ? new IabResult(0, "Consumed " + p.getSku())
                : new IabResult(-1006, "Item not owned: " + p.getSku());
    }

    public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
        IabResult r = consume(p);
        main.post(() -> l.onConsumeFinished(p, r));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener l) {
        List<Purchase> ps = new ArrayList<>(purchases);
        List<IabResult> rs = new ArrayList<>();
        for (Purchase p : ps) {
            rs.add(consume(p));
        }
        main.post(() -> l.onConsumeMultiFinished(ps, rs));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener l) {
        Inventory inv = new Inventory(new ArrayList<>(owned.values()));
        main.post(() -> l.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv));
    }

    public List<SkuDetails> querySkuDetails(String itemType, List<String> skus) {
        List<SkuDetails> out = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails d = products.get(sku);
            if (d != null && d.getType().equals(itemType)) {
                out.add(d);
            }
        }
        return out;
    }
}
