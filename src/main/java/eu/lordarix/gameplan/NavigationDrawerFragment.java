/*
 * Runs a navigation drawer that lists the gameplans of the selected database and all databases,
 * each section with its own add and delete row, and reports picks to the host activity. The host
 * must call setUp after onCreateView has inflated the layout. setUp loads the selected database
 * and gameplan, builds the list adapter and wires an ActionBarDrawerToggle to the DrawerLayout.
 * Row clicks go through selectItem, which closes the drawer and passes an id and a type (1
 * gameplan, 2 database) to NavigationDrawerCallbacks. The two delete-mode flags are shared by the
 * adapter's discard buttons, item clicks and the delete listeners, and are cleared when the drawer
 * closes or after a deletion.
 */
package eu.lordarix.gameplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.DataBaseInfoObject;
import eu.lordarix.gameplan.Objects.GameplanObject;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_DB_ID = "param_dbname";
    private static final String ARG_PARAM_GP = "param_gp";

    private ListView mListView;
    private LinearLayout mDrawerLinearLayout;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * refreshLists swaps this adapter's lists in place and then notifies it.
     */
    public NavigationDrawerListAdapter mListViewAdapter;

    /**
     * Holds the id last passed to selectItem, not a list position; it is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when onCreate got saved state; setUp then does not open the drawer automatically.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * While true, tapping a gameplan row asks to delete it instead of selecting it; the gameplan
     * discard button toggles this.
     */
    private boolean mDeleteGameplanActive = false;
    /**
     * While true, tapping a database row asks to delete it instead of opening it; the database
     * discard button toggles this.
     */
    private boolean mDeleteDatabaseActive = false;
    /**
     * Ids of the current database and gameplan, used to highlight rows and to detect deletion of
     * the current item; 0 is replaced in setUp by the id of the loaded object.
     */
    int mParamDB;
    int mParamGP;
    DataBaseInfoObject mSelectedDatabase;
    GameplanObject mSelectedGameplan;

    /**
     * The ids are stored as fragment arguments so they are recreated with the fragment; onCreate
     * copies them into mParamDB and mParamGP.
     */
    public static NavigationDrawerFragment newInstance(int selectedDBId, int selectedGPId) {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_DB_ID, selectedDBId);
        args.putInt(ARG_PARAM_GP, selectedGPId);
        fragment.setArguments(args);
        return fragment;
    }
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // False until the user has opened the drawer once; setUp uses it to open the drawer on its
        // own.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Arguments exist only when the fragment was built through newInstance; otherwise both ids
        // stay 0.
        if (getArguments() != null) {
            mParamDB = getArguments().getInt(ARG_PARAM_DB_ID);
            mParamGP = getArguments().getInt(ARG_PARAM_GP);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onCreateOptionsMenu add the global menu while the drawer is open.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept so setUp can find the list view inside it; setUp fails if it runs before this.
        mDrawerLinearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return mDrawerLinearLayout;
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has assigned the DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The ids passed here replace any ids read from the arguments in onCreate.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int selectedDB, int selectedGP) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mParamDB = selectedDB;
        mParamGP = selectedGP;

        // lets get the list of databases and gameplans to construct out listview
        ListDataBaseHelper databaseListHelper = new ListDataBaseHelper(getActivity());

        // lets get selected database
        mSelectedDatabase = databaseListHelper.getDataBaseInfoObject(mParamDB);
        // With id 0 the loaded object's own _id becomes the selection, so later highlight and
        // delete checks compare against a real id.
        if(mParamDB == 0) {
            mParamDB = mSelectedDatabase._id;
        }

        // Gameplans are read from the selected database's file, so the first section always shows
        // that database's gameplans.
        DataBaseHelper db = new DataBaseHelper(getActivity(), mSelectedDatabase.filename);

        // lets get selected gameplan
        mSelectedGameplan = db.getGameplanObject(mParamGP);
        if(mParamGP == 0) {
            mParamGP = mSelectedGameplan._id;
        }

        mListView = (ListView) mDrawerLinearLayout.findViewById(R.id.drawer_listview);

        // Both lists are handed over as loaded; the row layout they produce is described on the
        // adapter.
        mListViewAdapter = new NavigationDrawerListAdapter(databaseListHelper.getDataBaseInfoList(), db.getGameplanList(), getActivity());
        mListView.setAdapter(mListViewAdapter);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // getActionBar casts the host to AppCompatActivity, so the host must be one.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Rebuilding the rows and clearing both flags together resets delete mode: every
            // rebuilt discard button is freshly inflated with its inactive icon.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mListViewAdapter.notifyDataSetChanged();
                setDeleteButtonsUnactive();
                // After the fragment is detached getActivity cannot be used, so the menu refresh
                // is skipped.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The first manual open is saved, so later launches no longer open the drawer
                // automatically.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Opens the drawer on a first launch, but not when the fragment is rebuilt from saved
            // state.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what makes the onDrawerOpened and onDrawerClosed
        // overrides above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    // type: 1 = gameplan, 2 = database
    private void selectItem(int id, int type) {

        mCurrentSelectedPosition = id;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if(mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(id, type);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes the host activity implement NavigationDrawerCallbacks; the exception
            // is rethrown with a clearer message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem never reaches an activity that is detached.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon and opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int id, int type);
    }

    /**
     * Flattens both sections into one list: a label, the gameplans, a gameplan button row, a
     * label, the databases, a database button row.
     */
    private class NavigationDrawerListAdapter extends BaseAdapter {
        ArrayList<GameplanObject> gameplanList;
        ArrayList<DataBaseInfoObject> databaseList;
        Context context;

        public NavigationDrawerListAdapter(ArrayList<DataBaseInfoObject> databaseList, ArrayList<GameplanObject> gameplanList, Context context) {
            this.databaseList = databaseList;
            this.gameplanList = gameplanList;
            this.context = context;
        }


        @Override
        public int getCount() {
            // two labels and two button rows besides the list items
            return gameplanList.size() + databaseList.size() + 4;
        }

        @Override
        public Object getItem(int position) {
            // With 3 gameplans and 2 databases the count is 9: 0 label, 1 to 3 gameplans, 4
            // gameplan buttons, 5 label, 6 and 7 databases, 8 database buttons.
            if(position == 0) {
                return "label1";
            } else if (position > 0 && position <= gameplanList.size()) {
                return gameplanList.get(position - 1);
            } else if (position == gameplanList.size() + 1) {
                return "buttons1";
            } else if (position == gameplanList.size() + 2) {
                return "label2";
            } else if (position > gameplanList.size() + 2 && position <= gameplanList.size() + 2 + databaseList.size()) {
                // Subtracting the gameplan count plus 3 turns the position into a list index; with
                // 3 gameplans, position 6 gives index 0.
                return databaseList.get(position - (gameplanList.size() + 3));
            } else {
                return "buttons2";
            }
        }

        @Override
        public long getItemId(int position) {
            // Data rows return the object's _id; labels and button rows return 0.
            if (position > 0 && position <= gameplanList.size()) {
                return gameplanList.get(position - 1)._id;
            } else if (position > gameplanList.size() + 2 && position <= gameplanList.size() + 2 + databaseList.size()) {
                return databaseList.get(position - (gameplanList.size() + 3))._id;
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused; every call inflates a new row, so listeners, colours
            // and icons never carry over from a recycled row.
            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(position == 0) {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer_labels, parent, false);
                TextView text = (TextView) convertView.findViewById(R.id.navigationdrawer_labels_textview);
                text.setText(R.string.gameplans);
            } else if (position > 0 && position <= gameplanList.size()) {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer, parent, false);
                final GameplanObject gameplanObjectItem = (GameplanObject) getItem(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.navigationdrawer_listitem_image);
                TextView name = (TextView) convertView.findViewById(R.id.navigationdrawer_listitem_text);
                name.setText(gameplanObjectItem.name);
                // The captured id is used for both the click and the highlight check.
                final int itemId = (int) getItemId(position);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mDeleteGameplanActive) {
                            selectItem(itemId, 1);
                        } else {
                            // Both dialog buttons share one listener, which acts only on
                            // BUTTON_POSITIVE, so No just closes the dialog.
                            new AlertDialog.Builder(context).setMessage("Are you sure to delete this gameplan?")
                                    .setPositiveButton("Yes", new deleteGameplanClickListener(context, itemId))
                                    .setNegativeButton("No", new deleteGameplanClickListener(context, itemId))
                                    .show();
                        }
                    }
                });
                // Highlights the current gameplan with the logo green, the active icon and white
                // text.
                if (itemId == mParamGP) {
                    convertView.setBackgroundColor(Color.parseColor(getString(R.color.green_from_logo)));
                    icon.setImageResource(R.drawable.ic_action_gameplan_active_icon);
                    name.setTextColor(Color.WHITE);
                }
            } else if (position == gameplanList.size() + 1) {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer_buttons, parent, false);
                ImageButton add = (ImageButton) convertView.findViewById(R.id.navigation_drawer_button_add);
                add.setOnClickListener(new OnAddGameplanButtonListener());
                ImageButton delete = (ImageButton) convertView.findViewById(R.id.navigation_drawer_button_delete);
                // Each tap flips gameplan delete mode, and the icon shows whether it is on.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageButton button = (ImageButton) view;
                        if (mDeleteGameplanActive == false) {
                            mDeleteGameplanActive = true;
                            button.setImageResource(R.drawable.ic_action_discard_active);
                        } else {
                            mDeleteGameplanActive = false;
                            button.setImageResource(R.drawable.ic_action_discard);
                        }
                    }
                });
            } else if (position == gameplanList.size() + 2) {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer_labels, parent, false);
                TextView text = (TextView) convertView.findViewById(R.id.navigationdrawer_labels_textview);
                text.setText(R.string.databeses);
            } else if (position > gameplanList.size() + 2 && position <= gameplanList.size() + 2 + databaseList.size()) {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer, parent, false);
                final DataBaseInfoObject dataBaseInfoObject = (DataBaseInfoObject) getItem(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.navigationdrawer_listitem_image);
                icon.setImageResource(R.drawable.ic_action_database_icon);
                TextView name = (TextView) convertView.findViewById(R.id.navigationdrawer_listitem_text);
                name.setText(dataBaseInfoObject.name);
                final int itemId = (int) getItemId(position);
                // Captured here so the delete listener can refuse to delete forsale databases.
                final boolean itemForsale = ((DataBaseInfoObject) getItem(position)).forsale;

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mDeleteDatabaseActive) {
                            // A blocked database is not selected; BlockedDatabaseActivity opens
                            // with its id under "databaseId".
                            if (!dataBaseInfoObject.blocked) {
                                selectItem(itemId, 2);
                            } else {
                                Intent activity = new Intent(context, BlockedDatabaseActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("databaseId", dataBaseInfoObject._id);
                                activity.putExtras(bundle);
                                startActivity(activity);
                            }

                        } else {
                            new AlertDialog.Builder(context).setMessage("Are you sure to delete this database?")
                                    .setPositiveButton("Yes", new deleteDatabaseClickListener(context, itemId, itemForsale))
                                    .setNegativeButton("No", new deleteDatabaseClickListener(context, itemId, itemForsale))
                                    .show();
                        }
                    }
                });

                // The blocked icon is shown only when the database is both forsale and blocked;
                // the highlight below replaces it for the current database.
                if (dataBaseInfoObject.forsale && dataBaseInfoObject.blocked) {
                    icon.setImageResource(R.drawable.ic_action_database_blocked_icon);
                }

                if (itemId == mParamDB) {
                    convertView.setBackgroundColor(Color.parseColor(getString(R.color.green_from_logo)));
                    icon.setImageResource(R.drawable.ic_action_database_icon_active);
                    name.setTextColor(Color.WHITE);
                }
            } else {
                convertView = inflater.inflate(R.layout.listitem_navigationdrawer_buttons, parent, false);
                ImageButton add = (ImageButton) convertView.findViewById(R.id.navigation_drawer_button_add);
                add.setOnClickListener(new OnAddDatabaseButtonListener());
                ImageButton delete = (ImageButton) convertView.findViewById(R.id.navigation_drawer_button_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageButton button = (ImageButton) view;
                        if (mDeleteDatabaseActive == false) {
                            mDeleteDatabaseActive = true;
                            button.setImageResource(R.drawable.ic_action_discard_active);
                        } else {
                            mDeleteDatabaseActive = false;
                            button.setImageResource(R.drawable.ic_action_discard);
                        }
                    }
                });
                // Bottom padding on the last row of the list.
                convertView.setPadding(0, 0, 0, 40);
            }
            return convertView;
        }
    }

    /**
     * The last database id is read before and after the dialog; if it changed, a database was
     * added and is selected. If the last id is 5 before and 6 after, selectItem(6, 2) runs.
     */
    private class OnAddDatabaseButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // lets check what was last database
            final int lastDatabase = new ListDataBaseHelper(getActivity()).getLastId();
            AddDatabaseDialog addDatabaseDialog = new AddDatabaseDialog(getActivity());
            addDatabaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // check now last database and call new item
                    int lastItem = new ListDataBaseHelper(getActivity()).getLastId();
                    if (lastDatabase != lastItem) {
                        selectItem(lastItem, 2);
                    }
                }
            });
            addDatabaseDialog.show();

        }
    }

    private class OnAddGameplanButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Same before-and-after check as for databases, but with gameplan ids from the
            // selected database's file.
            final int lastGameplan = new DataBaseHelper(getActivity(), mSelectedDatabase.filename).getLastGameplanId();
            AddGameplanDialog addGameplanDialog = new AddGameplanDialog(getActivity(), mSelectedDatabase.filename);
            addGameplanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // check now last gameplan and call new item
                    int lastItem = new DataBaseHelper(getActivity(), mSelectedDatabase.filename).getLastGameplanId();
                    if (lastGameplan != lastItem) {
                        selectItem(lastItem, 1);
                    }
                }
            });
            addGameplanDialog.show();
        }
    }

    /**
     * Deletes one gameplan from the selected database after a Yes answer.
     */
    private class deleteGameplanClickListener implements DialogInterface.OnClickListener {
        int gpId;
        Context context;
        public deleteGameplanClickListener(Context context, int gpId) {
            this.gpId = gpId;
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DataBaseHelper db = new DataBaseHelper(context, mSelectedDatabase.filename);
                // A database always keeps at least one gameplan: with a count of 1 only a toast is
                // shown.
                if (db.countGameplans() > 1) {
                    db.deleteGameplan(gpId);
                    db.close();
                    // The lists are reloaded and delete mode ends before the host is told about a
                    // new selection.
                    refreshLists();
                    setDeleteButtonsUnactive();
                    if (gpId == mParamGP) {
                        // If the current gameplan was deleted, 0 is passed so the host picks a new
                        // gameplan.
                        selectItem(0, 1);
                    }
                } else {
                    Toast.makeText(context, R.string.cant_delete_last_gameplan, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletes one database after a Yes answer, unless it is the last database or forsale.
     */
    private class deleteDatabaseClickListener implements DialogInterface.OnClickListener {
        int dbId;
        Context context;
        boolean forsale;
        public deleteDatabaseClickListener(Context context, int dbId, boolean forsale) {
            this.dbId = dbId;
            this.context = context;
            this.forsale = forsale;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ListDataBaseHelper dataBases = new ListDataBaseHelper(context);
                if (dataBases.countDatabases() > 1) {
                    if (!forsale) {
                        dataBases.deleteDatabase(dbId);
                        refreshLists();
                        setDeleteButtonsUnactive();
                        if (dbId == mParamDB) {
                            // If the current database was deleted, 0 is passed so the host picks a
                            // new database.
                            selectItem(0, 2);
                        }
                    } else {
                        Toast.makeText(context, R.string.cant_delete_this_database, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.cant_delete_last_database, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the title with standard navigation mode while the global menu is shown.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private ActionBar getActionBar() {
        return((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    private void setDeleteButtonsUnactive() {
        mDeleteGameplanActive = false;
        mDeleteDatabaseActive = false;
    }

    /**
     * Reloads both lists and redraws the drawer. Gameplans come from mSelectedDatabase's file, and
     * only setUp assigns that field.
     */
    public void refreshLists() {
        DataBaseHelper db = new DataBaseHelper(getActivity(), mSelectedDatabase.filename);
        mListViewAdapter.gameplanList = db.getGameplanList();
        db.close();
        ListDataBaseHelper databaseHelper = new ListDataBaseHelper(getActivity());
        mListViewAdapter.databaseList = databaseHelper.getDataBaseInfoList();
        databaseHelper.close();
        mListViewAdapter.notifyDataSetChanged();
    }
}
