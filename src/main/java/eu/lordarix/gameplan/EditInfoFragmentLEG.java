/*
 * Edits the note of one legend entry of a game plan, chosen from a spinner that shows each entry's
 * name beside a square in its colour. The factory stores the database name, game plan id and
 * starting legend id; onCreate restores them. onCreateView loads the plan's legend list into
 * LegendAdapter, whose item ids are the entries' _id values, and preselects the requested entry.
 * Each selection loads that row's LegendTable note into the text field and stores the id in
 * mLegendId; the OK button saves the field's text to that row.
 */
package eu.lordarix.gameplan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

public class EditInfoFragmentLEG extends Fragment {
    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_LEG = "legendid";

    private EditText mEditTextNote;

    private String mDatabaseName;
    private int mGameplanId;
    private int mLegendId;

    /**
     * The arguments Bundle is kept by the framework across recreation, unlike values passed to a
     * constructor.
     */
    public static EditInfoFragmentLEG newInstance(String databaseName, int gameplanId, int legendId) {
        EditInfoFragmentLEG fragment = new EditInfoFragmentLEG();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_LEG, legendId);
        fragment.setArguments(args);
        return fragment;
    }

    public EditInfoFragmentLEG() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave a null database name and zero ids.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mLegendId = getArguments().getInt(ARG_LEG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_info_leg, container, false);

        // The list is read and the helper closed before the views are built.
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        ArrayList<LegendObject> legendTable = dbHelper.getLegendList(mGameplanId);
        dbHelper.close();



        mEditTextNote = (EditText) v.findViewById(R.id.edit_info_leg_edittext);

        Spinner spinnerLegSelect = (Spinner) v.findViewById(R.id.edit_info_leg_spinner);
        LegendAdapter legendAdapter = new LegendAdapter(getActivity(),android.R.layout.simple_spinner_item, legendTable);
        spinnerLegSelect.setAdapter(legendAdapter);
        spinnerLegSelect.setOnItemSelectedListener(new OnLegendSelectListener());

        // Finds the entry whose _id is the passed legend id and selects it, so the listener loads
        // its note; with no match the first entry stays selected.
        for (LegendObject leg : legendAdapter.legendTable){
            if(leg._id == mLegendId){
                spinnerLegSelect.setSelection(legendAdapter.getPosition(leg));
            }
        }


        ImageButton button = (ImageButton) v.findViewById(R.id.edit_info_leg_button_ok);
        button.setOnClickListener(new OnClickOkButtonListener());

        return v;
    }




    /**
     * Loads the LegendTable note for a row id and puts it in the field, discarding unsaved edits.
     */
    private void loadNoteFromDataBase(int id){
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        String noteText = dbHelper.getInfo("LegendTable", id);
        mEditTextNote.setText(noteText);
        dbHelper.close();
    }

    private class OnLegendSelectListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // id comes from LegendAdapter.getItemId, so it is the row _id: entries with _id 3 and
            // 9 give 9 for position 1.
            loadNoteFromDataBase((int) id);
            mLegendId = (int) id;
        }

        /**
         * No action, so mLegendId keeps the last selected row.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class OnClickOkButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The text is read only when OK is clicked, so the save includes every edit made since
            // the last selection.
            String enteredNoteText = mEditTextNote.getText().toString();

            DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            dbHelper.setNote("LegendTable", mLegendId, enteredNoteText);
            dbHelper.close();

            Toast toast = Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Inner adapter whose rows pair the legend name with a colour square; being non-static, it
     * calls the fragment's getResources() and getActivity().
     */
    public class LegendAdapter extends ArrayAdapter<LegendObject> {
        Context context;
        ArrayList<LegendObject> legendTable;

        public LegendAdapter(Context context, int textViewResourceId, ArrayList<LegendObject> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            legendTable = objects;
        }

        @Override
        public long getItemId(int position) {
            // The database _id, not the position, becomes the item id the spinner reports to its
            // listener.
            return legendTable.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(legendTable.get(position).legendName);
            // getDimension gives pixels, hence the pixel unit, so no second scaling happens.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            // A 40 by 40 pixel shape with a 2 pixel black border; an empty FrameLayout takes its
            // minimum size from its background, so the tile is that size.
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(2, Color.BLACK);
            shape.setSize(40,40);
            // Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException
            // for one it cannot parse.
            shape.setColor(Color.parseColor(legendTable.get(position).colorCode));
            FrameLayout tile = new FrameLayout(getActivity());
            tile.setBackground(shape);

            // Text is added before the tile, so the colour square sits after the name at the right
            // edge.
            margin.addView(textView);
            margin.addView(tile);
            return margin;
        }

        /**
         * Repeats getView's name-and-colour row so drop-down entries look like the closed spinner.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(legendTable.get(position).legendName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(2, Color.BLACK);
            shape.setSize(40,40);
            shape.setColor(Color.parseColor(legendTable.get(position).colorCode));
            FrameLayout tile = new FrameLayout(getActivity());
            tile.setBackground(shape);

            margin.addView(textView);
            margin.addView(tile);
            return margin;
        }
    }
}
