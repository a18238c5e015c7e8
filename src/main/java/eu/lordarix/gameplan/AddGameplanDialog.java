/*
 * Dialog that collects a gameplan's name, whether it uses blinds and its table size, then adds it
 * to the given database file unless the name is empty or already taken. The constructor wires the
 * widgets and sets their defaults. The OK listener turns the switch and spinner choices into the
 * integers passed to addGameplan. The dialog closes only after a successful add or on cancel; a
 * name that is empty or taken shows a toast and keeps it open.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

public class AddGameplanDialog extends Dialog {

    EditText editTextName;
    Switch switchBlinds;
    Spinner spinnerPositions;
    TextView checkNameTextView;
    ImageButton buttonOk, buttonCancel;
    Context mContext;
    String mDatabaseFilename;

    public AddGameplanDialog(Context context, String databaseFilename) {
        super(context);
        setContentView(R.layout.dialog_gameplan);
        setTitle(R.string.title_add_gameplan);

        mContext = context;
        mDatabaseFilename = databaseFilename;
        editTextName = (EditText) findViewById(R.id.addgameplan_name_et);
        switchBlinds = (Switch) findViewById(R.id.addgameplan_blinds_switch);
        spinnerPositions = (Spinner) findViewById(R.id.addgameplan_positions_spinner);

        buttonOk = (ImageButton) findViewById(R.id.addgameplan_button_ok);
        buttonCancel = (ImageButton) findViewById(R.id.addgameplan_button_cancel);

        // Hides the soft keyboard when the name field loses focus, such as when the user moves on
        // to the switch or the spinner.
        editTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        editTextName.setHint(R.string.name);
        // Blinds are on by default, so a new gameplan stores 1 unless the user turns the switch
        // off.
        switchBlinds.setChecked(true);

        ArrayAdapter<CharSequence> spinAdapter = ArrayAdapter.createFromResource(context, R.array.positions,
                                                                                 android.R.layout.simple_spinner_item);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPositions.setAdapter(spinAdapter);
        // Index 4 is the default selection, which the OK handler maps to 9 positions.
        spinnerPositions.setSelection(4);

        buttonOk.setOnClickListener(new OnClickAddButtonListener());
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class OnClickAddButtonListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (editTextName.getText().length() > 0) {
                // A helper is opened only for non-empty names and is closed after either the add
                // or the duplicate toast.
                DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext, mDatabaseFilename);
                String name = editTextName.getText().toString();
                if (!dataBaseHelper.checkIfGameplanExists(name)) {
                    int blinds;
                    // The switch is stored as a flag: 1 when checked, 0 otherwise.
                    if (switchBlinds.isChecked()) {
                        blinds = 1;
                    } else {
                        blinds = 0;
                    }
                    int positions;
                    // Spinner indices map to seat counts 2, 3, 4, 6 and 9, so index 3 stores 6 and
                    // skips 5. Any index above 4 gives 10, so the order of R.array.positions must
                    // follow this table.
                    if (spinnerPositions.getSelectedItemPosition() == 0) {
                        positions = 2;
                    } else if (spinnerPositions.getSelectedItemPosition() == 1) {
                        positions = 3;
                    } else if (spinnerPositions.getSelectedItemPosition() == 2) {
                        positions = 4;
                    } else if (spinnerPositions.getSelectedItemPosition() == 3) {
                        positions = 6;
                    } else if (spinnerPositions.getSelectedItemPosition() == 4) {
                        positions = 9;
                    } else {
                        positions = 10;
                    }
                    dataBaseHelper.addGameplan(name, blinds, positions);
                    dismiss();
                } else {
                    Toast.makeText(mContext, R.string.gameplan_name_exists, Toast.LENGTH_SHORT).show();
                }
                dataBaseHelper.close();
            } else {
                Toast.makeText(mContext, R.string.enter_name, Toast.LENGTH_SHORT).show();
            }

        }

    }
}
