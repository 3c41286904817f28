// Stand-in for the Play in-app billing helper's Purchase, for running this app without Google Play.
package com.netease.ntunisdk.util;

import java.io.Serializable;

public class Purchase implements Serializable {
    private static final long serialVersionUID = 1L;
    final String orderId, sku, payload, token, json, signature;

    Purchase(String orderId, String sku, String payload, String token, String json, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.payload = payload;
        this.token = token;
        this.json = json;
        this.signature = signature;
    }

    public String getOrderId() { return orderId; }
    public String getSku() { return sku; }
    public String getDeveloperPayload() { return payload; }
    public String getOriginalJson() { return json; }
    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "Purchase(orderId=" + orderId + ", sku=" + sku + ", payload=" + payload + ", token=" + token + ")";
    }
}
