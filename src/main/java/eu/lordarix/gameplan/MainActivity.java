/*
 * Hosts the main screen. On creation it works out which database file, and which gameplan inside
 * it, to show, using saved state first, then intent extras, then the first entries. It hands those
 * ids to the navigation drawer and a table fragment, and sets the title from the gameplan's name.
 * Choosing a drawer item does not swap fragments: it relaunches this activity with the new ids as
 * extras and finishes the current instance. Results from the range editor, the settings screen and
 * the billing flow all come back through onActivityResult, which updates the table fragment's
 * filter ids and refreshes it. connectionStatus and turnOffAds are public callbacks for buying the
 * no-ads option.
 */
package eu.lordarix.gameplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.DataBaseInfoObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Acts as the drawer's selection callback and the info fragment's note-refresh callback.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, InfoFragment.InfoFragmentCallback {

    private static final String TAG = "PGP MainActivity";

    // All for without ads option
    private static final String ADVERTISING_ON = "ads_on";
    /**
     * Product id passed to onBuyItem once billing connects. mBillingHelper is only created when
     * the no-ads menu item is chosen, so until then it stays null.
     */
    final String NO_ADS_SKU = "turn_off_advertising";
    BillingHelper mBillingHelper;

    /**
     * For Analytics
     */
    public static GoogleAnalytics analytics;
    /**
     * Both statics are reassigned on every onCreate, so each new instance replaces the shared
     * tracker.
     */
    public static Tracker tracker;

    /**
     * UI Fragments
     */
    TableFragment mTableFragment;

    NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Arguments
     */
    final String ARG_PARAM_DB = "databaseId";
    /**
     * The same keys are used for intent extras and for saved instance state, so a relaunch and a
     * recreation are read the same way in onCreate.
     */
    final String ARG_PARAM_GP = "gameplanId";
    // Values
    DataBaseInfoObject mDataBaseInfoObject;
    /**
     * In the extras, zero means not chosen, because Bundle.getInt returns 0 for a missing key.
     */
    int mDatabaseId;
    int mGameplanId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         * Set Google Analytics
         */
        analytics = GoogleAnalytics.getInstance(this);
        // hits are dispatched every 1800 seconds (half an hour)
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Exceptions, the advertising id and activity starts are reported through this tracker
        // from here on.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        /**
         *  Prepare Navigation Drawer
         */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setIcon(R.drawable.logo);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);

        /**
         * Check settings and set result depend on it
         */
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // set Keep Screen On.
        if (settings.getBoolean("block_screen", false)) {
            // The block_screen preference defaults to false. The same check is repeated when the
            // settings screen returns (request 10), so a change applies without a restart.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //Set buttons size
        setButtonsSize(settings);

        /**
         *  Set In Activity Start Table Data
         */
        ListDataBaseHelper lBaseHelper = new ListDataBaseHelper(this);
        Bundle bundle = getIntent().getExtras();

        // Sources are taken in priority order. Example: picking database 5 in the drawer
        // relaunches with db=5 and gp=0, so the second branch runs and the gameplan comes from
        // database 5's own file. Extras that are missing, or that carry db=0, fall through to the
        // third branch.
        if (savedInstanceState != null) {//Check saved instance state
            mDatabaseId = savedInstanceState.getInt(ARG_PARAM_DB);
            mGameplanId = savedInstanceState.getInt(ARG_PARAM_GP);
            // get DataBaseInfoObject
            mDataBaseInfoObject = lBaseHelper.getDataBaseInfoObject(mDatabaseId);
        } else if (bundle != null && bundle.getInt(ARG_PARAM_DB) != 0) {//Check Bundle
            mDatabaseId = bundle.getInt(ARG_PARAM_DB);

            // get databaseInfoObject
            mDataBaseInfoObject = lBaseHelper.getDataBaseInfoObject(mDatabaseId);

            // set gameplanId
            if (bundle.getInt(ARG_PARAM_GP) != 0) {
                mGameplanId = bundle.getInt(ARG_PARAM_GP);
            } else {
                // A gameplan id of zero means none was chosen, so the helper is asked for the
                // object at argument 0 and its real _id is kept. This way the title lookup below
                // gets a concrete id.
                DataBaseHelper sBaseHelper = new DataBaseHelper(this, mDataBaseInfoObject.filename);
                mGameplanId = sBaseHelper.getGameplanObject(0)._id;
                // Each DataBaseHelper is opened for a single read and closed straight away.
                sBaseHelper.close();
            }

        } else {//Or read from Database First Id(0)
            // get DataBaseInfoObject(0) from database
            mDataBaseInfoObject = lBaseHelper.getDataBaseInfoObject(0);
            // The stored id replaces the zero used for the lookup, so saved state and drawer
            // relaunches carry a concrete database id.
            mDatabaseId = mDataBaseInfoObject._id;

            // Get first gameplanId
            DataBaseHelper sBaseHelper = new DataBaseHelper(this, mDataBaseInfoObject.filename);
            mGameplanId = sBaseHelper.getGameplanObject(0)._id;
            sBaseHelper.close();
        }
        // The list helper is shared by all three branches and is closed only after the one that
        // ran.
        lBaseHelper.close();

        /**
         * Set up the drawer.
         */
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Must run after the ids are resolved, since the drawer is given the final database and
        // gameplan ids.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                mDatabaseId,
                mGameplanId);

        /**
         *  Set default table
         */
        if (savedInstanceState == null) {
            // On a fresh start the table is created for the resolved file and gameplan, with three
            // zero arguments.
            mTableFragment = TableFragment.newInstance(mDataBaseInfoObject.filename, mGameplanId, 0, 0, 0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, mTableFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has already restored the table, so it is
            // looked up by container id instead of adding a second one.
            mTableFragment = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        /*
         * Set Activity Title
         */
        DataBaseHelper sBaseHelper = new DataBaseHelper(this, mDataBaseInfoObject.filename);
        // The title is read from the gameplan's row, using a separate short-lived helper on the
        // same file.
        setTitle(sBaseHelper.getGameplanObject(mGameplanId).name);
        sBaseHelper.close();
    }

    /**
     * Set Button Size
     */
    private void setButtonsSize(SharedPreferences settings) {
        // The preference is stored as a string and parsed. Values other than 1 to 3 leave the
        // theme unchanged, and a non-numeric string makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(settings.getString("buttons_size", "2"))) {
            case 1:
                setTheme(R.style.Theme_Pokergameplan_SmallButtons);
                break;
            case 2:
                setTheme(R.style.Theme_Pokergameplan_MediumButtons);
                break;
            case 3:
                setTheme(R.style.Theme_Pokergameplan_LargeButtons);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the user's current state
        outState.putInt(ARG_PARAM_DB, mDatabaseId);
        // These two ids are what the first branch of onCreate reads back on recreation.
        outState.putInt(ARG_PARAM_GP, mGameplanId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Hide No More Ads It already purchased
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // ADVERTISING_ON defaults to true, so the no-ads item stays visible until turnOffAds
        // stores false.
        if (!settings.getBoolean(ADVERTISING_ON, true)) {
            menu.findItem(R.id.action_no_ads).setVisible(false);
        }

        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // go to Settings activity
            Intent intent = new Intent(this, SettingActivity.class);
            // Request code 10 selects the settings branch in onActivityResult.
            startActivityForResult(intent, 10);
            return true;
        } else if (id == R.id.action_no_ads) {
            // A new helper is made on each tap. connectionStatus later uses this same instance to
            // start the purchase.
            mBillingHelper = new BillingHelper(this, "MainActivity");
            mBillingHelper.connect();
        }
        /**
         * R.id.about_menu for About
         */
        else if (item.getItemId() == R.id.about_menu) {
            AboutDialog dialog = new AboutDialog(this);
            dialog.show();
        }
        // Only the settings item returns early. The no-ads and about items, and any others, fall
        // through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the named database from the app's database directory into the download folder of
     * external storage, reporting the outcome in a toast. Any exception is caught and its message
     * is shown instead.
     */
    private void saveDatabase(String dbName) {
        try {
            File sdCardDir = Environment.getExternalStorageDirectory();

            if (sdCardDir.canWrite()) {
                String backupDBPath = "//download//" + dbName;
                File currentDB = getDatabasePath(dbName);
                File backupDB = new File(sdCardDir, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies up to src.size() bytes starting at position 0 and
                    // returns the number copied, which is the size shown in the toast.
                    long size = dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    Toast.makeText(this, "Database saved (size: " + size + ")",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Database don't exist",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Can't write on SD",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Type 1 means a gameplan and type 2 means a database. Any other type relaunches with the
     * current ids unchanged.
     */
    @Override
    public void onNavigationDrawerItemSelected(int id, int type) {
        /**
         * Start new With new Data Base
         */
        if (type == 1) { // gameplan selected
            mGameplanId = id;
        }
        else if (type == 2) { // database selected
            mDatabaseId = id;
            // Resetting to zero makes the relaunched onCreate pick the first gameplan of the new
            // database. Example: type 2 with id 3 gives db=3, gp=0.
            mGameplanId = 0;
        }
        //Start Activity
        Intent gameplanIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM_GP, mGameplanId);
        bundle.putInt(ARG_PARAM_DB, mDatabaseId);
        gameplanIntent.putExtras(bundle);
        startActivity(gameplanIntent);
        // The current instance is finished so the relaunched one replaces it rather than piling up
        // behind it.
        finish();
    }

    /**
     * For info fragment callback
     */
    @Override
    public void refreshNote() {
        // Relies on mTableFragment having been set in onCreate, either freshly created or
        // restored.
        mTableFragment.refresh();
    }

    /**
     * Result from RangeEdit
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are handled as follows: 1 is the range editor, 10 is settings, 10001 is
        // billing, and any other code refreshes both the table and the drawer lists.
        Log.d(TAG, "requestCode-" + requestCode + "  resultCode-" + resultCode);

        if (requestCode == 1) { // range add/edit/delete
            if (data != null) {

                // Non-zero ids overwrite the table fragment's current filters. A zero, which is
                // also what a missing extra gives, keeps the current filter.
                int blindsId = data.getIntExtra("blindsId", 0);

                if (blindsId != 0)
                    mTableFragment.mBlindsId = blindsId;

                int positionId = data.getIntExtra("positionId", 0);
                if (positionId != 0)
                    mTableFragment.mPositionId = positionId;

                int categoryId = data.getIntExtra("categoryId", 0);
                if (categoryId != 0)
                    mTableFragment.mCategoryId = categoryId;

                // startNew values 1, 2 and 3 reopen the editor with option 1 (new, rangeId 0), 2
                // (edit) or 3 (delete). Each reuses request code 1, so its result loops back into
                // this branch. Example: startNew=2 and rangeId=7 open the editor with option 2 for
                // range 7. The three ids are passed as returned, zeros included.
                int whatToDo = data.getIntExtra("startNew", 0);
                int rangeId = data.getIntExtra("rangeId", 0);
                if (whatToDo == 1) {
                    //Start RangeEditActivity for new Range
                    Intent rangeEditIntent = new Intent(this, AddEditRangeActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rangeId", 0);// New Range Id always 0;
                    mBundle.putInt("option", 1);
                    mBundle.putString("database", mDataBaseInfoObject.filename);
                    mBundle.putInt("gameplanId", mGameplanId);
                    mBundle.putInt("blindsId", blindsId);
                    mBundle.putInt("positionId", positionId);
                    mBundle.putInt("categoryId", categoryId);
                    rangeEditIntent.putExtras(mBundle);
                    startActivityForResult(rangeEditIntent, 1);
                } else if (whatToDo == 2) {
                    //Start RangeEditActivity edit Range
                    Intent rangeEditIntent = new Intent(this, AddEditRangeActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rangeId", rangeId);
                    mBundle.putInt("option", 2);
                    mBundle.putString("database", mDataBaseInfoObject.filename);
                    mBundle.putInt("gameplanId", mGameplanId);
                    mBundle.putInt("blindsId", blindsId);
                    mBundle.putInt("positionId", positionId);
                    mBundle.putInt("categoryId", categoryId);
                    rangeEditIntent.putExtras(mBundle);
                    startActivityForResult(rangeEditIntent, 1);
                } else if (whatToDo == 3) {
                    //Start RangeEditActivity delete Range
                    Intent rangeEditIntent = new Intent(this, AddEditRangeActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rangeId", rangeId);
                    mBundle.putInt("option", 3);
                    mBundle.putString("database", mDataBaseInfoObject.filename);
                    mBundle.putInt("gameplanId", mGameplanId);
                    mBundle.putInt("blindsId", blindsId);
                    mBundle.putInt("positionId", positionId);
                    mBundle.putInt("categoryId", categoryId);
                    rangeEditIntent.putExtras(mBundle);
                    startActivityForResult(rangeEditIntent, 1);
                }

                // The table is refreshed whether or not the editor was reopened.
                mTableFragment.refresh();
            } else {
                Log.d(TAG, "mainActivity result: data = null ");
                mTableFragment.refresh();

            }
        } else if (requestCode == 10) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // Button size and the keep-screen-on flag are read again from the updated preferences
            // before the table is redrawn.
            setButtonsSize(settings);
            mTableFragment.refresh();
            mTableFragment.getView().invalidate();

            // Keep Screen On.
            if (settings.getBoolean("block_screen", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        } else if (requestCode == 10001) {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            // Pass on the activity result to the helper for handling
            if (mBillingHelper.mHelper == null) {
                return;
            }

            // handleActivityResult returns false when the billing code did not consume the result,
            // and in that case it is passed on to the superclass.
            if (!mBillingHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        } else { // refresh Table Data and List View
            mTableFragment.refresh();
            mNavigationDrawerFragment.refreshLists();
        }
    }

    /**
     * Callback connection status.
     *
     * @param result True if connection established.
     */
    public void connectionStatus(boolean result) {
        // On success the no-ads product is requested through the same helper. On failure the user
        // only sees a toast.
        if (result) {//If connected buy No AD option
            mBillingHelper.onBuyItem(NO_ADS_SKU);
        } else {
            Toast.makeText(this, R.string.cant_connected_to_billing,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback -> Turn off advertising when option is bought.
     */
    public void turnOffAds() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ADVERTISING_ON, false);
        // commit writes synchronously, so onCreateOptionsMenu and later launches see the flag at
        // once.
        editor.commit();
        // The ad views are removed and the fragment's flag is cleared immediately, without waiting
        // for a relaunch.
        mTableFragment.mAdsContainer.removeAllViews();
        mTableFragment.mAdsOn = false;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the activity's own layout without attaching it, leaving attachment to the
            // fragment manager.
            View rootView = inflater.inflate(R.layout.activity_main, container, false);
            return rootView;
        }
    }

}
