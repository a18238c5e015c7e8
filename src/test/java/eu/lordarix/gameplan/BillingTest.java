/*
 * Drives the app's in-app purchases and its backup agent under Robolectric, starting from
 * StartActivity just as App.start does. Unpaid runs use the real billing helper, and their
 * purchases end in an "Item is not available" alert. Paid runs put a PaidHelper into some
 * billingHelper's mHelper. startPaid does this before StartActivity starts. The other tests do it
 * after the click that begins a purchase and before the main looper is idled, so the work that
 * click queued meets the fake store. Outcomes are read from pack 2's blocked flag in List.db, the
 * ads_on preference, the table fragment's ad container and the activities started.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import eu.lordarix.gameplan.BillingClasses.IabHelper;
import eu.lordarix.gameplan.BillingClasses.IabResult;
import eu.lordarix.gameplan.BillingClasses.Inventory;
import eu.lordarix.gameplan.BillingClasses.Purchase;
import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.DataBaseInfoObject;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The SKU the catalogue stores for database _id 2, as the first test asserts.
     */
    static final String NASH_SKU = "nash_equilibrium_database";
    /**
     * Prefix of the alert the real store gives for a refused purchase; tests append the SKU and
     * the response text exactly as the app shows them.
     */
    static final String UNPAID = "Error: Error purchasing: IabResult: Item is not available for purchase: ";

    /**
     * The store of a user who owns the given SKUs, for the tests only: put into a helper's mHelper
     * after connect. Purchases succeed and carry back the payload given, or payload when set.
     */
    static class PaidHelper extends IabHelper {
        /**
         * Fixed at construction; hasPurchase answers true only for these SKUs.
         */
        final List<String> owned;
        /**
         * When non-null it replaces the extraData the app sent, so a test can hand back a payload
         * the app never issued.
         */
        String payload;

        PaidHelper(Context context, String... owned) {
            super(context, "");
            this.owned = Arrays.asList(owned);
        }

        @Override
        public void queryInventoryAsync(boolean details, List<String> skus, QueryInventoryFinishedListener listener) {
            // Answers at once on the caller's thread with an OK result, ignoring details and skus;
            // the inventory holds nothing but the owned check.
            listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "ok"), new Inventory() {
                @Override
                public boolean hasPurchase(String sku) {
                    return owned.contains(sku);
                }
            });
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            // Ignores act and requestCode and reports success immediately; echoing extraData lets
            // the app's payload check pass unless payload was set.
            listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "ok"),
                    new Purchase(sku, payload != null ? payload : extraData));
        }
    }

    /** App.start with a store that owns the given SKUs. */
    static MainActivity startPaid(String... owned) {
        // Only created, so PaidHelper is in place before start, resume and the work they queue.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).create();
        start.get().billingHelper.mHelper = new PaidHelper(start.get(), owned);
        start.start().resume().visible();
        App.idle();
        // Pops the MainActivity intent StartActivity launched; unlike App.start the target class
        // is not asserted here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        App.idle();
        return main;
    }

    /**
     * Looks only at the ListView's attached children and matches whole texts through
     * List.contains, so "Nash Equilibrium" never matches the "Nash Eq. Sample" row; on no match
     * the drawer's texts go into the error.
     */
    static void clickDrawerRow(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.drawer_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                App.idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the drawer: " + App.texts(list));
    }

    static BlockedDatabaseActivity openBlockedNash(MainActivity main) {
        clickDrawerRow(main, "Nash Equilibrium");
        // follow only peeks at the intent, so the next line pops it to keep later
        // getNextStartedActivity calls on main from returning it again.
        BlockedDatabaseActivity blocked = App.follow(main, BlockedDatabaseActivity.class);
        shadowOf(main).getNextStartedActivity();
        return blocked;
    }

    static boolean nashBlocked(Context context) {
        // A fresh helper per call reads the flag as stored now, not as any activity cached it.
        ListDataBaseHelper list = new ListDataBaseHelper(context);
        boolean blocked = list.getSKUObject(2).blocked;
        list.close();
        return blocked;
    }

    static boolean adsOn(Context context) {
        // Defaults to false, so true means the app itself wrote ads on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_on", false);
    }

    static String latestAlert() {
        // Reads the newest AlertDialog; fails with a NullPointerException when none was shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void firstStartCopiesTheDatabasesAndOpensSampleThenNashSampleFromTheDrawer() {
        MainActivity main = App.start();
        assertTrue(main.getDatabasePath("List.db").exists());
        ListDataBaseHelper list = new ListDataBaseHelper(main);
        StringBuilder rows = new StringBuilder();
        for (DataBaseInfoObject db : list.getDataBaseInfoList()) {
            // Gameplan 0 of each file is expected to carry its database's name, as the expected
            // rows show.
            DataBaseHelper file = new DataBaseHelper(main, db.filename);
            rows.append(db._id).append(' ').append(db.name).append(' ').append(db.forsale).append(' ')
                    .append(db.blocked).append(": ").append(file.getGameplanObject(0).name).append('\n');
            file.close();
            assertTrue(main.getDatabasePath(db.filename).exists());
        }
        assertEquals(NASH_SKU, list.getSKUObject(2).skuName);
        list.close();
        // The catalogue yields _id 1, 3, 2 in that order, and only pack 2 is both for sale and
        // blocked.
        assertEquals("1 Sample Game Plans false false: Sample Game Plans\n"
                + "3 Nash Eq. Sample false false: Nash Eq. Sample\n"
                + "2 Nash Equilibrium true true: Nash Equilibrium\n", rows.toString());
        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(1, main.mGameplanId);

        clickDrawerRow(main, "Nash Eq. Sample");
        // Choosing another database finishes this MainActivity and starts a new one for it.
        assertTrue(main.isFinishing());
        MainActivity sample = App.follow(main, MainActivity.class);
        assertEquals(3, sample.mDatabaseId);
        assertEquals(1, sample.mGameplanId);
        assertEquals("Nash Eq. Sample", sample.getTitle().toString());
        assertEquals("nashdatabasesample.db", sample.mTableFragment.mDatabaseFilename);
    }

    @Test
    public void inventorySyncBlocksUnpaidPacksAndUnblocksOwnedOnes() {
        MainActivity main = App.start();
        ListDataBaseHelper list = new ListDataBaseHelper(main);
        // Unblocks pack 2 and clears ads_on directly, so the next unpaid start has to restore
        // both.
        list.blockUnblockDataBase(2, 0);
        list.close();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("ads_on", false).commit();

        main = App.start();
        assertTrue(nashBlocked(main));
        assertTrue(adsOn(main));

        main = startPaid(NASH_SKU, BillingHelper.ADS_SKU);
        assertFalse(nashBlocked(main));
        assertFalse(adsOn(main));
        assertFalse(main.mTableFragment.mAdsOn);
        // No child in the container means no ad view is shown.
        assertEquals(0, main.mTableFragment.mAdsContainer.getChildCount());

        // The next unpaid start takes the pack back.
        main = App.start();
        assertTrue(nashBlocked(main));
        assertTrue(adsOn(main));
    }

    @Test
    public void removeAdsFailsUnpaidAndTurnsAdsOffWhenPaid() {
        MainActivity main = App.start();
        shadowOf(main).clickMenuItem(R.id.action_no_ads);
        App.idle();
        assertEquals(UNPAID + "turn_off_advertising (response: 4)", latestAlert());
        // Dismissing the alert leaves ads on and the single ad view in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(adsOn(main));
        assertEquals(1, main.mTableFragment.mAdsContainer.getChildCount());

        shadowOf(main).clickMenuItem(R.id.action_no_ads);
        // Set after the click and before idling, so the purchase the click queued runs against the
        // paid store.
        main.mBillingHelper.mHelper = new PaidHelper(main);
        App.idle();
        assertFalse(adsOn(main));
        assertFalse(main.mTableFragment.mAdsOn);
        assertEquals(0, main.mTableFragment.mAdsContainer.getChildCount());
        // A fresh menu shows which items onCreateOptionsMenu now makes visible after ads were
        // bought.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_no_ads).isVisible());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void buyingAPackFailsUnpaidAndOpensThePackWhenPaid() {
        MainActivity main = App.start();
        BlockedDatabaseActivity blocked = openBlockedNash(main);
        App.click(blocked.getWindow().getDecorView(), R.id.buy_database_button);
        assertEquals(UNPAID + NASH_SKU + " (response: 4)", latestAlert());
        assertTrue(nashBlocked(main));
        // A refused purchase starts nothing from the pack screen.
        assertNull(shadowOf(blocked).getNextStartedActivity());

        blocked.findViewById(R.id.buy_database_button).performClick();
        blocked.mBillingHelper.mHelper = new PaidHelper(blocked);
        App.idle();
        assertFalse(nashBlocked(main));
        // A bought pack opens at once in a new MainActivity on database 2.
        MainActivity nash = App.follow(blocked, MainActivity.class);
        assertEquals(2, nash.mDatabaseId);
        assertEquals("Nash Equilibrium", nash.getTitle().toString());
        assertEquals("nashdatabase.db", nash.mTableFragment.mDatabaseFilename);
    }

    @Test
    public void recreatedPackScreenShowsOneDescription() {
        MainActivity main = App.start();
        clickDrawerRow(main, "Nash Equilibrium");
        ActivityController<BlockedDatabaseActivity> blocked =
                Robolectric.buildActivity(BlockedDatabaseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        blocked.recreate();
        App.idle();
        // One child after recreation: the description fragment is not added a second time.
        assertEquals(1, ((ViewGroup) blocked.get().findViewById(R.id.buy_database_container)).getChildCount());
    }

    @Test
    public void purchasesAreRefusedOnAForeignPayloadOrALostConnection() {
        MainActivity main = App.start();
        BlockedDatabaseActivity blocked = openBlockedNash(main);
        blocked.findViewById(R.id.buy_database_button).performClick();
        PaidHelper forged = new PaidHelper(blocked);
        forged.payload = "NOT-MY-PAYLOAD";
        blocked.mBillingHelper.mHelper = forged;
        App.idle();
        // A payload other than the one the app sent is refused with this alert, and the pack stays
        // blocked.
        assertEquals("Error: Error purchasing. Authenticity verification failed.", latestAlert());
        assertTrue(nashBlocked(main));
        assertNull(shadowOf(blocked).getNextStartedActivity());

        // Billing closed while it sets up: no purchase, a toast instead.
        blocked.findViewById(R.id.buy_database_button).performClick();
        // Closing before the looper runs makes the queued setup fail, which the app reports with a
        // toast.
        blocked.mBillingHelper.close();
        App.idle();
        assertEquals("Can't connect to the billing service", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_no_ads);
        main.mBillingHelper.close();
        // Cleared so the next assertion can only pass on a toast raised by the menu purchase.
        ShadowToast.reset();
        App.idle();
        assertEquals("Can't connect to the billing service", ShadowToast.getTextOfLatestToast());
        assertTrue(nashBlocked(main));
        assertTrue(adsOn(main));
    }

    @Test
    public void backupAgentRegistersEveryCataloguedFileAndTheCatalogue() throws Exception {
        App.start();
        assertEquals(MyBackupAgentHelper.class.getName(),
                RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
        MyBackupAgentHelper agent = Robolectric.buildBackupAgent(MyBackupAgentHelper.class).create().get();
        // The dispatcher's helpers and the helper's file names are private fields, read by
        // reflection.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertEquals(Arrays.asList("databases"), Arrays.asList(helpers.keySet().toArray()));
        FileBackupHelper helper = (FileBackupHelper) helpers.get("databases");
        String[] files = ReflectionHelpers.getField(helper, "mFiles");
        // The catalogue's files in catalogue order, then the catalogue itself.
        String[] expected = {"samplegameplans.db", "nashdatabase.db", "nashdatabasesample.db", "List.db"};
        assertEquals(expected.length, files.length);
        for (int i = 0; i < files.length; i++) {
            // FileBackupHelper reads each name relative to the agent's files directory.
            assertEquals(agent.getDatabasePath(expected[i]).getCanonicalFile(),
                    new File(agent.getFilesDir(), files[i]).getCanonicalFile());
            // Each registered file must also exist on disk after the first start.
            assertTrue(agent.getDatabasePath(expected[i]).exists());
        }
    }
}
