package com.netease.ntunisdk;

import static org.junit.Assert.*;

import com.helpshift.Helpshift;
import com.netease.Sanguo.AppTestBase;
import com.netease.Sanguo.R;
import com.netease.Sanguo.Sanguo;
import com.netease.ntunisdk.base.*;
import com.netease.ntunisdk.util.IabHelper;
import com.netease.ntunisdk.util.Purchase;
import com.swrve.sdk.SwrveInstance;

import java.io.ObjectInputStream;
import java.util.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Collects every order-check result in arrival order.
 */
public class OtherChannelsTest extends AppTestBase {
    private final List<OrderInfo> done = new ArrayList<>();

    /**
     * The payments switch is set through a static call; turning it off keeps the next test's
     * orders unpaid.
     */
    @After
    public void paymentsOff() {
        IabHelper.setPaymentsEnabled(false);
    }

    private SdkBase start() {
        // Clearing logs lets logged() see only this launch.
        ShadowLog.clear();
        launch();
        SdkMgr.getInst().setOrderCheckListener(done::add, 1);
        return SdkMgr.getInst();
    }

    /**
     * A null pid leaves only the generic product id. Exactly one new result must arrive per order.
     */
    private OrderInfo buy(String pid, String id) {
        OrderInfo o = new OrderInfo("gem");
        o.setOrderId(id);
        if (pid != null) o.getSdkPids().put("google_play", pid);
        int n = done.size();
        SdkMgr.getInst().checkOrder(o);
        waitFor(() -> done.size() > n);
        assertEquals(n + 1, done.size());
        return o;
    }

