/*
 * Stand-in for the in-app billing helper, which is not in this repository and is served by no
 * registry; no store can be reached here. It answers as a store would for a user who has bought
 * nothing: setup succeeds, the inventory owns nothing, and every purchase flow ends in a failure
 * result. Each answer is delivered later on the main thread, as the billing service's would be.
 * Only the members that the app calls.
 */
package eu.lordarix.gameplan.BillingClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDebugLog) Log.d("IabHelper", "Billing service connected.");
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                        "Item is not available for purchase: " + sku), null);
            }
        });
    }

    /**
     * No purchase screen is ever started here, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mContext = null;
    }
}
