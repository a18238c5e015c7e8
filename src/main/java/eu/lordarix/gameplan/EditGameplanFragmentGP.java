/*
 * Edits the settings of one gameplan: its name, the display name of its database, the blinds flag
 * and the number of positions. onCreateView loads the gameplan record from the database file named
 * in the arguments and the database's info record from the list database. It fills the controls
 * from those records, and each control writes its change at once. The cached mGameplanObject and
 * mDatabaseObject are compared with new input to skip writes that change nothing, so they must be
 * updated after every successful write.
 */
package eu.lordarix.gameplan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.DataBaseInfoObject;
import eu.lordarix.gameplan.Objects.GameplanObject;

public class EditGameplanFragmentGP extends Fragment {

    ImageButton editGameplanNameButton;
    EditText editGameplanNameTV;
    ImageButton editDatabaseNameButton;
    EditText editDatabaseNameTV;
    Switch switchBlinds;
    Spinner spinnerPositions;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_GPID = "gpid";
    private static final String ARG_DATABASE = "database";
    private int mGameplanId;
    private String mDatabaseFilename;
    /**
     * Cached gameplan record; the name, blinds and positions handlers compare against it to decide
     * whether anything differs from what is stored.
     */
    private GameplanObject mGameplanObject;
    /**
     * Info record for the database file, loaded from the list database; its _id is the key used
     * when renaming.
     */
    private DataBaseInfoObject mDatabaseObject;

    private View mView;

    /**
     * Arguments survive fragment recreation and are read back in onCreate.
     */
    public static EditGameplanFragmentGP newInstance(int gameplanId,String databaseName) {
        EditGameplanFragmentGP fragment = new EditGameplanFragmentGP();
        Bundle args = new Bundle();
        args.putInt(ARG_GPID, gameplanId);
        args.putString(ARG_DATABASE,databaseName);
        fragment.setArguments(args);
        return fragment;
    }

    public EditGameplanFragmentGP() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGameplanId = getArguments().getInt(ARG_GPID);
            mDatabaseFilename = getArguments().getString(ARG_DATABASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_gp, container, false);

        //get database Info object;
        ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(getActivity());
        // Looked up by file name; the rest of onCreateView reads its name and _id.
        mDatabaseObject = listDataBaseHelper.getDataBaseInfoObjectFromFilename(mDatabaseFilename);
        listDataBaseHelper.close();

        editGameplanNameTV = (EditText) mView.findViewById(R.id.editgp_gp_name_et);
        editGameplanNameButton = (ImageButton) mView.findViewById(R.id.editgp_gp_name_okbutton);
        editDatabaseNameTV = (EditText) mView.findViewById(R.id.editgp_db_name_et);
        editDatabaseNameButton = (ImageButton) mView.findViewById(R.id.editgp_db_name_okbutton);
        switchBlinds = (Switch) mView.findViewById(R.id.editgp_gp_blinds_switch);
        spinnerPositions = (Spinner) mView.findViewById(R.id.editgp_gp_positions_spinner);

