/*
 * Lets the user pick which legends (named colours) apply to the range being edited in
 * AddEditRangeActivity, and create new legends. The constructor copies the activity's current
 * label ids into a fixed starting set and an editable active set. It loads the gameplan's legends
 * for the list and builds one radio button per ColorTable row. Ticking rows edits only the active
 * set. The add button writes a new legend to the database at once. OK compares the two sets for
 * each legend and queues the differences on the activity's mAddList, mDeleteList, mLabels and
 * mTable; cancel drops the tick changes.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.ArrayTable;
import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

public class AddLegendDialog extends Dialog implements View.OnClickListener{

    Context context;
    String mDatabaseFilename;
    int mRangeId, mGameplanId;
    AddEditRangeActivity mAddEditRangeActivity;
    /**
     * Ids ticked right now; the list's checkbox listener adds and removes entries, and it starts
     * equal to mStartLegendList.
     */
    ArrayList<Integer> mActiveLegendList = new ArrayList<>();
    /**
     * Baseline for the OK diff; filled once in the constructor and never changed afterwards.
     */
    ArrayList<Integer> mStartLegendList = new ArrayList<>();
    ArrayList<LegendObject> mLegendList = new ArrayList<>();
    EditText legendName;
    ListView mListView;
    /**
     * Colour id used for new legends; it stays 1 if ColorTable has no rows, otherwise the first
     * row replaces it.
     */
    int mActiveColorId = 1;
    /**
     * One shared drawable backs the preview frame, so onCheckColor only recolours it and the frame
     * updates without being set again.
     */
    GradientDrawable mActiveColorGradient = new GradientDrawable();

    public AddLegendDialog(Context context, int rangeId, int gameplanId, String databaseFilename, AddEditRangeActivity addEditRangeActivity) {
        super(context);
        setContentView(R.layout.dialog_legend);
        setTitle(R.string.title_add_legends_dialog);

        this.context = context;
        mRangeId = rangeId;
        mGameplanId = gameplanId;
        mDatabaseFilename = databaseFilename;
        mAddEditRangeActivity = addEditRangeActivity;

        ImageButton okButton = (ImageButton) findViewById(R.id.addlegend_ok);
        okButton.setOnClickListener(this);

        ImageButton cancelButton = (ImageButton)findViewById(R.id.addlegend_cancel);
        cancelButton.setOnClickListener(this);

        if(mLegendList.size() > 0) mLegendList.clear();

        // The activity's current labels, those queued earlier included, seed both the starting
        // set and the active set, so OK can tell which ticks changed.
        for(LegendObject legendObject : mAddEditRangeActivity.mLabels){
            mActiveLegendList.add(legendObject._id);
            mStartLegendList.add(legendObject._id);
        }

        DataBaseHelper myDb = new DataBaseHelper(context, mDatabaseFilename);

        // Replaces the mLegendList field with a fresh list; the adapter reads the field on every
        // call, so it sees the new list.
        getLegendList();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.addlegend_colors);
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParams.setMargins(10,2,10,2);

        FrameLayout activeColorFrame = (FrameLayout)findViewById(R.id.addlegend_activecolor);
        mActiveColorGradient.setStroke(2, Color.BLACK);
        activeColorFrame.setBackground(mActiveColorGradient);

        SQLiteDatabase sqLiteDatabase = myDb.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM ColorTable", null);
        // The first colour row becomes the default colour and preview, though no radio button
        // starts checked.
        if (cursor.moveToFirst()) {
            mActiveColorId = cursor.getInt(0);
            mActiveColorGradient.setColor(Color.parseColor(cursor.getString(1)));
            do {
                int colorId = cursor.getInt(0);
                String colorCode= cursor.getString(1);

                RadioButton radioButton = new RadioButton(context);
                GradientDrawable colored = new GradientDrawable();
                colored.setSize(60,60);
                colored.setStroke(2, Color.BLACK);
                colored.setColor(Color.parseColor(colorCode));

                radioButton.setLayoutParams(radioParams);
                radioButton.setButtonDrawable(colored);
                // Each button gets its own listener holding that row's id and code, so selecting
                // it needs no lookup.
                radioButton.setOnCheckedChangeListener(new onCheckColor(colorId, colorCode));
                radioGroup.addView(radioButton);

            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        myDb.close();

        mListView = (ListView)findViewById(R.id.addlegend_list);
        // The adapter has no list of its own; it reads mLegendList from this dialog.
        mListView.setAdapter(new LegendListAdapter(context));

        legendName = (EditText) findViewById(R.id.addlegend_name);
        legendName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        ImageButton addButton = (ImageButton) findViewById(R.id.addlegend_addnew_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least two characters: "A" gets the enter_name toast, "Ab" is saved.
                if (legendName.getText().length() > 1){
                    String name = legendName.getText().toString();
                    // The field is cleared before the insert, whether or not it succeeds.
                    legendName.setText("");

                    DataBaseHelper myDb = new DataBaseHelper(context, mDatabaseFilename);

                    // The legend is saved with the currently chosen colour but is not ticked, so
                    // it joins the range only if the user ticks it before OK.
                    if (myDb.addLegend(name, mActiveColorId, mGameplanId)){
                        Toast.makeText(getContext(), R.string.legend_added, Toast.LENGTH_SHORT).show();
                    }
                    myDb.close();
                    getLegendList();
                    ((LegendListAdapter)mListView.getAdapter()).notifyDataSetChanged();
                    // Reloads, refreshes and scrolls to the last row so a legend appended at the
                    // end becomes visible.
                    mListView.setSelection(mListView.getAdapter().getCount()-1);
                }
                else{
                    Toast.makeText(getContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addlegend_ok){

            DataBaseHelper myDb = new DataBaseHelper(context, mDatabaseFilename);
            SQLiteDatabase sqLiteDatabase = myDb.getWritableDatabase();

            // Per legend: ticked at open and now unticked queues a delete, unticked at open and
            // now ticked queues an add, and unchanged legends are skipped.
            for (LegendObject lo : mLegendList){
                int legendId = lo._id;

                if (mStartLegendList.contains(legendId) && !mActiveLegendList.contains(legendId)){
                    // mark for removal
                    mAddEditRangeActivity.mDeleteList.add(legendId);
                    // A pending add from an earlier dialog is cancelled. The int index is passed
                    // because remove(int) removes by position, not by value.
                    if(mAddEditRangeActivity.mAddList.contains(legendId)){
                        int index = mAddEditRangeActivity.mAddList.indexOf(legendId);
                        mAddEditRangeActivity.mAddList.remove(index);
                    }

                    // Grid cells are matched by colour code, so every cell with this code is reset
                    // to EMPTY, and the activity gets a new array.
                    mAddEditRangeActivity.mTable = updateCurrentArray(mAddEditRangeActivity.mTable, lo.colorCode);

                    for (int i = 0; i < mAddEditRangeActivity.mLabels.size(); i++){
                        if(mAddEditRangeActivity.mLabels.get(i)._id == legendId){
                            mAddEditRangeActivity.mLabels.remove(i);
                        }
                    }
                }
                else if (!mStartLegendList.contains(legendId) && mActiveLegendList.contains(legendId)){
                    // mark for addition
                    mAddEditRangeActivity.mAddList.add(legendId);

                    // Mirrors the removal path: a pending delete of the same id is cancelled so
                    // the two queues never both hold it.
                    if(mAddEditRangeActivity.mDeleteList.contains(legendId)){
                        int index = mAddEditRangeActivity.mDeleteList.indexOf(legendId);
                        mAddEditRangeActivity.mDeleteList.remove(index);
                    }

                    mAddEditRangeActivity.mLabels.add(lo);
                }
            }
            sqLiteDatabase.close();
            myDb.close();
            dismiss();
        }
        else if (v.getId() == R.id.addlegend_cancel){
            // Tick changes are discarded, but legends created with the add button stay in the
            // database.
            dismiss();
        }
    }

    /**
     * Returns a new 169-entry copy of table with every cell equal to colorCode set to
     * ArrayTable.EMPTY.
     * The input array is left unchanged. table needs at least 169 non-null entries.
     */
    private String[] updateCurrentArray(String[] table,  String colorCode){
        String[] returnTable = new String[ArrayTable.CELLS];
        for (int i = 0; i < ArrayTable.CELLS; i++){
            if (table[i].equals(colorCode)) returnTable[i] = ArrayTable.EMPTY;
            else returnTable[i] = table[i];
        }
        return returnTable;
    }

    /**
     * Shows a selected colour with a 4-pixel outline and an unselected one with 2 pixels. When
     * another button in the group is checked, the group unchecks this one, which restores the thin
     * outline.
     */
    public class onCheckColor implements RadioButton.OnCheckedChangeListener{
        int colorId;
        String colorCode;

        onCheckColor(int id, String colorCode){
            colorId = id;
            this.colorCode = colorCode;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                GradientDrawable colored = new GradientDrawable();
                colored.setSize(60,60);
                colored.setStroke(4, Color.BLACK);
                colored.setColor(Color.parseColor(colorCode));
                buttonView.setButtonDrawable(colored);

                // Read by the add button when the next legend is saved.
                mActiveColorId = colorId;
                mActiveColorGradient.setColor(Color.parseColor(colorCode));
            }
            else{
                GradientDrawable colored = new GradientDrawable();
                colored.setSize(60,60);
                colored.setStroke(2, Color.BLACK);
                colored.setColor(Color.parseColor(colorCode));
                buttonView.setButtonDrawable(colored);
            }
        }
    }

    public class LegendListAdapter extends BaseAdapter {
        Context context;

        public LegendListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mLegendList.size();
        }

        @Override
        public LegendObject getItem(int position) {
            return mLegendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position; the legend id travels in the checkbox tag instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int legendId = mLegendList.get(position)._id;

            View listItem = convertView;
            if (listItem == null){
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = layoutInflater.inflate(R.layout.listitem_legend, parent, false);
            }

            CheckBox checkBox = (CheckBox) listItem.findViewById(R.id.listitem_legend_checkbox);
            checkBox.setText(mLegendList.get(position).legendName);

            // The id goes on the view so the listener reads the row's current legend even after
            // the row is recycled for another position.
            checkBox.setTag(legendId);

            // The listener is set before setChecked below, which fires it; it then only re-adds or
            // re-removes an id whose state already matches, so nothing changes.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int legendId = (Integer)buttonView.getTag();
                    if (isChecked){
                        // Guards against duplicate ids, so each legend is counted once in the OK
                        // diff.
                        if (!mActiveLegendList.contains(legendId))
                            mActiveLegendList.add(legendId);
                    }
                    else{
                        if (mActiveLegendList.contains(legendId)){
                            // Removes by index: calling remove with the int id would treat it as a
                            // position.
                            int index = mActiveLegendList.indexOf(legendId);
                            mActiveLegendList.remove(index);
                        }
                    }
                }
            });

            // Check state comes from mActiveLegendList, not from the recycled view, so a scrolled
            // row keeps its tick.
            if (mActiveLegendList.contains(legendId))
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(2, Color.BLACK);
            gradientDrawable.setColor(Color.parseColor(mLegendList.get(position).colorCode));

            FrameLayout colorFrame = (FrameLayout)listItem.findViewById(R.id.listitem_legend_color_frame);
            colorFrame.setBackground(gradientDrawable);

            return listItem;
        }
    }

    private void getLegendList(){
        mLegendList.clear();
        DataBaseHelper myDb = new DataBaseHelper(context, mDatabaseFilename);
        // The old list is cleared first, then replaced by the helper's new list for this gameplan.
        mLegendList = myDb.getLegendList(mGameplanId);
        myDb.close();
    }
}
