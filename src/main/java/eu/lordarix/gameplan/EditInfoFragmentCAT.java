/*
 * Edits the note attached to one category of a game plan, picked from a spinner. The factory
 * stores the database name, game plan id and initial category id as arguments; onCreate copies
 * them into fields. onCreateView fills CategoryAdapter with the plan's categories and preselects
 * the requested one. Because the adapter's item ids are the categories' _id values, each selection
 * loads that row's note from CategoryTable and records the id in mCategoryId. The OK button then
 * writes the edited text to that row and shows a short confirmation toast.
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
import eu.lordarix.gameplan.Objects.CategoryObject;

import java.util.ArrayList;

public class EditInfoFragmentCAT extends Fragment {
    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_CAT = "categoryid";

    private EditText mEditTextNote;

    private String mDatabaseName;
    private int mGameplanId;
    private int mCategoryId;

    /**
     * Values kept in the arguments Bundle survive recreation of the fragment, which plain fields
     * would not.
     */
    public static EditInfoFragmentCAT newInstance(String databaseName, int gameplanId, int categoryId) {
        EditInfoFragmentCAT fragment = new EditInfoFragmentCAT();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_CAT, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public EditInfoFragmentCAT() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, mDatabaseName stays null and both ids stay 0.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mCategoryId = getArguments().getInt(ARG_CAT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_info_cat, container, false);

        // The category list is read once and the helper closed before any views are wired up.
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        ArrayList<CategoryObject> categoryTable = dbHelper.getCategoryList(mGameplanId);
        dbHelper.close();

        mEditTextNote = (EditText) v.findViewById(R.id.edit_info_cat_edittext);

        Spinner spinnerCatSelect = (Spinner) v.findViewById(R.id.edit_info_cat_spinner);
        CategoryAdapter catAdapter = new CategoryAdapter(getActivity(), android.R.layout.simple_spinner_item, categoryTable);
        spinnerCatSelect.setAdapter(catAdapter);
        spinnerCatSelect.setOnItemSelectedListener(new OnCategorySelectListener());

        // The matching category is looked up by _id and turned into a position with getPosition;
        // setSelection then lets the listener load its note.
        for (CategoryObject category : catAdapter.categoryTable){
            if(category._id == mCategoryId){
                spinnerCatSelect.setSelection(catAdapter.getPosition(category));
            }
        }


        ImageButton button = (ImageButton) v.findViewById(R.id.edit_info_cat_button_ok);
        button.setOnClickListener(new OnClickOkButtonListener());

        return v;
    }




    /**
     * Called on every spinner selection with a CategoryTable row id; overwrites any unsaved text
     * in the field.
     */
    private void loadNoteFromDataBase(int id){
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        String noteText = dbHelper.getInfo("CategoryTable", id);
        mEditTextNote.setText(noteText);
        dbHelper.close();
    }

    private class OnCategorySelectListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Loads first, then stores the id, so a later OK writes to the category currently
            // shown.
            loadNoteFromDataBase((int) id);
            mCategoryId = (int) id;
        }

        /**
         * Left empty, so the last chosen category id stays in mCategoryId.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class OnClickOkButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Reads the field at click time, so any edits since the last selection are what get
            // saved.
            String enteredNoteText = mEditTextNote.getText().toString();

            DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            // A fresh helper is opened for the write and closed right after.
            dbHelper.setNote("CategoryTable", mCategoryId, enteredNoteText);
            dbHelper.close();

            Toast toast = Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Adapter over the category list whose item ids are database ids and whose rows show only each
     * category's name.
     */
    public class CategoryAdapter extends ArrayAdapter<CategoryObject> {
        Context context;
        ArrayList<CategoryObject> categoryTable;

        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<CategoryObject> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            categoryTable = objects;
        }

        @Override
        public long getItemId(int position) {
            // Position 0 with _id 5 yields 5, which the spinner passes on to onItemSelected as id.
            return categoryTable.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new LinearLayout and TextView are created for each row, with the name pushed to
            // the right edge.
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(categoryTable.get(position).name);
            // Size comes from a pixel dimension, so the pixel unit keeps it from being scaled
            // twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            margin.addView(textView);
            return margin;
        }

        /**
         * Drop-down rows use the same right-aligned name layout as the closed spinner.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LinearLayout margin = new LinearLayout(context);
            margin.setGravity(Gravity.RIGHT);

            TextView textView = new TextView(context);
            textView.setText(categoryTable.get(position).name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.abc_text_size_title_material));

            margin.addView(textView);
            return margin;
        }
    }
}
