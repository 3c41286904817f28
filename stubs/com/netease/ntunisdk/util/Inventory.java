// Stand-in for the Play in-app billing helper's Inventory, for running this app without Google Play.
package com.netease.ntunisdk.util;

import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) { this.purchases = purchases; }

    public List<Purchase> getAllPurchases() { return purchases; }
}
