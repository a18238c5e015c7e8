/*
 * Shows the note texts stored in a database for the current gameplan, blinds level, position,
 * category and range, plus one row for each legend of that range. The database name and ids arrive
 * in the argument bundle from newInstance and are read in onCreate. onUpdate can replace them
 * later; it rewrites the arguments and redraws. printInfo fills each section, hides any section
 * whose text is null or empty, and shows a "no info" layout when no section had text. The edit
 * button starts EditInfoActivity with the same ids, and on return the host activity is told
 * through InfoFragmentCallback, which onAttach requires it to implement.
 */
package eu.lordarix.gameplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

public class InfoFragment extends Fragment {

    // Info Fragment's parameters in bundle.
    private static final String ARG_DB = "database";
    /**
     * These keys are written by newInstance and onUpdate and read back in onCreate, so the same
     * constant must be used on both sides.
     */
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_BL = "blindsid";
    private static final String ARG_POS = "positionid";
    private static final String ARG_CAT = "categoryid";
    private static final String ARG_RNG = "rangeid";

    // Table view elements.
    LinearLayout mLinearLayoutGp;
    LinearLayout mLinearLayoutBl;
    LinearLayout mLinearLayoutPos;
    LinearLayout mLinearLayoutCat;
    LinearLayout mLinearLayoutRng;
    LinearLayout mLinearLayoutLeg;
    TextView mTextViewGp;
    TextView mTextViewBl;
    TextView mTextViewPos;
    TextView mTextViewCat;
    TextView mTextViewRng;
    TextView mTextViewTitleGp;
    TextView mTextViewTitleBl;
    TextView mTextViewTitlePos;
    TextView mTextViewTitleCat;
    TextView mTextViewTitleRng;
    ImageButton mImageButtonEdit;

    // No info layout
    LinearLayout mLinearLayoutNoInfo;

    // Working variables.
    private int mGameplanId;
    /**
     * Current selection, read by printInfo for lookups and by the edit listener to build the
     * intent extras.
     */
    private int mBlindsId;
    private int mPositionId;
    private int mCategoryId;
    private int mRangeId;
    private String mDatabaseName;
    /**
     * Legends of the range mRangeId, loaded again whenever the range may change; printInfo
     * iterates over it.
     */
    private ArrayList<LegendObject> mLegendList;

    // Interface member
    private InfoFragmentCallback mCallbacks;

    // Interface imported from parent activity.
    public interface InfoFragmentCallback {
        /**
         * Invoked from onActivityResult once the edit activity returns.
         */
        public void refreshNote();
    }

    // Switches for the info set to be displayed
    boolean mBoolInfoGp = true;
    /**
     * A section becomes visible only if its text is non-empty and its switch is true; the switches
     * do not affect the "no info" decision in printInfo.
     */
    boolean mBoolInfoBl = true;
    boolean mBoolInfoPos = true;
    boolean mBoolInfoCat = true;
    boolean mBoolInfoRng = true;
    boolean mBoolInfoLeg = true;

