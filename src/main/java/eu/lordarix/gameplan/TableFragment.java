/*
 * Builds the main table for one gameplan: spinners for blinds level, position and category, a
 * chart, a legend list, action buttons, an ad slot and a child InfoFragment for notes. loadTable
 * resolves the three ids against the gameplan's lists, looks up the range for them and paints it.
 * OnChoiceListener changes one id and calls refresh, which reloads and passes the ids on to the
 * InfoFragment. The ids live in fields shared by all these paths and survive recreation through
 * onSaveInstanceState. The add, edit, delete and gameplan buttons start activities from the host
 * activity, whose results reach MainActivity.
 */
package eu.lordarix.gameplan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.BlindsObject;
import eu.lordarix.gameplan.Objects.CategoryObject;
import eu.lordarix.gameplan.Objects.GameplanObject;
import eu.lordarix.gameplan.Objects.LegendObject;
import eu.lordarix.gameplan.Objects.PositionObject;
import eu.lordarix.gameplan.Objects.RangeObject;

import java.util.ArrayList;

/**
 * The main screen's table of one gameplan: the blinds level, position and category to show, the
 * chart of the range stored for them with its legends, the notes, and the actions on the range.
 * An id of 0 takes the first of its list.
 */
public class TableFragment extends Fragment {

    /**
     * Argument keys; the blinds, position and category keys also name the saved-state entries.
     */
    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanId";
    private static final String ARG_BL = "blindsId";
    private static final String ARG_POS = "positionId";
    private static final String ARG_CAT = "categoryId";
    /**
     * Key in the default shared preferences; a missing value counts as ads on.
     */
    private static final String ADVERTISING_ON = "ads_on";

    String mDatabaseFilename;
    int mGameplanId;
    int mBlindsId;
    int mPositionId;
    int mCategoryId;
    /**
     * Id of the range shown, or 0 when none exists for the current blinds, position and category.
     */
    int mRangeId;

    FrameLayout mAdsContainer;
    boolean mAdsOn;

    Spinner mBlindsSpinner;
    Spinner mPositionSpinner;
    Spinner mCategorySpinner;
    /**
     * Each list's order matches its spinner's positions, which OnChoiceListener uses as indexes.
     */
    ArrayList<BlindsObject> mBlindsList;
    ArrayList<PositionObject> mPositionList;
    ArrayList<CategoryObject> mCategoryList;
    TextView[] mCells;
    LinearLayout mLegendsLayout;
    /**
     * Fixed order add, edit, delete, gameplan; loadTable enables indexes 1 and 2 by mRangeId.
     */
    Button[] mButtons;
    InfoFragment mInfoFragment;

