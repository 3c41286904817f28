package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One purchase. The product id is fixed at creation; the rest is set on the order as it is
 * checked.
 */
public class OrderInfo {
    private final String productId;
    private final Map<String, String> sdkPids = new HashMap<String, String>();
    private String orderId;
    /**
     * 0 until a status is set.
     */
    private int orderStatus;
    private String orderErrReason;
    private String orderEtc;
    private String signature;
    private String orderChannel;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    /** Channel → the product id that channel sells this product under. */
    public Map<String, String> getSdkPids() {
        // Returns the map itself, not a copy, so callers add channel ids to it directly.
        return sdkPids;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getOrderEtc() {
        return orderEtc;
    }

    public void setOrderEtc(String orderEtc) {
        this.orderEtc = orderEtc;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    /** The object's top-level members as strings. */
    public static Map<String, String> jsonToMap(JSONObject json) {
        // A HashMap, so the object's key order is not kept.
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = json.keys(); it.hasNext();) {
            String key = it.next();
            // Nested objects and arrays come out as their JSON text, and numbers as their decimal
            // text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
