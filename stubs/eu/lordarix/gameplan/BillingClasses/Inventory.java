/*
 * Stand-in for the in-app billing helper's inventory, which is not in this repository and is
 * served by no registry. Only the members that the app calls.
 */
package eu.lordarix.gameplan.BillingClasses;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases a user owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
