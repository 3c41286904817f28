// Stand-in for the Swrve analytics SDK (SwrveInstance), for running this app without Swrve.
package com.swrve.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwrveInstance {
    public static final class Event {
        public final String name;
        public final Map<String, Object> payload;

        Event(String name, Map<String, ?> payload) {
            this.name = name;
            this.payload = new LinkedHashMap<>(payload);
        }
    }

    private static final SwrveInstance instance = new SwrveInstance();
    private final SwrveResourceManager resourceManager = new SwrveResourceManager();
    private String state = "new";
    private final List<Event> events = new ArrayList<>();
    private ISwrveResourcesListener listener;
    private boolean loaded;
    private int appId;
    private String apiKey;

    public static SwrveInstance getInstance() { return instance; }

    // Run/test hook: loads resources (resourceId -> attributeId -> value), then tells the listener.
    public static void setResources(Map<String, Map<String, String>> resources) {
        instance.resourceManager.resources = new HashMap<>(resources);
        instance.loaded = true;
        instance.notifyListener();
    }

    private void notifyListener() {
        ISwrveResourcesListener l = listener;
        if (l != null && loaded) {
            new Handler(Looper.getMainLooper()).post(l::onResourcesUpdated);
        }
    }

    public int getAppId() { return appId; }
    public String getApiKey() { return apiKey; }
    public String getState() { return state; }
    public List<Event> getEvents() { return new ArrayList<>(events); }

    public void onCreate(Activity activity, int appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        state = "created";
    }

    public void setResourcesListener(ISwrveResourcesListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public SwrveResourceManager getResourceManager() { return resourceManager; }
    public void onPause() { state = "paused"; }
    public void onResume(Activity activity) { state = "resumed"; }
    public void onDestroy(Activity activity) { state = "destroyed"; }
    public void onLowMemory() { }

    public void event(String name) { event(name, Map.of()); }
    public void event(String name, Map<String, ?> payload) { events.add(new Event(name, payload)); }

    public void purchase(String item, String currency, int cost, int quantity) {
        event("purchase", Map.of("item", item, "currency", currency, "cost", cost, "quantity", quantity));
    }

    public void currencyGiven(String currency, double amount) {
        event("currency_given", Map.of("given_currency", currency, "given_amount", amount));
    }

    public void iap(int quantity, String productId, double price, String currency) {
        iap(quantity, productId, price, currency, new SwrveIAPRewards());
    }

    public void iap(int quantity, String productId, double price, String currency, SwrveIAPRewards rewards) {
        event("iap", Map.of("quantity", quantity, "product_id", productId, "product_price", price,
                "local_currency", currency, "currencies", rewards.currencies, "items", rewards.items));
    }

    public void userUpdate(Map<String, ?> attributes) { event("user_update", attributes); }
}