    public InfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param database Name of the database.
     * @param gamePlanId Id of gameplan.
     * @param blindsId Id of blinds.
     * @param positionId Id of position.
     * @param categoryId Id of category.
     * @param rangeId Id of range.
     * @return A new instance of fragment InfoFragment.
     */
    public static InfoFragment newInstance(String database, int gamePlanId, int blindsId,
                                    int positionId, int categoryId, int rangeId) {
        // Parameters go into the arguments bundle rather than a constructor, because the system
        // recreates fragments through the empty constructor and restores their arguments.
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DB, database);
        args.putInt(ARG_GP, gamePlanId);
        args.putInt(ARG_BL, blindsId);
        args.putInt(ARG_POS, positionId);
        args.putInt(ARG_CAT, categoryId);
        args.putInt(ARG_RNG, rangeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay 0 and the database name and legend list are never loaded.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mBlindsId = getArguments().getInt(ARG_BL);
            mPositionId = getArguments().getInt(ARG_POS);
            mCategoryId = getArguments().getInt(ARG_CAT);
            mRangeId = getArguments().getInt(ARG_RNG);
            // Check if legend for current range is not empty.
            DataBaseHelper myDbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            // Loaded here so the first printInfo call from onCreateView already has the list; the
            // helper is closed straight after.
            mLegendList = myDbHelper.getRangeLegends(mRangeId);
            myDbHelper.close();
        }
    }

    /**
     * Update method called from parent activity.
     *
     * @param gameplanId Gameplan Id.
     * @param blindsId Blinds Id.
     * @param positionId Position Id.
     * @param categoryId Category Id.
     * @param rangeId Range Id.
     */
    public void onUpdate(int gameplanId, int blindsId, int positionId, int categoryId, int rangeId){
        // Must only be called after onCreateView on a fragment built by newInstance, since
        // printInfo writes to the views found there and getArguments() is used directly.
        mGameplanId = gameplanId;
        mBlindsId = blindsId;
        mPositionId = positionId;
        mCategoryId = categoryId;
        mRangeId = rangeId;
        // Kept in the arguments too, so a recreated fragment shows the same selection.
        getArguments().putInt(ARG_GP, gameplanId);
        getArguments().putInt(ARG_BL, blindsId);
        getArguments().putInt(ARG_POS, positionId);
        getArguments().putInt(ARG_CAT, categoryId);
        getArguments().putInt(ARG_RNG, rangeId);

        DataBaseHelper myDbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        // The range may have changed, so its legends are fetched again before redrawing; otherwise
        // the previous range's legend rows would be shown.
        mLegendList = myDbHelper.getRangeLegends(mRangeId);
        myDbHelper.close();

        printInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // Find all view elements.
        mLinearLayoutGp = (LinearLayout) view.findViewById(R.id.info_ll_gp);
        mLinearLayoutBl = (LinearLayout) view.findViewById(R.id.info_ll_bl);
        mLinearLayoutPos = (LinearLayout) view.findViewById(R.id.info_ll_pos);
        mLinearLayoutCat = (LinearLayout) view.findViewById(R.id.info_ll_cat);
        mLinearLayoutRng = (LinearLayout) view.findViewById(R.id.info_ll_rng);
        mLinearLayoutLeg = (LinearLayout) view.findViewById(R.id.info_ll_leg);
        mTextViewGp = (TextView) view.findViewById(R.id.info_text_gp);
        mTextViewBl = (TextView) view.findViewById(R.id.info_text_bl);
        mTextViewPos = (TextView) view.findViewById(R.id.info_text_pos);
        mTextViewCat = (TextView) view.findViewById(R.id.info_text_cat);
        mTextViewRng = (TextView) view.findViewById(R.id.info_text_rng);
        mTextViewTitleGp = (TextView) view.findViewById(R.id.info_text_title_gp);
        mTextViewTitleBl = (TextView) view.findViewById(R.id.info_text_title_bl);
        mTextViewTitlePos = (TextView) view.findViewById(R.id.info_text_title_pos);
        mTextViewTitleCat = (TextView) view.findViewById(R.id.info_text_title_cat);
        mTextViewTitleRng = (TextView) view.findViewById(R.id.info_text_title_rng);
        mImageButtonEdit = (ImageButton) view.findViewById(R.id.info_button_edit);
        mImageButtonEdit.setOnClickListener(new OnClickEditButtonListener());

        // No info layout.
        mLinearLayoutNoInfo = (LinearLayout) view.findViewById(R.id.info_ll_there_is_no_info);

        // First fill, done only after every view field has been assigned, because printInfo
        // touches all of them.
        printInfo();

        return view;
    }

    /**
     * Prints info into Info Fragment's view from database.
     */
    private void printInfo() {
        // One helper serves the whole redraw and is closed at the end of the method.
        DataBaseHelper myDbHelper = new DataBaseHelper(getActivity(), mDatabaseName);

        boolean isEmpty = true;

        // Each section is hidden first and made visible only on success, so a null or empty result
        // clears the text and leaves the section hidden.
        mLinearLayoutGp.setVisibility(View.GONE);
        String infoGp = myDbHelper.getInfo("GamePlanTable", mGameplanId);
        if (infoGp != null) {
            if (infoGp.length() > 0) {
                mTextViewGp.setText(infoGp);
                // The section title joins a localized label with the gameplan's name, looked up
                // only when there is text to show.
                String gamePlanName = myDbHelper.getGameplanObject(mGameplanId).name;
                mTextViewTitleGp.setText(getString(R.string.gameplan) + ": " + gamePlanName);
                if (mBoolInfoGp)
                    mLinearLayoutGp.setVisibility(View.VISIBLE);
                isEmpty = false;
            } else {
                mTextViewGp.setText("");
            }
        } else {
            mTextViewGp.setText("");
        }

        mLinearLayoutBl.setVisibility(View.GONE);
        String infoBl = myDbHelper.getInfo("BlindsTable", mBlindsId);
        if (infoBl != null) {
            if (infoBl.length() > 0) {
                mTextViewBl.setText(infoBl);
                String blindsName = myDbHelper.getBlindsObject(mBlindsId).name;
                mTextViewTitleBl.setText(getString(R.string.blinds_level) + ": " + blindsName);
                if (mBoolInfoBl)
                    mLinearLayoutBl.setVisibility(View.VISIBLE);
                isEmpty = false;
            } else {
                mTextViewBl.setText("");
            }
        } else {
            mTextViewBl.setText("");
        }

        mLinearLayoutPos.setVisibility(View.GONE);
        // Position info is keyed by the gameplan and position pair, unlike the other sections,
        // which use a single id.
        String infoPos = myDbHelper.getPositionInfo(mGameplanId, mPositionId);
        if (infoPos != null) {
            if (infoPos.length() > 0) {
                mTextViewPos.setText(infoPos);
                // Position ids start at 1 while the names array starts at 0, so position id 3
                // reads the name at index 2.
                String posName = myDbHelper.getPositionsNames()[mPositionId - 1];
                mTextViewTitlePos.setText(getString(R.string.position) + ": " + posName);
                if (mBoolInfoPos)
                    mLinearLayoutPos.setVisibility(View.VISIBLE);
                isEmpty = false;
            } else {
                mTextViewPos.setText("");
            }
        } else {
            mTextViewPos.setText("");
        }

        mLinearLayoutCat.setVisibility(View.GONE);
        String infoCat = myDbHelper.getInfo("CategoryTable", mCategoryId);
        if (infoCat != null) {
            if (infoCat.length() > 0) {
                mTextViewCat.setText(infoCat);
                String catName = myDbHelper.getCategoryObject(mCategoryId).name;
                mTextViewTitleCat.setText(getString(R.string.category) + ": " + catName);
                if (mBoolInfoCat)
                    mLinearLayoutCat.setVisibility(View.VISIBLE);
                isEmpty = false;
            } else {
                mTextViewCat.setText("");
            }
        } else {
            mTextViewCat.setText("");
        }

        mLinearLayoutRng.setVisibility(View.GONE);
        String infoRng = myDbHelper.getInfo("RangeTable", mRangeId);
        if (infoRng != null) {
            if (infoRng.length() > 0) {
                mTextViewRng.setText(infoRng);
                // The range section uses a fixed title and no name lookup.
                mTextViewTitleRng.setText(getString(R.string.this_table));
                if (mBoolInfoRng)
                    mLinearLayoutRng.setVisibility(View.VISIBLE);
                isEmpty = false;
            } else {
                mTextViewRng.setText("");
            }
        } else {
            mTextViewRng.setText("");
        }

        mLinearLayoutLeg.setVisibility(View.GONE);
        // printInfo runs again on every onUpdate, so the rows added last time are removed before
        // new ones are built.
        mLinearLayoutLeg.removeAllViews();
        int marginPx = (int) getResources().getDimension(R.dimen.margin_normal);
        boolean showLegend = false;
        // For each legend with non-empty text, a row holding a bold title and a colour square is
        // added, followed by a text view with the legend's info.
        for (LegendObject legendObject : mLegendList) {
            String infoLeg = myDbHelper.getInfo("LegendTable", legendObject._id);
            if (infoLeg != null) {
                if (infoLeg.length() > 0) {

                    // Add single row.
                    LinearLayout singleRow = new LinearLayout(getActivity());
                    singleRow.setOrientation(LinearLayout.HORIZONTAL);

                    // Create color square.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // The square has a 2-pixel black border, a 30 by 30 size, and a fill from
                    // colorCode. Color.parseColor throws IllegalArgumentException if that string
                    // is not a valid colour.
                    gradientDrawable.setStroke(2, Color.BLACK);
                    gradientDrawable.setSize(30,30);
                    gradientDrawable.setColor(Color.parseColor(legendObject.colorCode));
                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    frameLayout.setBackground(gradientDrawable);

                    // Create title for the row.
                    TextView singleRowName = new TextView(getActivity());
                    String rowTitle = getString(R.string.range) + " - " +
                            legendObject.legendName;
                    singleRowName.setText(rowTitle);
                    singleRowName.setTypeface(null, Typeface.BOLD);

                    singleRow.addView(singleRowName);
                    singleRow.addView(frameLayout);
                    mLinearLayoutLeg.addView(singleRow);

                    // Set the color square's margins.
                    LinearLayout.LayoutParams squareParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                    squareParams.setMargins(marginPx, 3, 0, 0);

                    TextView singleRowInfo = new TextView(getActivity());
                    singleRowInfo.setText(infoLeg);
                    mLinearLayoutLeg.addView(singleRowInfo);

                    // Set the margin of legend info text view.
                    LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) singleRowInfo.getLayoutParams();
                    // The info text is indented by the same normal margin as the square, so it
                    // lines up under the title.
                    infoParams.setMargins(marginPx, 0, 0, 0);

                    isEmpty = false;
                    showLegend = true;
                }
            }
        }
        // The legend block is shown only if at least one legend had text and its switch is on.
        if (showLegend && mBoolInfoLeg) {
            mLinearLayoutLeg.setVisibility(View.VISIBLE);
        }


        // isEmpty is cleared by any section that had text, even one hidden by its switch, so the
        // "no info" layout depends only on the stored data.
        if (isEmpty) {
            mLinearLayoutNoInfo.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutNoInfo.setVisibility(View.GONE);
        }

        myDbHelper.close();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Find the activity's listener.
        try {
            // If the activity does not implement the callback, the cast fails and is rethrown with
            // a message naming the required interface.
            mCallbacks = (InfoFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement InfoFragmentCallback.");
        }
    }

    /**
     * Calls method from activity with the result that the info in "pocker card"
     * has been edited.
     *
     * @param requestCode Request code.
     * @param resultCode Result code.
     * @param data Data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are ignored, so any activity started from this
        // fragment triggers refreshNote on return. The fragment does not redraw itself here; that
        // is left to the host.
        if (mCallbacks != null) {
            // Calls method from parent activity.
            mCallbacks.refreshNote();
        }
    }

    // Listener class.
    private class OnClickEditButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The extras use their own key strings, separate from the ARG_ constants, and pass
            // along the fragment's current database name and ids.
            Intent startEditActivity = new Intent(getActivity(), EditInfoActivity.class);
            Bundle args = new Bundle();
            args.putString("database", mDatabaseName);
            args.putInt("gameplanId", mGameplanId);
            args.putInt("blindsId", mBlindsId);
            args.putInt("positionId", mPositionId);
            args.putInt("categoryId", mCategoryId);
            args.putInt("rangeId", mRangeId);
            startEditActivity.putExtras(args);
            // Request code 1 is not checked when the result comes back in onActivityResult.
            startActivityForResult(startEditActivity, 1);
        }
    }
}
