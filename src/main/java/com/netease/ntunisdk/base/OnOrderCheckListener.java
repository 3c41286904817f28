package com.netease.ntunisdk.base;

/**
 * Gets the order after a check; its status and error reason are set on it.
 */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);
}
