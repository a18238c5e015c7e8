/*
 * Shows the name of one game plan and lets the user edit its note. onCreateView reads the plan's
 * name and its GamePlanTable note through one helper, shows both and closes the helper. The OK
 * button writes the edited text back to the same GamePlanTable row, mGameplanId.
 */
package eu.lordarix.gameplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

public class EditInfoFragmentGP extends Fragment {
    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";

    private EditText mEditTextNote;

    private String mDatabaseName;
    private int mGameplanId;

    /**
     * Only the database name and game plan id are needed here, since there is no list to choose
     * from.
     */
    public static EditInfoFragmentGP newInstance(String databaseName, int gameplanId) {
        EditInfoFragmentGP fragment = new EditInfoFragmentGP();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        fragment.setArguments(args);
        return fragment;
    }

    public EditInfoFragmentGP() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, the database name stays null and the id 0.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_info_gp, container, false);

        // The helper stays open for both reads and is closed only after the views are set up.
        DataBaseHelper dbHelper = new DataBaseHelper( getActivity(), mDatabaseName );
        // For a plan named Opening the title reads Game Plan: 'Opening'.
        String gameplanName = "Game Plan: '"
                + dbHelper.getGameplanObject(mGameplanId).name
                + "'";
        TextView textView = (TextView) v.findViewById(R.id.edit_info_gp_title);
        textView.setText(gameplanName);

        // The note is loaded once; later edits live only in the field until OK is pressed.
        String noteText = dbHelper.getInfo("GamePlanTable", mGameplanId);
        mEditTextNote = (EditText) v.findViewById(R.id.edit_info_gp_edittext);
        mEditTextNote.setText(noteText);

        ImageButton button = (ImageButton) v.findViewById(R.id.edit_info_gp_button_ok);
        button.setOnClickListener(new OnClickOkButtonListener());

        dbHelper.close();

        return v;
    }



    private class OnClickOkButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            String enteredNoteText = mEditTextNote.getText().toString();

            DataBaseHelper dbHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            // Writes the field's current text to the plan's row, replacing the stored note even
            // when the text is empty.
            dbHelper.setNote("GamePlanTable", mGameplanId, enteredNoteText);
            dbHelper.close();

            Toast toast = Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
