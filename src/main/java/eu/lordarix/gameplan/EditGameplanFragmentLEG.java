/*
 * Shows the legends of one gameplan and lets the user add, reorder, edit, connect and delete them,
 * using a database opened by name through DataBaseHelper. mLegendArrayList, mLegendIds and
 * mSortNumbers are kept in step. prepareSorting reloads the legends and rewrites their sort
 * numbers as 0..n-1. The drag-and-drop listener shifts those numbers and saves them. refreshList
 * reloads the list after an add, delete or dialog dismissal and then notifies LegendListAdapter. A
 * radio group built from ColorTable picks the colour, held in mActiveColorId and shown in a shared
 * preview drawable, that the next added legend receives.
 */
package eu.lordarix.gameplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

public class EditGameplanFragmentLEG extends Fragment{

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_GPID = "gpid";
    private static final String ARG_DATABASE = "database";

    private int mGameplanId;
    private String mDatabaseName;
    private ArrayList<LegendObject> mLegendArrayList;
    private View mView;
    private EditText mEnterNameEditText;
    private DragSortListView mLegendListView;
    private LegendListAdapter mLegendListAdapter;

    /**
     * Parallel arrays indexed by list position: mLegendIds[i] is the _id of the legend at position
     * i and mSortNumbers[i] is its sort number. prepareSorting rebuilds both to match
     * mLegendArrayList's size, with mSortNumbers reset to 0..n-1.
     */
    int[] mSortNumbers;
    int[] mLegendIds;

    /**
     * Colour id passed to addLegend for the next new legend; it starts as the first ColorTable row
     * and changes when a colour radio button is checked.
     */
    private int mActiveColorId;
    /**
     * One drawable shared by the preview frame and every onCheckColor listener, so changing its
     * colour updates the preview in place.
     */
    GradientDrawable mActiveColorGradient = new GradientDrawable();