        DataBaseHelper gameplanHelper = new DataBaseHelper(getActivity(),mDatabaseFilename);
        // Loaded before any listener is attached, since every handler below compares against it.
        mGameplanObject = gameplanHelper.getGameplanObject(mGameplanId);
        gameplanHelper.close();
        // Hides the soft keyboard whenever the gameplan name field loses focus.
        editGameplanNameTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        editGameplanNameTV.setText(mGameplanObject.name);
        editGameplanNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editGameplanNameTV.getText().toString();
                // An unchanged name only hides the keyboard, and an empty one shows a toast;
                // neither writes anything. The comparison is against the name last stored.
                if (name.equals(mGameplanObject.name)){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editGameplanNameTV.getWindowToken(), 0);
                }else if (name.length() < 1) {
                    Toast.makeText(getActivity(),getString(R.string.enter_new_name),Toast.LENGTH_SHORT).show();
                }else{
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseFilename);
                    // Only a clash with an existing gameplan name is checked. On success the cache
                    // is updated, so pressing the button again with the same text just hides the
                    // keyboard.
                    if (!dataBaseHelper.checkIfGameplanExists(name)) {
                        dataBaseHelper.setGameplanName(mGameplanId,name);
                        mGameplanObject.name = name;
                        Toast.makeText(getActivity(),getString(R.string.name_was_changed),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), getString(R.string.name_already_exists),Toast.LENGTH_SHORT).show();
                    }
                    dataBaseHelper.close();
                    // The keyboard is hidden after either outcome.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editGameplanNameTV.getWindowToken(), 0);
                }
            }
        });

        editDatabaseNameTV.setText(mDatabaseObject.name);
        editDatabaseNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editDatabaseNameTV.getText().toString();
                // Same flow as the gameplan name, but this name lives in the list database, and
                // the count returned by the write decides the toast. The cached name changes only
                // when result is above zero, so a failed write keeps the old name as the
                // comparison value.
                if (name.equals(mDatabaseObject.name)){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editGameplanNameTV.getWindowToken(), 0);
                }else if (name.length() < 1) {
                    Toast.makeText(getActivity(),getString(R.string.enter_new_name),Toast.LENGTH_SHORT).show();
                }else{
                    ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(getActivity());
                    if (!listDataBaseHelper.checkIfDatabaseExists(name)) {
                        int result = listDataBaseHelper.setDatabaseName(mDatabaseObject._id,name);
                        if (result > 0){
                            mDatabaseObject.name = name;
                            Toast.makeText(getActivity(),getString(R.string.name_was_changed),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.name_wasnt_changed),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), getString(R.string.name_already_exists),Toast.LENGTH_SHORT).show();
                    }
                    listDataBaseHelper.close();
                    // The keyboard is hidden through the gameplan name field's window token; both
                    // fields belong to the same inflated view.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editGameplanNameTV.getWindowToken(), 0);
                }
            }
        });

        // Writes only when the checked state differs from the cached blindsOn, then reloads the
        // record so the cache holds the stored value.
        switchBlinds.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseFilename);
                if (isChecked){
                    if (mGameplanObject.blindsOn == 0){
                        dataBaseHelper.setGameplanBlinds(mGameplanId,true);
                        mGameplanObject = dataBaseHelper.getGameplanObject(mGameplanId);
                    }
                }else{
                    if (mGameplanObject.blindsOn != 0){
                        dataBaseHelper.setGameplanBlinds(mGameplanId,false);
                        mGameplanObject = dataBaseHelper.getGameplanObject(mGameplanId);
                    }
                }
                dataBaseHelper.close();
            }
        });
        // The listener is already attached, so this call runs it; blindsOn is nonzero at that
        // point, so nothing is written.
        if (mGameplanObject.blindsOn == 1){
            switchBlinds.setChecked(true);
        }

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.positions,android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selection handler below maps by index only and never reads the entry text.
        spinnerPositions.setAdapter(arrayAdapter);
        spinnerPositions.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int numberOfPositions;
                // Maps the spinner index to a player count: 0 to 2, 1 to 3, 2 to 4, 3 to 6, 4 to
                // 9, and any other index to 10.
                if (position == 0){
                    numberOfPositions = 2;
                }else if (position == 1){
                    numberOfPositions = 3;
                }else if (position == 2){
                    numberOfPositions = 4;
                }else if (position == 3){
                    numberOfPositions = 6;
                }else if (position == 4){
                    numberOfPositions = 9;
                }else{
                    numberOfPositions = 10;
                }
                // Skips the write when the count is unchanged, which covers the callback for the
                // initial selection set below.
                if(numberOfPositions != mGameplanObject.positions){
                    // Writes the count and updates the cache, so selecting the same index again
                    // writes nothing.
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseFilename);
                    dataBaseHelper.setGameplanPositions(mGameplanId,numberOfPositions);
                    mGameplanObject.positions = numberOfPositions;
                    dataBaseHelper.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Inverse of the mapping above. A stored count other than 2, 3, 4, 6 or 9 selects index 5,
        // and the selection callback then reads 10. A stored 10 writes nothing, while a stored 5
        // is replaced by 10.
        if (mGameplanObject.positions == 2){
            spinnerPositions.setSelection(0);
        }else if (mGameplanObject.positions == 3){
            spinnerPositions.setSelection(1);
        }else if (mGameplanObject.positions == 4){
            spinnerPositions.setSelection(2);
        }else if (mGameplanObject.positions == 6){
            spinnerPositions.setSelection(3);
        }else if (mGameplanObject.positions == 9){
            spinnerPositions.setSelection(4);
        }else{
            spinnerPositions.setSelection(5);
        }


        return mView;
    }
}
