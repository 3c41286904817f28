// Stand-in for the Play in-app billing helper's SkuDetails, for running this app without Google Play.
package com.netease.ntunisdk.util;

public class SkuDetails {
    private final String sku, type, price, currencyCode, title, description;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type, String price, long priceAmountMicros, String currencyCode,
            String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public long getPrice_amount_micros() { return priceAmountMicros; }
    public String getPrice_currency_code() { return currencyCode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