    /**
     * Stores the ids in the arguments Bundle so they are read back in onCreate rather than passed
     * through a constructor.
     */
    public static EditGameplanFragmentLEG newInstance(int gameplanId, String databaseName) {
        EditGameplanFragmentLEG fragment = new EditGameplanFragmentLEG();
        Bundle args = new Bundle();
        args.putInt(ARG_GPID, gameplanId);
        args.putString(ARG_DATABASE, databaseName);
        fragment.setArguments(args);
        return fragment;
    }
    public EditGameplanFragmentLEG() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mGameplanId stays 0 and mDatabaseName stays null.
        if (getArguments() != null) {
            mGameplanId = getArguments().getInt(ARG_GPID);
            mDatabaseName = getArguments().getString(ARG_DATABASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_leg, container, false);

        // Must run before the adapter is created. It loads mLegendArrayList and fills mLegendIds and
        // mSortNumbers for the first drop.
        prepareSorting();
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseName);
        // Reloads the list after prepareSorting has written the sort numbers. This helper stays
        // open until the colour query below has finished.
        mLegendArrayList = db.getLegendList(mGameplanId);
        mLegendListAdapter = new LegendListAdapter(getActivity());
        mLegendListView = (DragSortListView) mView.findViewById(R.id.editgp_leg_list);
        mLegendListView.setAdapter(mLegendListAdapter);
        mLegendListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // The drop listener relies on mSortNumbers being 0..n-1 from prepareSorting.
                // Example with five legends and from=1, to=3: position 1 gets 3, positions 2 and 3
                // move down to 1 and 2, giving [0,3,1,2,4]. With from=3, to=1 the else branch
                // gives position 3 the value 1 and shifts positions 1 and 2 up, giving
                // [0,2,3,1,4].
                if(from < to){
                    for(int i=0;i<mLegendIds.length;i++){
                        if(i==from){
                            mSortNumbers[i]=to;
                        } else if (i>from && i<=to){
                            mSortNumbers[i]=i-1;
                        }
                    }
                } else {
                    for(int i=0;i<mLegendIds.length;i++){
                        if(i==from){
                            mSortNumbers[i]=to;
                        } else if(i<from && i>=to){
                            mSortNumbers[i]=i+1;
                        }
                    }
                }
                // Saves the shifted numbers. prepareSorting then reloads the list and renumbers it
                // 0..n-1, so the next drop starts again from the identity order.
                DataBaseHelper db1 = new DataBaseHelper(getActivity(), mDatabaseName);
                db1.sortLegends(mLegendIds, mSortNumbers);
                db1.close();
                prepareSorting();
                mLegendListAdapter.notifyDataSetChanged();
            }
        });


        mEnterNameEditText = (EditText) mView.findViewById(R.id.editgp_leg_edittext_name);

        // A view holds only one click listener, so this one is replaced when the same button is
        // given a new listener further down.
        ImageButton buttonAddLegend = (ImageButton) mView.findViewById(R.id.editgp_leg_button_add);
        buttonAddLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.editgp_leg_radiogroup);
        // One LayoutParams instance is shared by every colour radio button, with a 10 px margin on
        // the left and right and 2 px on the top and bottom.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(10,2,10,2);

        FrameLayout activeColor = (FrameLayout) mView.findViewById(R.id.editgp_leg_activecolor);
        mActiveColorGradient.setStroke(2,Color.BLACK);
        activeColor.setBackground(mActiveColorGradient);

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM ColorTable", null);
        // Column 0 is read as the colour id and column 1 as a colour string for Color.parseColor.
        // The first row sets the starting active colour and preview. No radio button is checked
        // here, so new legends use that id until the user picks a colour.
        if(cursor.moveToFirst()){
            mActiveColorId = cursor.getInt(0);
            mActiveColorGradient.setColor(Color.parseColor(cursor.getString(1)));
            do {
                int id = cursor.getInt(0);
                String colorCode = cursor.getString(1);
                RadioButton newRadioButton = new RadioButton(getActivity());

                GradientDrawable colorIcon = new GradientDrawable();
                colorIcon.setSize(60,60);
                colorIcon.setStroke(2, Color.BLACK);
                colorIcon.setColor(Color.parseColor(colorCode));

                newRadioButton.setLayoutParams(layoutParams);
                newRadioButton.setButtonDrawable(colorIcon);
                // Each button gets its own listener holding that row's id and colour string,
                // because the cursor is closed once the loop ends.
                newRadioButton.setOnCheckedChangeListener(new onCheckColor(id,colorCode));
                radioGroup.addView(newRadioButton);

            }while (cursor.moveToNext());
        }
        // Closes the cursor, then the SQLiteDatabase, then the helper opened for the list load
        // above.
        cursor.close();
        database.close();
        db.close();

        mEnterNameEditText = (EditText) mView.findViewById(R.id.editgp_leg_edittext_name);
        // Hides the soft keyboard once the name field loses focus.
        mEnterNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        ImageButton addLegendButton = (ImageButton) mView.findViewById(R.id.editgp_leg_button_add);
        addLegendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires at least two characters, so an empty or one-character name only shows
                // the enter_name toast.
                if(mEnterNameEditText.getText().length()>1) {
                    String legendName = mEnterNameEditText.getText().toString();
                    // The field is cleared before the insert, so the typed name is gone even if
                    // addLegend returns false.
                    mEnterNameEditText.setText("");

                    DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseName);
                    if(db.addLegend(legendName, mActiveColorId, mGameplanId)){
                        Toast.makeText(getActivity(), R.string.legend_added, Toast.LENGTH_SHORT).show();
                    }
                    db.close();
                    // Reloads whether or not the insert succeeded; only the toast depends on
                    // addLegend's result.
                    refreshList();
                } else {
                    Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return mView;
    }


    /**
     * Reloads the legends, renumbers them through prepareSorting and redraws the list. Used after
     * an add, a confirmed delete, and the dismissal of the connect or edit dialog.
     */
    private void refreshList(){
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseName);
        mLegendArrayList = db.getLegendList(mGameplanId);
        db.close();
        prepareSorting();
        mLegendListAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the legends in the order the database returns them and writes back consecutive sort
     * numbers 0..n-1 through sortLegends. It also replaces mLegendArrayList, which the adapter reads
     * directly.
     */
    private void prepareSorting(){
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseName);
        mLegendArrayList =db.getLegendList(mGameplanId);
        mLegendIds = new int[mLegendArrayList.size()];
        mSortNumbers = new int[mLegendArrayList.size()];
        for(int i=0;i<mLegendIds.length;i++){
            mLegendIds[i] = mLegendArrayList.get(i)._id;
            mSortNumbers[i]= i;
        }
        db.sortLegends(mLegendIds,mSortNumbers);
        db.close();
    }

    /**
     * Reads mLegendArrayList directly, so every reload must be followed by notifyDataSetChanged.
     */
    public class LegendListAdapter extends BaseAdapter {

        /**
         * Used for inflating rows, opening DataBaseHelper and building the connect dialog and the
         * delete AlertDialog.
         */
        Context context;

        public LegendListAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return mLegendArrayList.size();
        }

        @Override
        public LegendObject getItem(int position) {
            return mLegendArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the legend's database _id as the row id.
            return mLegendArrayList.get(position)._id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowView;

            // A recycled row is reused, so every view and listener in it is set again below for
            // the new position.
            if(convertView==null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.listitem_range_edit,parent,false);
            } else {
                rowView = convertView;
            }

            TextView itemTextName = (TextView) rowView.findViewById(R.id.range_name);
            itemTextName.setText(getItem(position).legendName);

            FrameLayout colorFrame = (FrameLayout) rowView.findViewById(R.id.color_frame);
            // Builds a new 40x40 swatch on each bind from the legend's colour string.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(2, Color.BLACK);
            gradientDrawable.setSize(40, 40);
            gradientDrawable.setColor(Color.parseColor(getItem(position).colorCode));

            colorFrame.setBackground(gradientDrawable);

            ImageButton connectButton = (ImageButton) rowView.findViewById(R.id.connect_range);
            // Opens and closes a helper on every bind to choose between the active and plain
            // connect icon.
            DataBaseHelper db = new DataBaseHelper(context, mDatabaseName);
            boolean showConnected = db.ifRangeHasConnection(getItem(position)._id);
            db.close();
            if (showConnected){
                connectButton.setImageResource(R.drawable.ic_action_connect_active);
            } else {
                connectButton.setImageResource(R.drawable.ic_action_connect);
            }
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and getItem is called at click time, so the id comes from
                    // whatever mLegendArrayList holds when the button is pressed.
                    ConnectLegendDialog connectLegendDialog = new ConnectLegendDialog(context,mGameplanId, getItem(position)._id, mDatabaseName);
                    connectLegendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshList();
                        }
                    });
                    connectLegendDialog.show();
                }
            });

            ImageButton editButton = (ImageButton) rowView.findViewById(R.id.edit_range);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditLegendDialog editLegendDialog = new EditLegendDialog(getActivity(), getItem(position)._id, mDatabaseName, mGameplanId);
                    editLegendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshList();
                        }
                    });
                    editLegendDialog.show();
                }
            });

            ImageButton deleteButton = (ImageButton) rowView.findViewById(R.id.delete_range);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons get a deleteLegendClickListener, which acts only for
                    // BUTTON_POSITIVE; "No" just closes the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure to delete this action?")
                            .setPositiveButton("Yes", new deleteLegendClickListener(context, getItem(position)._id, getItem(position).colorCode))
                            .setNegativeButton("No", new deleteLegendClickListener(context, getItem(position)._id, getItem(position).colorCode))
                            .show();
                }
            });
            return rowView;
        }
    }

    /**
     * Carries the legend id and colour string from the row that was tapped until the user answers
     * the confirmation dialog.
     */
    public class deleteLegendClickListener implements DialogInterface.OnClickListener{

        Context context;
        int legendId;
        String colorCode;

        deleteLegendClickListener(Context context, int legendId, String colorCode){
            this.legendId = legendId;
            this.context = context;
            this.colorCode = colorCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the confirming button deletes the legend and reloads the list; any other button
            // value leaves the data unchanged.
            if(which==DialogInterface.BUTTON_POSITIVE){

                DataBaseHelper db = new DataBaseHelper(context,mDatabaseName);
                db.deleteLegend(legendId, colorCode);
                db.close();
                refreshList();
            }
        }
    }

    /**
     * Draws the checked colour with a 4 px border and the unchecked one with a 2 px border. A
     * check also copies that colour into mActiveColorId and the shared preview drawable.
     */
    public class onCheckColor implements CompoundButton.OnCheckedChangeListener{


        int colorId;
        String colorCode;

        onCheckColor(int colorId, String colorCode){
            this.colorId = colorId;
            this.colorCode = colorCode;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setSize(60,60);
                gradientDrawable.setStroke(4, Color.BLACK);
                gradientDrawable.setColor(Color.parseColor(colorCode));
                buttonView.setButtonDrawable(gradientDrawable);
                mActiveColorId = colorId;
                mActiveColorGradient.setColor(Color.parseColor(colorCode));
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setSize(60,60);
                gradientDrawable.setStroke(2, Color.BLACK);
                gradientDrawable.setColor(Color.parseColor(colorCode));
                buttonView.setButtonDrawable(gradientDrawable);
            }
        }
    }

}
