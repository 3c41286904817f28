package com.netease.ntunisdk.base;

/**
 * Immutable once constructed. Only toString reads the fields.
 */
public class SkuDetailsInfo {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    public SkuDetailsInfo(String sku, String type, String price, long priceAmountMicros,
                          String priceCurrencyCode, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        // The price keys are logged as price_amount_micros and price_currency_code rather than as
        // the field names, so log searches must use those spellings.
        return "SkuDetailsInfo{sku=" + sku + ", type=" + type + ", price=" + price
                + ", price_amount_micros=" + priceAmountMicros + ", price_currency_code=" + priceCurrencyCode
                + ", title=" + title + ", description=" + description + "}";
    }
}
