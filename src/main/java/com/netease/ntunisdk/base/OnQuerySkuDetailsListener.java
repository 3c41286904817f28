package com.netease.ntunisdk.base;

import java.util.List;

/**
 * Gets the sku details a channel found after querySkuDetails.
 */
public interface OnQuerySkuDetailsListener {
    void querySkuDetailsFinished(List<SkuDetailsInfo> skuDetails);
}
