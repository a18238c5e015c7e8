/*
 * Reads the range's ids and mode from the intent extras, then either asks at once whether to
 * delete the range or builds an editor. The editor is a 13x13 chart backed by mTable and a palette
 * of legends, and a new range also gets three spinners for blinds, position and category. Cell
 * taps write the chosen legend's colour into mTable and repaint. Saving goes through
 * DataBaseHelper and then finishWith, which hands the final ids back as the activity result. Each
 * database action opens its own helper and closes it before returning.
 */
package eu.lordarix.gameplan;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.ArrayTable;
import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.RangeTable;
import eu.lordarix.gameplan.Objects.BlindsObject;
import eu.lordarix.gameplan.Objects.CategoryObject;
import eu.lordarix.gameplan.Objects.LegendObject;
import eu.lordarix.gameplan.Objects.PositionObject;
import eu.lordarix.gameplan.Objects.RangeObject;

import java.util.ArrayList;

/**
 * Adds (option 1), edits (option 2) or deletes (option 3) one range. The chart is painted with the
 * legends of mLabels; AddLegendDialog changes mLabels, mAddList, mDeleteList and mTable, and
 * saving writes them. The result tells MainActivity which choice to show and whether to open the
 * editor again (startNew 1 add, 2 edit rangeId, 3 delete rangeId).
 */
public class AddEditRangeActivity extends AppCompatActivity {

    /**
     * The legends offered in the palette; a new range starts with none, and an edited one with
     * those already linked to it.
     */
    public ArrayList<LegendObject> mLabels = new ArrayList<>();
    /**
     * Legend ids to link to the range on save, in both add and edit mode.
     */
    public ArrayList<Integer> mAddList = new ArrayList<>();
    /**
     * Legend ids to unlink on save; only edit mode applies them.
     */
    public ArrayList<Integer> mDeleteList = new ArrayList<>();
    /**
     * One colour string per chart cell, indexed like Hands cells and mCells, and written whole to
     * ArrayTable on save.
     */
    public String[] mTable;

    /**
     * 0 for a new range until the insert sets it; after a save that finds the choice taken, it
     * holds the id of the range already there.
     */
    int mRangeId;
    /**
     * 1 add, 2 edit, 3 delete, as sent by TableFragment; it decides which views are shown and
     * which branch of the save runs.
     */
    int mOption;
    String mDatabase;
    int mGameplanId;
    int mBlindsId;
    int mPositionId;
    /**
     * 0 stands for no category, both in the spinner and in the stored range row.
     */
    int mCategoryId;
    /**
     * The palette entry that taps paint with; it is null while no palette button is checked, and
     * then taps only show a hint.
     */
    LegendObject mChosenLegend;

    TextView[] mCells;
    RadioGroup mPalette;
    /**
     * These lists are filled only for a new range, and their order matches the spinner positions
     * that the selection listener reads.
     */
    ArrayList<BlindsObject> mBlindsList;
    ArrayList<PositionObject> mPositionList;
    ArrayList<CategoryObject> mCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing key, so an add request reads its range id as 0.
        mRangeId = bundle.getInt("rangeId");
        mOption = bundle.getInt("option");
        mDatabase = bundle.getString("database");
        mGameplanId = bundle.getInt("gameplanId");
        mBlindsId = bundle.getInt("blindsId");
        mPositionId = bundle.getInt("positionId");
        mCategoryId = bundle.getInt("categoryId");

        // Delete mode returns before any layout is set, so the confirmation dialog is all the user
        // sees, and finishWith returns the ids exactly as they came in.
        if (mOption == 3) {
            confirmDelete();
            return;
        }
        setContentView(R.layout.activity_add_edit_range);

        DataBaseHelper db = new DataBaseHelper(this, mDatabase);
        if (mOption == 2) {
            // An edited range keeps its blinds, position and category, so the choice is hidden;
            // its cells come from the array row the range points at.
            mTable = db.getArrayTable(db.getArrayIdFromRangeId(mRangeId));
            mLabels = db.getRangeLegends(mRangeId);
            findViewById(R.id.range_choice).setVisibility(View.GONE);
        } else {
            // A new range starts with all cells blank and has nothing stored to delete yet.
            mTable = Hands.emptyTable();
            findViewById(R.id.range_button_delete).setVisibility(View.GONE);
            setUpChoice(db);
        }
        // The helper is closed before the views are built; each later action opens a fresh one.
        db.close();

