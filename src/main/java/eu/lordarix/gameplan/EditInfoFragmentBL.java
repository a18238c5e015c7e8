/*
 * Lets the user pick one blinds entry of a game plan in a spinner and edit the note stored for it.
 * newInstance packs the database name, game plan id and starting blinds id into arguments, and
 * onCreate reads them back. onCreateView loads the game plan's blinds into BlindsAdapter, which
 * reports each entry's database _id as its item id. The selection listener therefore gets row ids:
 * it loads the matching note into the text field and keeps the id in mBlindsId, which the OK
 * button uses to write the text back to BlindsTable.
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
import eu.lordarix.gameplan.Objects.BlindsObject;

import java.util.ArrayList;

public class EditInfoFragmentBL extends Fragment {
    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_BL = "blindsid";

    private EditText mEditTextNote;

    private String mDatabaseName;
    private int mGameplanId;
    private int mBlindsId;

    /**
     * Arguments go in a Bundle rather than in fields so the framework can restore them when it
     * recreates the fragment through the empty constructor.
     */
    public static EditInfoFragmentBL newInstance(String databaseName, int gameplanId, int blindsId) {
        EditInfoFragmentBL fragment = new EditInfoFragmentBL();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_BL, blindsId);
        fragment.setArguments(args);
        return fragment;
    }

    public EditInfoFragmentBL() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null database name and zero ids.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mBlindsId = getArguments().getInt(ARG_BL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_info_bl, container, false);

        // The helper is opened for this one read and closed at once; each later read or write
        // opens its own.
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        ArrayList<BlindsObject> blindsTable = dbHelper.getBlindsList(mGameplanId);
        dbHelper.close();

        mEditTextNote = (EditText) v.findViewById(R.id.edit_info_bl_edittext);

        Spinner spinnerBlindsSelect = (Spinner) v.findViewById(R.id.edit_info_bl_spinner);
        BlindsAdapter blindsAdapter = new BlindsAdapter(getActivity(), android.R.layout.simple_spinner_item, blindsTable);
        spinnerBlindsSelect.setAdapter(blindsAdapter);
        spinnerBlindsSelect.setOnItemSelectedListener(new OnBlindsSelectListener());

        // Selecting the entry whose _id equals the passed blinds id lets the selection listener
        // load that entry's note; if none matches, the spinner stays on its default first entry.
        for (BlindsObject blinds : blindsAdapter.blindsList){
            if(blinds._id == mBlindsId){
                spinnerBlindsSelect.setSelection(blindsAdapter.getPosition(blinds));
            }
        }


        ImageButton button = (ImageButton) v.findViewById(R.id.edit_info_bl_button_ok);
        button.setOnClickListener(new OnClickOkButtonListener());

        return v;
    }




    /**
     * Replaces the field's text with the BlindsTable info for the given row id, which the
     * selection listener takes from BlindsAdapter.getItemId.
     */
    private void loadNoteFromDataBase(int id){
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        String noteText = dbHelper.getInfo("BlindsTable", id);
        mEditTextNote.setText(noteText);
        dbHelper.close();
    }

    private class OnBlindsSelectListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // id is the row _id, not the position: with entries whose _id values are 7 and 12,
            // choosing position 1 loads and stores 12.
            loadNoteFromDataBase((int) id);
            mBlindsId = (int) id;
        }

        /**
         * Nothing happens here, so mBlindsId keeps the last chosen id and OK still saves to that
         * row.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class OnClickOkButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Saves whatever the field holds, an empty string included, to the row last chosen or
            // passed in as the argument.
            String enteredNoteText = mEditTextNote.getText().toString();

            DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            dbHelper.setNote("BlindsTable", mBlindsId, enteredNoteText);
            dbHelper.close();

            Toast toast = Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Inner, non-static class, so getResources() below resolves to the enclosing fragment.
     */
    public class BlindsAdapter extends ArrayAdapter<BlindsObject> {
        Context context;
        ArrayList<BlindsObject> blindsList;

        public BlindsAdapter(Context context, int textViewResourceId, ArrayList<BlindsObject> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            blindsList = objects;
        }

        @Override
        public long getItemId(int position) {
            // Returning the database _id instead of the position is what lets the listener treat
            // its id argument as a row id.
            return blindsList.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(blindsList.get(position).name);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without
            // scaling it again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            margin.addView(textView);
            return margin;
        }

        /**
         * Builds the same right-aligned name row as getView, new on each call, so the open list
         * matches the closed spinner.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(blindsList.get(position).name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            margin.addView(textView);
            return margin;
        }
    }
}