    @SuppressWarnings("unchecked")
    private List<Purchase> stored() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("SdkGoogleplayPurchase"))) {
            return (List<Purchase>) in.readObject();
        }
    }

    @Test // job 1: unpaid (generic pid) -> 3, paid (channel pid) -> 2, stored and consumed
    public void googlePlayCheckOrder() throws Exception {
        start();
        OrderInfo o = buy(null, "o1");
        assertEquals(3, o.getOrderStatus());
        assertEquals("Payment not made for gem", o.getOrderErrReason());
        IabHelper.setPaymentsEnabled(true);
        o = buy("gp.gem", "o2");
        assertEquals(2, o.getOrderStatus());
        // orderEtc holds the purchase JSON, with the order id as developer payload. The same JSON
        // and signature are stored in SdkGoogleplayPurchase.
        assertTrue(o.getOrderEtc().contains("\"productId\":\"gp.gem\""));
        assertTrue(o.getOrderEtc().contains("\"developerPayload\":\"o2\""));
        List<Purchase> s = stored();
        assertEquals(1, s.size());
        assertEquals(o.getOrderEtc(), s.get(0).getOriginalJson());
        assertEquals(o.getSignature(), s.get(0).getSignature());
        waitFor(() -> logged("Consumption successful"));
    }

    @Test // job 1: checkOrder before billing setup finished
    public void googlePlayCheckOrderBeforeSetup() {
        // Only create() runs, so billing setup hasn't finished and checkOrder shows the
        // unsupported toast.
        Robolectric.buildActivity(Sanguo.class).create();
        SdkMgr.getInst().checkOrder(new OrderInfo("gem"));
        assertEquals(app.getString(R.string.not_support_google_iap), ShadowToast.getTextOfLatestToast());
        waitFor(() -> logged("unisdk init finished"));
    }

    @Test // job 2: restore reports stored purchases (10); consume removes by order id across restart
    public void googlePlayRestoreAndConsume() throws Exception {
        start();
        IabHelper.setPaymentsEnabled(true);
        buy(null, "o1");
        buy(null, "o2");
        done.clear();
        // Restore reports stored purchases in purchase order with status 10.
        SdkMgr.getInst().ntQueryInventory();
        waitFor(() -> !done.isEmpty());
        assertEquals(2, done.size());
        for (int i = 0; i < 2; i++) {
            OrderInfo o = done.get(i);
            assertEquals("o" + (i + 1), o.getOrderId());
            assertEquals(10, o.getOrderStatus());
            assertEquals("google_play", o.getOrderChannel());
            assertEquals("gem", o.getProductId());
            assertEquals(stored().get(i).getSignature(), o.getSignature());
        }
        // Consuming o1 removes it from the store. start() relaunches, and only o2 is reported
        // after the restart.
        SdkMgr.getInst().ntConsume(done.get(0));
        done.clear();
        start().ntQueryInventory();
        waitFor(() -> !done.isEmpty());
        assertEquals(1, done.size());
        assertEquals("o2", done.get(0).getOrderId());
    }

    @Test // job 3
    public void googlePlaySkuDetails() {
        IabHelper.addProduct("gp.gem", "inapp", "$0.99", 990000, "USD", "Gems", "A pile");
        List<String> got = new ArrayList<>();
        start().setQuerySkuDetailsListener(l -> l.forEach(d -> got.add(d.toString())), 1);
        SdkMgr.getInst().ntQuerySkuDetails("inapp", Arrays.asList("gp.gem"));
        assertEquals(List.of("SkuDetailsInfo{sku=gp.gem, type=inapp, price=$0.99, price_amount_micros=990000,"
                + " price_currency_code=USD, title=Gems, description=A pile}"), got);
    }

    /**
     * Props persist between calls, so each call sets only what changes. Exactly one new event is
     * expected per upload.
     */
    private void up(String event, Map<String, ?> payload, String func, String... kv) {
        SdkBase m = SdkMgr.getInst();
        m.setPropStr("SWRVE_FUNC", func);
        for (int i = 0; i < kv.length; i += 2) m.setPropStr(kv[i], kv[i + 1]);
        int n = SwrveInstance.getInstance().getEvents().size();
        m.ntUpLoadUserInfo();
        List<SwrveInstance.Event> e = SwrveInstance.getInstance().getEvents();
        assertEquals(n + 1, e.size());
        assertEquals(event, e.get(n).name);
        assertEquals(payload, e.get(n).payload);
    }

    @Test // job 4: init, each SWRVE_FUNC, resources update
    public void swrve() throws Exception {
        SdkBase m = start();
        assertEquals(1024, SwrveInstance.getInstance().getAppId());
        assertEquals("YOUR_SWRVE_API_KEY", SwrveInstance.getInstance().getApiKey());
        up("lvl", Map.of(), "SWRVE_FUNC_EVENT", "SWRVE_EVENT_NAME", "lvl");
        // The event name "lvl" is kept from the previous call. Payload values arrive as strings: 1
        // becomes "1", and likewise 3 becomes "3" below.
        up("lvl", Map.of("a", "1"), "SWRVE_FUNC_EVENT", "SWRVE_EVENT_PAYLOAD", "{\"a\":1}");
        // Cost and quantity arrive as integers; the currency amount 2.5 stays a decimal.
        up("purchase", Map.of("item", "axe", "currency", "gold", "cost", 5, "quantity", 2), "SWRVE_FUNC_PURCHASE",
                "SWRVE_PURCHASE_ITEM", "axe", "SWRVE_PURCHASE_CURRENCY", "gold", "SWRVE_PURCHASE_COST", "5",
                "SWRVE_PURCHASE_QUANTITY", "2");
        up("currency_given", Map.of("given_currency", "gold", "given_amount", 2.5), "SWRVE_FUNC_CURRENCYGIVEN",
                "SWRVE_CURRENCYGIVEN_CURRENCY", "gold", "SWRVE_CURRENCYGIVEN_AMOUNT", "2.5");
        // Without rewards, currencies and items are empty maps.
        Map<String, Object> iap = new HashMap<>(Map.of("quantity", 1, "product_id", "p1", "product_price", 0.99,
                "local_currency", "USD", "currencies", Map.of(), "items", Map.of()));
        up("iap", iap, "SWRVE_FUNC_IAP", "SWRVE_IAP_QUANTITY", "1", "SWRVE_IAP_PRODUCTID", "p1",
                "SWRVE_IAP_PRODUCTPRICE", "0.99", "SWRVE_IAP_CURRENCY", "USD");
        iap.put("currencies", Map.of("goldCurrency", 10));
        iap.put("items", Map.of("axe", 1));
        // Earlier IAP props are kept. The reward goldCurrency goes to currencies and axe to items,
        // both as numbers.
        up("iap", iap, "SWRVE_FUNC_IAP", "SWRVE_IAP_REWARDS", "{\"goldCurrency\":\"10\",\"axe\":\"1\"}");
        up("user_update", Map.of("lv", "3"), "SWRVE_FUNC_USERUPDATE", "SWRVE_USERUPDATE_ATTRIBUTES", "{\"lv\":3}");
        // Resource keys are "section+key". An update replaces shop+price with "7" and keeps the
        // other two.
        m.setPropStr("SWRVE_RESOURCE", "{\"shop+price\":\"5\",\"shop+tax\":\"1\",\"bag+size\":\"9\"}");
        SwrveInstance.setResources(Map.of("shop", Map.of("price", "7")));
        waitFor(() -> m.getPropStr("SWRVE_RESOURCE").contains("7"));
        JSONObject r = new JSONObject(m.getPropStr("SWRVE_RESOURCE"));
        assertEquals(3, r.length());
        assertEquals("7", r.get("shop+price"));
        assertEquals("1", r.get("shop+tax"));
        assertEquals("9", r.get("bag+size"));
    }

    @Test // job 5: install, show/user id reach the stand-in; any empty prop -> finishInit(1), no install
    public void helpshift() {
        SdkBase m = start();
        assertEquals("YOUR_HELPSHIFT_APP_ID", Helpshift.getAppId());
        assertEquals("YOUR_HELPSHIFT_DOMAIN", Helpshift.getDomain());
        m.ntShowConversation();
        assertEquals("conversation", Helpshift.getLastShown());
        m.ntShowFAQs();
        assertEquals("faqs", Helpshift.getLastShown());
        m.ntSetUserIdentifier("player7");
        assertEquals("player7", Helpshift.getUserIdentifier());
        SdkBase h = channel("helpshift");
        List<Integer> codes = new ArrayList<>();
        String[] keys = {"APPID", "APP_KEY", "DOMAIN"};
        // Each pass empties one of the three props. Each such init reports 1 and the API key stays
        // unchanged; only the last init, with all three set, reports 0 and applies them.
        for (String k : keys) {
            for (String p : keys) h.setPropStr(p, p.equals(k) ? "" : "new");
            h.init(codes::add);
        }
        assertEquals("YOUR_HELPSHIFT_API_KEY", Helpshift.getApiKey());
        for (String p : keys) h.setPropStr(p, p);
        h.init(codes::add);
        assertEquals(List.of(1, 1, 1, 0), codes);
        assertEquals("APPID/APP_KEY/DOMAIN",
                Helpshift.getAppId() + "/" + Helpshift.getApiKey() + "/" + Helpshift.getDomain());
    }
}