        mCells = Hands.buildChart((LinearLayout) findViewById(R.id.range_chart));
        for (int i = 0; i < mCells.length; i++) {
            // A final copy of the loop index, so each listener paints its own cell.
            final int cell = i;
            mCells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paintCell(cell);
                }
            });
        }
        mPalette = (RadioGroup) findViewById(R.id.range_palette);
        // Runs after mPalette and mCells exist, since it fills the one and repaints the other.
        showLabels();

        findViewById(R.id.range_button_legends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity goes in both as the dialog's context and as the owner whose lists
                // the dialog changes.
                AddLegendDialog dialog = new AddLegendDialog(AddEditRangeActivity.this, mRangeId,
                        mGameplanId, mDatabase, AddEditRangeActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Rebuilds the palette once the dialog closes, so legends added or removed
                        // there appear, and a chosen legend that was removed is dropped.
                        showLabels();
                    }
                });
                dialog.show();
            }
        });
        // startNew 0 just returns to the table; 1 asks MainActivity to open a fresh add after this
        // one is saved.
        findViewById(R.id.range_button_save).setOnClickListener(new OnSaveListener(0));
        findViewById(R.id.range_button_save_new).setOnClickListener(new OnSaveListener(1));
        findViewById(R.id.range_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here: the result with startNew 3 makes MainActivity reopen
                // the editor in delete mode, where confirmDelete does the work.
                finishWith(3);
            }
        });
    }

    /**
     * Tapping a cell paints it in the chosen legend's colour; tapping it again in that colour
     * makes it blank.
     */
    void paintCell(int cell) {
        if (mChosenLegend == null) {
            Toast.makeText(this, R.string.choose_legend, Toast.LENGTH_SHORT).show();
            return;
        }
        // Toggle: with the chosen colour #FF0000, a cell holding #FF0000 becomes blank, while a
        // blank cell or one in another legend's colour becomes #FF0000.
        mTable[cell] = mTable[cell].equals(mChosenLegend.colorCode) ? ArrayTable.EMPTY : mChosenLegend.colorCode;
        // The whole chart is repainted, not just the tapped cell.
        Hands.paint(mCells, mTable);
    }

    /**
     * Shows mLabels as the palette, keeping the chosen legend while it is still there, and
     * repaints the chart.
     */
    void showLabels() {
        // Remembers the chosen legend's id, or -1 for none, then clears the choice so that the
        // first button added gets checked.
        int keep = mChosenLegend != null ? mChosenLegend._id : -1;
        mChosenLegend = null;
        mPalette.removeAllViews();
        for (final LegendObject legend : mLabels) {
            RadioButton button = new RadioButton(this);
            button.setText(legend.legendName);
            // Color.parseColor throws on a code it cannot read, so each legend colour must be a
            // valid colour string.
            button.setBackgroundColor(Color.parseColor(legend.colorCode));
            button.setTextColor(Hands.textColorOn(Color.parseColor(legend.colorCode)));
            mPalette.addView(button);
            // The listener is set before check is called, so checking a button stores its legend
            // in mChosenLegend.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) mChosenLegend = legend;
                }
            });
            // The first button is checked, and a later one with the kept id then replaces it: with
            // legend ids 4, 7, 9 and 7 kept, 4 is checked and then 7. If the kept legend is gone,
            // the first stays chosen; an empty mLabels leaves no choice at all.
            if (mChosenLegend == null || legend._id == keep) {
                mPalette.check(button.getId());
            }
        }
        // Hands.paint shows any cell without a leading # as blank.
        Hands.paint(mCells, mTable);
    }

    /**
     * A new range's blinds level (when the gameplan's blinds are on), position and category are
     * chosen from the gameplan's lists, preset from the extras.
     */
    private void setUpChoice(DataBaseHelper db) {
        // Each of the three lists is searched for the preset id. A missing id selects entry 0, and
        // the id is then overwritten from the list so that it names a real entry: with preset
        // blinds 0 and blinds ids 3 and 8, index stays 0 and mBlindsId becomes 3. get(index)
        // requires each list to have at least one entry.
        mBlindsList = db.getBlindsList(mGameplanId);
        Spinner blinds = (Spinner) findViewById(R.id.range_blinds_spinner);
        // With blinds levels off, the spinner is hidden and the range is stored at the biggest
        // blinds, the same level TableFragment shows for such gameplans.
        if (db.getGameplanObject(mGameplanId).blindsOn != 0) {
            ArrayList<String> names = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < mBlindsList.size(); i++) {
                names.add(mBlindsList.get(i).name);
                if (mBlindsList.get(i)._id == mBlindsId) index = i;
            }
            mBlindsId = mBlindsList.get(index)._id;
            setSpinner(blinds, names, index);
        } else {
            mBlindsId = db.getBiggestBlinds(mGameplanId);
            blinds.setVisibility(View.GONE);
        }

        mPositionList = db.getPositionList(mGameplanId);
        ArrayList<String> names = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mPositionList.size(); i++) {
            names.add(mPositionList.get(i).name);
            if (mPositionList.get(i)._id == mPositionId) index = i;
        }
        mPositionId = mPositionList.get(index)._id;
        setSpinner((Spinner) findViewById(R.id.range_position_spinner), names, index);

        mCategoryList = db.getCategoryList(mGameplanId);
        // A leading entry with id 0 lets the user store the range without a category and keeps
        // spinner positions equal to list indexes.
        mCategoryList.add(0, new CategoryObject(0, getString(R.string.no_category), mGameplanId));
        names = new ArrayList<>();
        index = 0;
        for (int i = 0; i < mCategoryList.size(); i++) {
            names.add(mCategoryList.get(i).name);
            if (mCategoryList.get(i)._id == mCategoryId) index = i;
        }
        mCategoryId = mCategoryList.get(index)._id;
        setSpinner((Spinner) findViewById(R.id.range_category_spinner), names, index);
    }

    private void setSpinner(Spinner spinner, ArrayList<String> names, int index) {
        TableFragment.choose(spinner, names, index);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One listener shape serves all three spinners, told apart by view id; any other
                // spinner is taken as the category spinner.
                if (parent.getId() == R.id.range_blinds_spinner) {
                    mBlindsId = mBlindsList.get(position)._id;
                } else if (parent.getId() == R.id.range_position_spinner) {
                    mPositionId = mPositionList.get(position)._id;
                } else {
                    mCategoryId = mCategoryList.get(position)._id;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Option 1 stores a new array and range and links mAddList; when the choice already has a
     * range, it stores nothing and asks for editing that range. Option 2 writes the array and the
     * legend links.
     */
    private class OnSaveListener implements View.OnClickListener {
        /**
         * Passed to finishWith as startNew, either 0 or 1.
         */
        final int mStartNew;

        OnSaveListener(int startNew) {
            mStartNew = startNew;
        }

        @Override
        public void onClick(View v) {
            DataBaseHelper db = new DataBaseHelper(AddEditRangeActivity.this, mDatabase);
            if (mOption == 1) {
                // mRangeId switches to the existing range, so the result with startNew 2 names it;
                // the cells painted here are not kept.
                RangeObject existing = db.getRangeObject(mBlindsId, mPositionId, mCategoryId);
                if (existing != null) {
                    db.close();
                    mRangeId = existing._id;
                    finishWith(2);
                    return;
                }
                SQLiteDatabase database = db.getWritableDatabase();
                // The array row goes in first because the range row stores its id.
                long arrayId = database.insert(ArrayTable.TABLE_NAME, null, ArrayTable.values(mTable));
                ContentValues range = new ContentValues();
                range.put(RangeTable.RangeColumns.GAMEPLAN_ID, mGameplanId);
                range.put(RangeTable.RangeColumns.BLINDS_ID, mBlindsId);
                range.put(RangeTable.RangeColumns.POSITION_ID, mPositionId);
                range.put(RangeTable.RangeColumns.CATEGORY_ID, mCategoryId);
                range.put(RangeTable.RangeColumns.ARRAY_ID, arrayId);
                // The new row id becomes mRangeId, which the legend links below and the result
                // both use.
                mRangeId = (int) database.insert(RangeTable.TABLE_NAME, null, range);
                // The writable handle is closed before the helper's own link calls run.
                database.close();
            } else {
                // The helper's queries close its shared handle, so the id is read first.
                String arrayId = String.valueOf(db.getArrayIdFromRangeId(mRangeId));
                SQLiteDatabase database = db.getWritableDatabase();
                // The array row is rewritten by _id with all 169 cells from mTable.
                database.update(ArrayTable.TABLE_NAME, ArrayTable.values(mTable), "_id = ?", new String[]{arrayId});
                database.close();
                // Unlinks run only when editing, since a new range has no links yet.
                for (int legendId : mDeleteList) {
                    db.deleteLegendRangeRecord(mRangeId, legendId);
                }
            }
            // Runs in both modes; for a new range this is the only way its legends get linked.
            for (int legendId : mAddList) {
                db.addLegendRangeRecord(mRangeId, legendId);
            }
            db.close();
            finishWith(mStartNew);
        }
    }

    /**
     * Yes deletes the range and returns startNew 0 so the table reloads; No and cancelling finish
     * without setResult, which the caller receives as RESULT_CANCELED.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_range_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataBaseHelper db = new DataBaseHelper(AddEditRangeActivity.this, mDatabase);
                        db.deleteRange(mRangeId);
                        db.close();
                        finishWith(0);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Returns the choice, so the table shows this range, and what to open next.
     */
    void finishWith(int startNew) {
        // In add mode the ids are those picked in the spinners, and in edit and delete mode those
        // that came in the extras; rangeId is the range that was saved, found or deleted.
        Intent data = new Intent();
        data.putExtra("blindsId", mBlindsId);
        data.putExtra("positionId", mPositionId);
        data.putExtra("categoryId", mCategoryId);
        data.putExtra("rangeId", mRangeId);
        data.putExtra("startNew", startNew);
        setResult(RESULT_OK, data);
        finish();
    }
}
