/*
 * Hosts six swipeable tabs for editing the info of a gameplan and of the blinds level, position,
 * category, range and legend selected before. Their ids arrive as intent extras. onCreate reads
 * the extras and looks up the range's legends so the last tab can open on the first one. It then
 * connects SectionsPagerAdapter to the ViewPager and the tab strip. The adapter builds each page's
 * fragment on demand from the stored ids and the database name.
 */
package eu.lordarix.gameplan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;
import java.util.Locale;

public class EditInfoActivity extends AppCompatActivity {

    /**
     * Keys under which the launching intent must put its extras.
     */
    private static final String ARG_GP = "gameplanId";
    private static final String ARG_BL = "blindsId";
    private static final String ARG_POS = "positionId";
    private static final String ARG_CAT = "categoryId";
    private static final String ARG_RNG = "rangeId";
    private static final String ARG_DB = "database";

    private String mDatabaseName;
    private int mGameplanId;
    private int mBlindsId;
    private int mPositionsId;
    private int mCategoryId;
    private int mRangeId;

    /**
     * Legends of the selected range; only its first entry is used, as the id the legend tab opens
     * on.
     */
    private ArrayList<LegendObject> mLegendList;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_info);

        ActionBar actionBar = getSupportActionBar();
        // DISPLAY_HOME_AS_UP shows the up arrow, whose press arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setIcon(R.drawable.logo);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for any id extra that is absent.
        mDatabaseName = bundle.getString(ARG_DB);
        mGameplanId = bundle.getInt(ARG_GP);
        mBlindsId = bundle.getInt(ARG_BL);
        mPositionsId = bundle.getInt(ARG_POS);
        mCategoryId = bundle.getInt(ARG_CAT);
        mRangeId = bundle.getInt(ARG_RNG);

        DataBaseHelper db = new DataBaseHelper(this, mDatabaseName);
        mLegendList = db.getRangeLegends(mRangeId);
        db.close();

        setTitle(R.string.title_activity_edit_info);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The same logo green is used for both the indicator and the tab text.
        final int greenColor = getResources().getColor(R.color.green_from_logo);
        tabs.setIndicatorColor(greenColor);
        tabs.setTextColor(greenColor);
        tabs.setViewPager(mViewPager);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        } else if(id==android.R.id.home){
            // Up closes this activity and returns to the previous screen.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position){

                case 0:
                    return EditInfoFragmentGP.newInstance(mDatabaseName,mGameplanId);
                case 1:
                    return EditInfoFragmentBL.newInstance(mDatabaseName,mGameplanId,mBlindsId);
                case 2:
                    return EditInfoFragmentPOS.newInstance(mDatabaseName,mGameplanId,mPositionsId);
                case 3:
                    return EditInfoFragmentCAT.newInstance(mDatabaseName,mGameplanId,mCategoryId);
                case 4:
                    return EditInfoFragmentRNG.newInstance(mDatabaseName,mGameplanId,mRangeId);
                case 5:
                    // Opens the legend page on the range's first legend, or passes 0 when the
                    // range has none.
                    if (mLegendList.size()>0) {
                        return EditInfoFragmentLEG.newInstance(mDatabaseName, mGameplanId, mLegendList.get(0)._id);
                    } else {
                        return EditInfoFragmentLEG.newInstance(mDatabaseName, mGameplanId, 0);
                    }
            }
            // Positions outside 0 to 5 get null; getCount keeps the pager within that range.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells the ViewPager, whenever the adapter reports a change,
            // that no existing page keeps its place, so every page is rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases handled in getItem and getPageTitle.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are upper-cased using the device's default locale.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.gameplan).toUpperCase(l);
                case 1:
                    return getString(R.string.blinds_level).toUpperCase(l);
                case 2:
                    return getString(R.string.position).toUpperCase(l);
                case 3:
                    return getString(R.string.category).toUpperCase(l);
                case 4:
                    return getString(R.string.table).toUpperCase(l);
                case 5:
                    return getString(R.string.range).toUpperCase(l);
            }
            return null;
        }
    }
}
