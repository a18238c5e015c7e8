/*
 * Runs in-app billing through IabHelper on behalf of one of three activities, chosen by a
 * class-name string. The constructor loads the SKU list from ListDataBaseHelper. connect() starts
 * setup asynchronously and reports success to that activity's connectionStatus. After a successful
 * connect, checkInventory() makes each pack's blocked flag and the ads preference match what the
 * store says was bought, then calls back StartActivity. onBuyItem() starts a purchase with a
 * random payload; the finished listener checks the payload, then turns ads off or unblocks the
 * bought pack. close() disposes the helper.
 */
package eu.lordarix.gameplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import eu.lordarix.gameplan.BillingClasses.IabHelper;
import eu.lordarix.gameplan.BillingClasses.IabResult;
import eu.lordarix.gameplan.BillingClasses.Inventory;
import eu.lordarix.gameplan.BillingClasses.Purchase;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.SKUDatabase;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    /**
     * SKU for removing ads; it is checked apart from the database SKUs in mDatabaseSKUS.
     */
    static String ADS_SKU = "turn_off_advertising";

    String TAG = "PokerGamePlan";
    /**
     * Loaded once in the constructor; inventory sync compares against the blocked flags as they
     * were then.
     */
    ArrayList<SKUDatabase> mDatabaseSKUS;
    Activity activity;
    IabHelper mHelper;
    /**
     * Preference key; true means ads are shown.
     */
    private static final String ADVERTISING_ON = "ads_on";

    /**
     * At most one of these three is set, according to the className given to the constructor.
     */
    StartActivity startActivity = null;
    BlockedDatabaseActivity blockedDatabaseActivity = null;
    MainActivity mainActivity = null;
    /**
     * Payload of the latest purchase; each onBuyItem overwrites it, so only the most recent
     * purchase can pass verification.
     */
    String mPayload;

    public BillingHelper(Activity activity, String className){
        // The name must match exactly; any other string leaves all three fields null, so the
        // callbacks reach no activity.
        if (className.equals("StartActivity"))
            this.startActivity = (StartActivity)activity;
        else if (className.equals("BlockedDatabaseActivity"))
            this.blockedDatabaseActivity = (BlockedDatabaseActivity)activity;
        else if (className.equals("MainActivity"))
            this.mainActivity = (MainActivity)activity;

        this.activity = activity;
        ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(this.activity);
        mDatabaseSKUS = listDataBaseHelper.getSKUList();
        listDataBaseHelper.close();
    }

    public void connect(){
        String base64EncodedPublicKey = new getBase64Key().getKey();
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    connectionCallback(false);
                    return;
                }

                // mHelper is null if close() ran before setup finished.
                if (mHelper == null) {
                    connectionCallback(false);
                    return;
                }

                Log.d(TAG, "Setup successful.");
                connectionCallback(true);
            }
        });
    }


    /**
     * Requires a successful connect() first, because it uses mHelper.
     */
    public void checkInventory() {
        Log.d(TAG, "Querying Inventory.");
        List<String> mSkuList = new ArrayList<String>();

        for (SKUDatabase skuDatabase : mDatabaseSKUS){
            Log.d(TAG, "SKU - " + skuDatabase.skuName + " :: db - " + skuDatabase.databaseName);
            mSkuList.add(skuDatabase.skuName);
        }

        mHelper.queryInventoryAsync(true, mSkuList, mGotInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Even when closed or failed, inventoryCallback still runs so StartActivity learns the
            // query is over.
            if (mHelper == null){
                inventoryCallback();
                return;
            }

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                inventoryCallback();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            for (SKUDatabase skuDatabase : mDatabaseSKUS){
                boolean hasBought = inventory.hasPurchase(skuDatabase.skuName);
                String boughtOrNot = hasBought ? "HAS '" : "DOES NOT HAVE '";

                Log.d(TAG, "User " + boughtOrNot + skuDatabase.databaseName + "'  BOUGHT.");

                // Four cases: bought and blocked unblocks (0); not bought and unblocked blocks
                // (1); the two matching cases write nothing.
                if (hasBought && skuDatabase.blocked){
                    // user has bought it! --- de-blocked pack
                    ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(activity);
                    boolean result1 = listDataBaseHelper.blockUnblockDataBase(skuDatabase.id, 0);
                    listDataBaseHelper.close();
                    String didWell = result1 ? " - true" : " - false";
                    Log.d(TAG, "Unblocking Database - " + skuDatabase.databaseName  + didWell);
                }

                if (!hasBought && !skuDatabase.blocked){
                    // user has not bought it! --- blocked pack
                    ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(activity);
                    boolean result2 = listDataBaseHelper.blockUnblockDataBase(skuDatabase.id, 1);
                    listDataBaseHelper.close();
                    String didWell = result2 ? " - true" : " - false";
                    Log.d(TAG, "Blocking Database - " + skuDatabase.databaseName + didWell);
                }
            }

            // Check for Ads Off
            boolean hasBought = inventory.hasPurchase(ADS_SKU);
            String didWell = hasBought ? " - true" : " - false";
            Log.d(TAG, "Check Ads Off bought- " + didWell);
            SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = shPref.edit();

            // Written on every successful query, so the flag tracks the store both ways; commit
            // writes synchronously.
            if (hasBought){
                Log.d(TAG, "Turning Off Ads");
                editor.putBoolean(ADVERTISING_ON, false);
                editor.commit();
            }
            else{
                Log.d(TAG, "Turning On Ads");
                editor.putBoolean(ADVERTISING_ON, true);
                editor.commit();
            }

            // Only StartActivity receives this callback.
            inventoryCallback();
        }
    };


    public void onBuyItem(String skuDatabase) {
        Log.d(TAG, "Buying item '" + skuDatabase + "' started");
        // Fifteen characters drawn from a 36-character alphabet give 36^15 possible payloads.
        mPayload = generateString(15);
        // The result comes back through the activity's onActivityResult, which must pass it to
        // mHelper.handleActivityResult.
        mHelper.launchPurchaseFlow(activity, skuDatabase, 10001, mPurchaseFinishedListener, mPayload);
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Purchase failure.");
                complain("Error purchasing: " + result);
                return;
            }
            // A purchase whose developer payload differs from mPayload is rejected, and nothing is
            // unlocked.
            if (!verifyDeveloperPayload(purchase, mPayload)) {
                Log.d(TAG, "Purchase verify failure.");
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d(TAG, "Purchase successful.");

            // The ads SKU turns off ads; any other SKU is treated as a database pack name.
            if (purchase.getSku().equals(ADS_SKU))
                noAdsBought();
            else
                unlockDatabase(purchase.getSku());
        }
    };

    private String generateString(int length) {
        // SecureRandom picks each character uniformly from these 36 characters.
        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String output = sb.toString();

        return output;
    }

    /**
     * Logs the error, then shows it in a dialog on the bound activity.
     */
    private void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Calls the first non-null activity in this order: StartActivity, BlockedDatabaseActivity,
     * MainActivity.
     */
    private void connectionCallback(boolean result){
        if (startActivity != null)
            startActivity.connectionStatus(result);
        else if (blockedDatabaseActivity != null)
            blockedDatabaseActivity.connectionStatus(result);
        else if (mainActivity != null)
            mainActivity.connectionStatus(result);
    }

    private void inventoryCallback(){
        if (startActivity != null)
            startActivity.inventoryStatusFinished();
    }

    private void noAdsBought(){
        if (mainActivity != null)
            mainActivity.turnOffAds();
    }

    private void unlockDatabase(String skuDatabase){
        ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(activity);
        // Unblocks by SKU name, unlike the inventory path, which works by database id.
        boolean result = listDataBaseHelper.blockUnblockDataBase(skuDatabase, 0);
        listDataBaseHelper.close();
        String didWell = result ? " - true" : " - false";
        Log.d(TAG, "Unlocking Database - " + skuDatabase  + didWell);
        blockedDatabaseActivity.onBoughtDatabase();
    }

    public void close(){
        // Setting mHelper to null makes pending listeners return early and a second close do
        // nothing.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Returns true only when the purchase's payload equals the expected string exactly.
     */
    boolean verifyDeveloperPayload(Purchase p, String MY_PAYLOAD) {
        String payload = p.getDeveloperPayload();

        if(payload.equals(MY_PAYLOAD))
            return true;
        else
            return false;
    }
}
