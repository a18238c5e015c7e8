/*
 * Stand-in for the in-app billing helper's purchase record, which is not in this repository and
 * is served by no registry. Only the members that the app calls.
 */
package eu.lordarix.gameplan.BillingClasses;

/**
 * One bought item: its SKU and the developer payload that was sent with the purchase.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
