package eu.lordarix.gameplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

/**
 * Edits the text stored for one range. The stored value is shown first and OK writes the field
 * back to the same row.
 */
public class EditInfoFragmentRNG extends Fragment {

    private static final String ARG_DB = "database";
    private static final String ARG_GP = "gameplanid";
    private static final String ARG_RNG = "rangeid";

    private String mDatabaseName;
    private int mGameplanId;
    private int mRangeId;

    private EditText mEditTextNote;

    public EditInfoFragmentRNG() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param databaseName Name of the database file.
     * @param gameplanId ID of the current gameplan.
     * @param rangeId ID of the range whose note is edited.
     * @return A new instance of fragment EditInfoFragmentRNG.
     */
    public static EditInfoFragmentRNG newInstance(String databaseName, int gameplanId, int rangeId) {
        EditInfoFragmentRNG fragment = new EditInfoFragmentRNG();
        Bundle args = new Bundle();
        args.putString(ARG_DB, databaseName);
        args.putInt(ARG_GP, gameplanId);
        args.putInt(ARG_RNG, rangeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mRangeId stays 0 and the name stays null.
        if (getArguments() != null) {
            mDatabaseName = getArguments().getString(ARG_DB);
            mGameplanId = getArguments().getInt(ARG_GP);
            mRangeId = getArguments().getInt(ARG_RNG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_info_rng, container, false);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(), mDatabaseName);
        // The table name must match the one passed to setNote below, so the value read here and
        // the value written there refer to the same row.
        String noteText = dataBaseHelper.getInfo("RangeTable", mRangeId);
        dataBaseHelper.close();

        mEditTextNote = (EditText)layout.findViewById(R.id.edit_info_rng_edittext);
        mEditTextNote.setText(noteText);

        ImageButton Button_ok = (ImageButton)layout.findViewById(R.id.edit_info_rng_button_ok);
        Button_ok.setOnClickListener(new OnClickOkButtonListener());

        return layout;
    }

    // When OK button is pressed it saves the text from the edit text to database.
    private class OnClickOkButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The whole field is written back as it stands. Empty text is saved too, since there
            // is no length check.
            String noteText = mEditTextNote.getText().toString();
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(), mDatabaseName);
            dataBaseHelper.setNote("RangeTable", mRangeId, noteText);
            dataBaseHelper.close();
            Toast.makeText(getActivity(), getString(R.string.note_edited), Toast.LENGTH_SHORT).show();
        }
    }
}
