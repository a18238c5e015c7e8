/*
 * Dialog that builds a blind-level name from two pickers and either inserts it into, or updates it
 * in, the blinds table of one gameplan. Each picker change rewrites a preview label from the
 * values both pickers show. The OK handler reads that label as the stored name, so what the label
 * shows is what gets saved. A blinds id of zero means adding, and any other id means editing that
 * row, in which case the constructor also shows the row's current name. A database helper is
 * opened for each action and closed before the dialog dismisses.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.BlindsTable;
import eu.lordarix.gameplan.DataBase.DataBaseHelper;

public class AddBlindsDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private NumberPicker pickNumber;
    private NumberPicker pickSuffix;
    private int mGameplanId;
    /**
     * Zero selects add mode; any other value is the id of the row that OK overwrites.
     */
    private int mBlindsId;
    private ImageButton okButton;
    private ImageButton cancelButton;
    private TextView blindName;
    private String mDatabaseName;

    public AddBlindsDialog(Context context, String databaseName, int gameplanId, int blindsId) {
        super(context);
        setContentView(R.layout.dialog_blinds);
        setTitle(R.string.title_add_blinds_level);

        this.context = context;
        mGameplanId = gameplanId;
        mBlindsId = blindsId;
        mDatabaseName = databaseName;

        blindName = (TextView) findViewById(R.id.addblind_name);
        // This matches the pickers' starting indices 0 and 0, which display "1" and "BB", so the
        // preview is right before any change.
        blindName.setText("1 BB");

        pickNumber = (NumberPicker) findViewById(R.id.picker_number);
        pickSuffix = (NumberPicker) findViewById(R.id.picker_suffix);

        okButton = (ImageButton) findViewById(R.id.addblind_ok);
        okButton.setOnClickListener(this);
        cancelButton = (ImageButton) findViewById(R.id.addblind_cancel);
        cancelButton.setOnClickListener(this);

        // These ranges must match the label arrays below: 33 numbers cover indices 0 to 32 and 9
        // suffixes cover 0 to 8, as setDisplayedValues needs an entry for each value in the range.
        pickNumber.setMinValue(0);
        pickNumber.setMaxValue(32);
        pickSuffix.setMinValue(0);
        pickSuffix.setMaxValue(8);

        String[] numberPickerData = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                                     "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "30", "35", "40",
                                     "50", "75", "100", "150", "200"};
        String[] suffixPickerData = {"BB", "BB+", "BB ante", "BB+ ante", "M", "M+", "Short Stack",
                                     "Normal Stack", "Deep Stack"};

        pickNumber.setDisplayedValues(numberPickerData);
        pickSuffix.setDisplayedValues(suffixPickerData);

        // One listener serves both pickers because it reads both current values rather than the
        // changed picker's newVal.
        addBlindValueChange addblindlistener = new addBlindValueChange();
        pickNumber.setOnValueChangedListener(addblindlistener);
        pickSuffix.setOnValueChangedListener(addblindlistener);

        // In edit mode the old name is looked up only for display; the pickers still start at "1
        // BB".
        if (mBlindsId != 0) {
            TextView oldnameTextView = (TextView) findViewById(R.id.addblind_oldname);
            DataBaseHelper dataBaseHelperEditBlind = new DataBaseHelper(context, mDatabaseName);
            String blindsName = dataBaseHelperEditBlind.getBlindsObject(blindsId).name;
            oldnameTextView.setText(context.getString(R.string.oldname) + ":  " + blindsName);
            oldnameTextView.setVisibility(View.VISIBLE);
            dataBaseHelperEditBlind.close();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addblind_ok) {

            Toast toast;
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context, mDatabaseName);

            // The level is the parsed label, not the picker index: index 25 displays "30", so the
            // level is 30.
            int level = Integer.parseInt(pickNumber.getDisplayedValues()[pickNumber.getValue()]);
            String suffix = pickSuffix.getDisplayedValues()[pickSuffix.getValue()];
            String name = blindName.getText().toString();

            // The duplicate check compares the preview name within this gameplan and also runs for
            // edits. On a match nothing is written, but a toast is still shown and the dialog
            // closes.
            if (!dataBaseHelper.checkIfBlindsExist(name, mGameplanId)) {

                SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

                // Suffix indices 6 to 8 are the stack-size entries, whose preview name carries no
                // number.
                if (pickSuffix.getValue() > 5) {
                    // Stack-size entries are stored with offset levels instead of a blind number
                    if (pickSuffix.getValue() == 6) {
                        // Index 6 gives level 1006, 7 gives 2007 and 8 gives 3008, and the picked
                        // number is dropped.
                        level = pickSuffix.getValue() + 1000;
                    } else if (pickSuffix.getValue() == 7) {
                        level = pickSuffix.getValue() + 2000;
                    } else {
                        level = pickSuffix.getValue() + 3000;
                    }

                    if (mBlindsId == 0) {
                        db.execSQL(BlindsTable.insertData(level, name, mGameplanId, suffix));
                        toast = Toast.makeText(context, context.getString(R.string.blind_added), Toast.LENGTH_SHORT);
                    } else {
                        db.execSQL(BlindsTable.changeData(mBlindsId, level, name, suffix));
                        toast = Toast.makeText(context, context.getString(R.string.blind_edited), Toast.LENGTH_SHORT);
                    }


                } else {
                    // Blind suffixes keep the parsed number as the level, so "10 BB+" stores 10.
                    if (mBlindsId == 0) {
                        db.execSQL(BlindsTable.insertData(level, name, mGameplanId, suffix));
                        toast = Toast.makeText(context, context.getString(R.string.blind_added), Toast.LENGTH_SHORT);
                    } else {
                        db.execSQL(BlindsTable.changeData(mBlindsId, level, name, suffix));
                        toast = Toast.makeText(context, context.getString(R.string.blind_edited), Toast.LENGTH_SHORT);
                    }
                }

                db.close();
            } else {
                toast = Toast.makeText(context, context.getString(R.string.blind_exist), Toast.LENGTH_SHORT);
            }
            dataBaseHelper.close();
            // Every branch above assigns toast, so it is always set here.
            toast.show();
            dismiss();
        } else if (v.getId() == R.id.addblind_cancel) {
            dismiss();
        }
    }

    public class addBlindValueChange implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // For indices above 5 the label is the suffix alone, such as "Deep Stack". Otherwise
            // it is the number, a space and the suffix, such as "12 BB ante".
            if (pickSuffix.getValue() > 5) {
                blindName.setText(pickSuffix.getDisplayedValues()[pickSuffix.getValue()]);
            } else {
                blindName.setText(pickNumber.getDisplayedValues()[pickNumber.getValue()] + " " + pickSuffix
                        .getDisplayedValues()[pickSuffix.getValue()]);
            }

        }
    }
}