    public static TableFragment newInstance(String databaseFilename, int gameplanId, int blindsId,
                                            int positionId, int categoryId) {
        TableFragment fragment = new TableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseFilename);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_BL, blindsId);
        args.putInt(ARG_POS, positionId);
        args.putInt(ARG_CAT, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment keeps the choice it last showed rather than its first arguments.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // The database and gameplan are read from the arguments in every case; only the three ids
        // come from saved state when it exists.
        mDatabaseFilename = getArguments().getString(ARG_DB);
        mGameplanId = getArguments().getInt(ARG_GP);
        mBlindsId = state.getInt(ARG_BL);
        mPositionId = state.getInt(ARG_POS);
        mCategoryId = state.getInt(ARG_CAT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ids loadTable settled on, which may differ from the arguments once a 0 has
        // been resolved to a first entry.
        outState.putInt(ARG_BL, mBlindsId);
        outState.putInt(ARG_POS, mPositionId);
        outState.putInt(ARG_CAT, mCategoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);

        mBlindsSpinner = (Spinner) view.findViewById(R.id.table_blinds_spinner);
        mPositionSpinner = (Spinner) view.findViewById(R.id.table_position_spinner);
        mCategorySpinner = (Spinner) view.findViewById(R.id.table_category_spinner);
        // Each spinner gets its own listener instance; the listener tells them apart by comparing
        // the parent with the spinner fields.
        mBlindsSpinner.setOnItemSelectedListener(new OnChoiceListener());
        mPositionSpinner.setOnItemSelectedListener(new OnChoiceListener());
        mCategorySpinner.setOnItemSelectedListener(new OnChoiceListener());

        // The chart is built once per view; loadTable only repaints it.
        mCells = Hands.buildChart((LinearLayout) view.findViewById(R.id.table_chart));
        mLegendsLayout = (LinearLayout) view.findViewById(R.id.table_legends);

        mButtons = new Button[]{(Button) view.findViewById(R.id.table_button_add),
                (Button) view.findViewById(R.id.table_button_edit),
                (Button) view.findViewById(R.id.table_button_delete),
                (Button) view.findViewById(R.id.table_button_gameplan)};
        // Add, edit and delete open the range editor with options 1, 2 and 3.
        for (int i = 0; i < 3; i++) {
            final int option = i + 1;
            mButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRangeEditor(option);
                }
            });
        }
        mButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gameplan editor receives only the database and the gameplan.
                Intent intent = new Intent(getActivity(), EditGameplanActivity.class);
                intent.putExtra("database", mDatabaseFilename);
                intent.putExtra("gameplanId", mGameplanId);
                // Any code but 1, 10 and 10001 makes MainActivity refresh the table and the drawer.
                getActivity().startActivityForResult(intent, 2);
            }
        });

        mAdsContainer = (FrameLayout) view.findViewById(R.id.table_ads_container);
        mAdsOn = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(ADVERTISING_ON, true);
        // When ads are on, the slot holds only a placeholder text.
        if (mAdsOn) {
            TextView ad = new TextView(getActivity());
            ad.setText(R.string.ad_placeholder);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setPadding(16, 24, 16, 24);
            mAdsContainer.addView(ad);
        }

        // loadTable runs before the InfoFragment is made, so the fragment gets ids already
        // resolved from 0 to real entries, along with the current range id.
        loadTable();
        // After recreation the child fragment manager restores the InfoFragment itself, so it is
        // looked up instead of being added a second time.
        if (savedInstanceState == null) {
            mInfoFragment = InfoFragment.newInstance(mDatabaseFilename, mGameplanId, mBlindsId,
                    mPositionId, mCategoryId, mRangeId);
            getChildFragmentManager().beginTransaction().add(R.id.table_info_container, mInfoFragment).commit();
        } else {
            mInfoFragment = (InfoFragment) getChildFragmentManager().findFragmentById(R.id.table_info_container);
        }
        return view;
    }

    /**
     * Reloads the lists, the chart, the legends and the notes for the current ids.
     */
    public void refresh() {
        // Needs onCreateView to have run, since loadTable writes to the views and mInfoFragment is
        // set there.
        loadTable();
        mInfoFragment.onUpdate(mGameplanId, mBlindsId, mPositionId, mCategoryId, mRangeId);
    }

    private void loadTable() {
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);
        GameplanObject gameplan = db.getGameplanObject(mGameplanId);
        // The host activity's title follows the gameplan's name on every load.
        getActivity().setTitle(gameplan.name);

        mBlindsList = db.getBlindsList(mGameplanId);
        // Same search as for position and category: a missing id selects index 0, and the id is
        // then overwritten from the list. With mBlindsId 0 and blinds ids 3 and 8, index stays 0
        // and mBlindsId becomes 3. get(index) requires the list to be non-empty.
        if (gameplan.blindsOn != 0) {
            ArrayList<String> names = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < mBlindsList.size(); i++) {
                names.add(mBlindsList.get(i).name);
                if (mBlindsList.get(i)._id == mBlindsId) index = i;
            }
            mBlindsId = mBlindsList.get(index)._id;
            choose(mBlindsSpinner, names, index);
        } else {
            // Without blinds levels the gameplan's ranges sit at its highest level.
            mBlindsId = db.getBiggestBlinds(mGameplanId);
        }
        ((View) mBlindsSpinner.getParent()).setVisibility(gameplan.blindsOn != 0 ? View.VISIBLE : View.GONE);

        mPositionList = db.getPositionList(mGameplanId);
        ArrayList<String> names = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mPositionList.size(); i++) {
            names.add(mPositionList.get(i).name);
            if (mPositionList.get(i)._id == mPositionId) index = i;
        }
        mPositionId = mPositionList.get(index)._id;
        choose(mPositionSpinner, names, index);

        // Unlike the editor's list, this one depends on the chosen blinds and position, so a
        // category kept from an earlier choice may be missing and then falls back to the first
        // entry.
        mCategoryList = db.getCategoryList(mGameplanId, mBlindsId, mPositionId);
        // The list joins CategoryTable, so a range without a category is offered here.
        if (mCategoryList.get(0)._id != 0 && db.getRangeObject(mBlindsId, mPositionId, 0) != null) {
            // Example: if the query's first category has id 5 and a range with category 0 exists
            // here, an entry with id 0 is put first. get(0) above requires the query to return at
            // least one row.
            mCategoryList.add(0, new CategoryObject(0, "", mGameplanId));
        }
        names = new ArrayList<>();
        index = 0;
        for (int i = 0; i < mCategoryList.size(); i++) {
            // Any entry with id 0, whether prepended or returned by the query, is shown with the
            // no-category text.
            names.add(mCategoryList.get(i)._id == 0 ? getString(R.string.no_category) : mCategoryList.get(i).name);
            if (mCategoryList.get(i)._id == mCategoryId) index = i;
        }
        mCategoryId = mCategoryList.get(index)._id;
        choose(mCategorySpinner, names, index);

        // With no range, the chart is painted from null, so every cell is blank, and the legends
        // are those of range id 0.
        RangeObject range = db.getRangeObject(mBlindsId, mPositionId, mCategoryId);
        mRangeId = range != null ? range._id : 0;
        Hands.paint(mCells, range != null ? db.getArrayTable(range.arrayId) : null);
        showLegends(db.getRangeLegends(mRangeId));
        db.close();

        // Edit and delete need a range; add stays enabled.
        mButtons[1].setEnabled(mRangeId != 0);
        mButtons[2].setEnabled(mRangeId != 0);
        // Heights are reapplied on every load so that they follow the current theme.
        setButtonsHeight();
    }

    /**
     * Shows names in the spinner with index selected. The spinner reports the selection at once,
     * so the chosen id must be set before. The range editor shows its choice here too.
     */
    static void choose(Spinner spinner, ArrayList<String> names, int index) {
        // The new adapter replaces any earlier one, so each load rebuilds the spinner from the new
        // names.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // false turns off the selection animation.
        spinner.setSelection(index, false);
    }

    private void showLegends(ArrayList<LegendObject> legends) {
        mLegendsLayout.removeAllViews();
        for (LegendObject legend : legends) {
            TextView row = new TextView(getActivity());
            row.setText(legend.legendName);
            row.setPadding(8, 4, 8, 4);
            View swatch = new View(getActivity());
            // Each legend gets a 40 by 40 pixel colour swatch before its name; Color.parseColor
            // throws on a code it cannot read.
            swatch.setBackgroundColor(Color.parseColor(legend.colorCode));
            LinearLayout line = new LinearLayout(getActivity());
            line.addView(swatch, new LinearLayout.LayoutParams(40, 40));
            line.addView(row);
            mLegendsLayout.addView(line);
        }
    }

    /**
     * The buttons take their height from the theme that MainActivity sets for buttons_size.
     */
    private void setButtonsHeight() {
        TypedValue value = new TypedValue();
        // If the theme lacks the attribute, the buttons keep their layout heights; getDimension
        // converts the value to pixels.
        if (getActivity().getTheme().resolveAttribute(R.attr.tableButtonHeight, value, true)) {
            int height = (int) value.getDimension(getResources().getDisplayMetrics());
            for (Button button : mButtons) {
                button.getLayoutParams().height = height;
                button.requestLayout();
            }
        }
    }

    /**
     * Started from the activity, so that MainActivity.onActivityResult sees request code 1.
     */
    private void startRangeEditor(int option) {
        Intent intent = new Intent(getActivity(), AddEditRangeActivity.class);
        Bundle bundle = new Bundle();
        // Add sends range id 0; edit and delete send the shown range, and their buttons are
        // disabled while it is 0.
        bundle.putInt("rangeId", option == 1 ? 0 : mRangeId);
        bundle.putInt("option", option);
        bundle.putString("database", mDatabaseFilename);
        bundle.putInt("gameplanId", mGameplanId);
        bundle.putInt("blindsId", mBlindsId);
        bundle.putInt("positionId", mPositionId);
        bundle.putInt("categoryId", mCategoryId);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1);
    }

    private class OnChoiceListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Starts from the current ids and replaces only the one for the spinner that fired.
            int blindsId = mBlindsId, positionId = mPositionId, categoryId = mCategoryId;
            if (parent == mBlindsSpinner) {
                blindsId = mBlindsList.get(position)._id;
            } else if (parent == mPositionSpinner) {
                positionId = mPositionList.get(position)._id;
            } else {
                categoryId = mCategoryList.get(position)._id;
            }
            // The spinners also report the selection that refresh itself made.
            if (blindsId != mBlindsId || positionId != mPositionId || categoryId != mCategoryId) {
                // For a real change, say position 4 to 6 with blinds and category unchanged, the
                // new ids are stored and refresh reloads everything. When loadTable's own choose
                // call reports the same entry, the ids are equal and nothing runs again.
                mBlindsId = blindsId;
                mPositionId = positionId;
                mCategoryId = categoryId;
                refresh();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
