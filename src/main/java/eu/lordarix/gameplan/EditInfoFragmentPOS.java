/*
 * Lets the user pick one position of a gameplan from a spinner and edit that position's note.
 * onCreate reads the database name, gameplan id and preselected position id from the arguments
 * that newInstance stores. onCreateView loads the gameplan's positions, fills the spinner and
 * selects the entry whose id matches. Each selection loads that position's note into the edit text
 * and records its id in mPositionId, which the OK button then uses to save the edited text. The
 * adapter reports each position's _id as the item id, so the listener receives database ids rather
 * than list indexes.
 */
package eu.lordarix.gameplan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.PositionObject;

import java.util.ArrayList;

public class EditInfoFragmentPOS extends Fragment {

    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_POS = "positionid";

    private String mDatabaseName;
    private int mGameplanId;
    private int mPositionId;

    /**
     * Shared by the selection listener, which overwrites its text, and the OK listener, which
     * reads it; both listeners are attached after this field is assigned in onCreateView.
     */
    private EditText mEditTextNote;

    public EditInfoFragmentPOS() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param databaseName Name of the database file.
     * @param gameplanId ID of the current gameplan.
     * @param positionId ID of the option that will be preselected.
     * @return A new instance of fragment EditInfoFragmentPOS.
     */
    public static EditInfoFragmentPOS newInstance(String databaseName, int gameplanId, int positionId) {
        EditInfoFragmentPOS fragment = new EditInfoFragmentPOS();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_POS, positionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was not created through newInstance, the fields keep their defaults: a
        // null database name and ids of 0.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mPositionId = getArguments().getInt(ARG_POS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_info_pos, container, false);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        // The helper is closed right after this read; from here on the adapter holds the list.
        ArrayList<PositionObject> positionList = dataBaseHelper.getPositionList(mGameplanId);
        dataBaseHelper.close();

        mEditTextNote = (EditText)layout.findViewById(R.id.edit_info_pos_edittext);

        Spinner spinner = (Spinner) layout.findViewById(R.id.edit_info_pos_spinner);
        PositionsAdapter positionsAdapter = new PositionsAdapter(getActivity(), android.R.layout.simple_spinner_item, positionList);
        spinner.setAdapter(positionsAdapter);
        // The spinner reports the selection made below to this listener, so the note of the
        // preselected position is loaded there rather than in onCreateView.
        spinner.setOnItemSelectedListener(new OnPositionSelectListener());

        // Linear search for the entry whose _id equals the requested id, and getPosition maps it
        // back to its index. For example, ids [4, 7, 9] and mPositionId 7 select index 1. If
        // nothing matches, the spinner keeps its first item, and the listener then sets
        // mPositionId to that item's id. If several entries match, the last one wins.
        for (PositionObject positionObject:positionsAdapter.positionsTable) {
            if (positionObject._id == mPositionId) {
                spinner.setSelection(positionsAdapter.getPosition(positionObject));
            }
        }

        ImageButton Button_ok = (ImageButton)layout.findViewById(R.id.edit_info_pos_button_ok);
        Button_ok.setOnClickListener(new OnClickOkButtonListener());

        return layout;
    }

    // Retrieves notes from database and sets them in the edit text
    private void loadNoteFromDataBase(int positionId) {
        // A new helper is opened for each load and closed after the read.
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        String note = dataBaseHelper.getPositionInfo(mGameplanId, positionId);
        mEditTextNote.setText(note);
        dataBaseHelper.close();
    }

    /**
     * Adapter for the spinner
     */
    public class PositionsAdapter extends ArrayAdapter<PositionObject> {

        Context context;
        ArrayList<PositionObject> positionsTable;

        public PositionsAdapter(Context context, int resource, ArrayList<PositionObject> positionsTable) {
            super(context, resource, positionsTable);
            this.context = context;
            this.positionsTable = positionsTable;

        }

        /**
         * For the ids [4, 7, 9], position 1 returns 7, which becomes the id argument of
         * onItemSelected.
         */
        @Override
        public long getItemId(int position) {

            return positionsTable.get(position)._id;
        }

        /**
         * convertView is ignored, so a new layout is built on every call. The closed spinner shows
         * the name right-aligned, while getDropDownView left-aligns it. COMPLEX_UNIT_PX is used
         * because getDimension already returns pixels.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(positionsTable.get(position).name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));
            linearLayout.addView(textView);

            return linearLayout;
        }

        @Override
        public View getDropDownView(int position, View convertView,  ViewGroup parent) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.LEFT);

            TextView textView = new TextView(context);
            textView.setText(positionsTable.get(position).name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));
            linearLayout.addView(textView);

            return linearLayout;
        }
    }

    // When another position is selected it loads notes from database and sets them in the edit text
    private class OnPositionSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The adapter widens the int _id to long, so this cast restores the database id.
            loadNoteFromDataBase((int)id);
            mPositionId = (int)id;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // When OK button is pressed it saves the text from the edit text to database.
    private class OnClickOkButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The text is saved under mPositionId, the most recently selected position. Text typed
            // for one position and not saved is replaced when another position is selected.
            String note = mEditTextNote.getText().toString();
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            dataBaseHelper.setPositionNote(mGameplanId, mPositionId, note);
            dataBaseHelper.close();
            Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT).show();
        }
    }
}
