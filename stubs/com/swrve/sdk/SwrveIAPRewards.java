// Stand-in for the Swrve analytics SDK's IAP rewards, for running this app without Swrve.
package com.swrve.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SwrveIAPRewards {
    final Map<String, Integer> currencies = new LinkedHashMap<>();
    final Map<String, Integer> items = new LinkedHashMap<>();

    public void addCurrency(String name, int amount) { currencies.put(name, amount); }
    public void addItem(String name, int amount) { items.put(name, amount); }
}
