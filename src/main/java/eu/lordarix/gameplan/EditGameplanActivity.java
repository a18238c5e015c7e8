package eu.lordarix.gameplan;

import android.content.Intent;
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
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import java.util.Locale;

/**
 * Hosts four tabs for editing one gameplan. The starting intent must carry the "database" and
 * "gameplanId" extras.
 */
public class EditGameplanActivity extends AppCompatActivity {

    private static final String ARG_PARAM_GP = "gameplanId";
    private static final String ARG_PARAM_DBNAME = "database";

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

    private EditGameplanFragmentBL mFragmentBlinds;

    private String mDatabaseFilename;
    private int mGameplanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gameplan);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setIcon(R.drawable.logo);
        // Without extras, b is null and the next line throws.
        Bundle b = getIntent().getExtras();
        mDatabaseFilename = b.getString(ARG_PARAM_DBNAME);
        mGameplanId = b.getInt(ARG_PARAM_GP);
        setTitle(R.string.title_edit_gameplan);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        final int color = getResources().getColor(R.color.green_from_logo);
        tabsStrip.setIndicatorColor(color);
        tabsStrip.setTextColor(color);
        tabsStrip.setViewPager(mViewPager);
        tabsStrip.setBackgroundColor(Color.WHITE);

        // Only onPageSelected does work. Selecting the blinds tab, position 1, makes its fragment
        // re-read blindsOn from the database and swap its child view to match.
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1){
                    mFragmentBlinds.checkBlindsOn();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_gameplan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity, the same as the Up arrow.
        finish();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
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
                    return EditGameplanFragmentGP.newInstance(mGameplanId, mDatabaseFilename);
                case 1:
                    // Kept in a field so the page listener can call checkBlindsOn on it.
                    mFragmentBlinds = EditGameplanFragmentBL.newInstance(mGameplanId, mDatabaseFilename);
                    return mFragmentBlinds;
                case 2:
                    return EditGameplanFragmentCAT.newInstance(mGameplanId, mDatabaseFilename);
                case 3:
                    return EditGameplanFragmentLEG.newInstance(mGameplanId, mDatabaseFilename);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity gets its pages back from the fragment manager, without getItem.
            Object item = super.instantiateItem(container, position);
            if (position == 1) mFragmentBlinds = (EditGameplanFragmentBL) item;
            return item;
        }

        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as removed whenever
            // notifyDataSetChanged is called on this adapter.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased with the default locale, so the casing follows the device
            // language.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
                case 3:
                    return getString(R.string.title_section4).toUpperCase(l);
            }
            return null;
        }
    }
}
