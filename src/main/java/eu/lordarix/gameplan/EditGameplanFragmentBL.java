/*
 * Shows the blinds page of the gameplan editor by reading the gameplan's blindsOn flag and putting
 * either the blinds editor (EditGameplanFragmentBLOn) or an "off" placeholder into the
 * editgp_gp_blinds_container inside its view. It makes this choice when its view is created and
 * again whenever checkBlindsOn is called, which EditGameplanActivity does each time page 1 is
 * selected. Both paths use the activity's fragment manager with replace, so the new content takes
 * the place of any earlier content instead of being stacked on it.
 */
package eu.lordarix.gameplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EditGameplanFragmentBL#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditGameplanFragmentBL extends Fragment {
    /**
     * These keys must match between newInstance, which writes them, and onCreate, which reads
     * them.
     */
    private static final String ARG_GPID = "gpid";
    private int mGpId;

    private static final String ARG_DATABASE = "database";
    private String mDatabaseFilename;

    View mView;

    public EditGameplanFragmentBL() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments Bundle because the framework recreates the fragment
     * through the empty constructor and gives back only its arguments.
     */
    public static EditGameplanFragmentBL newInstance(int id, String databaseFilename) {
        EditGameplanFragmentBL fragment = new EditGameplanFragmentBL();
        Bundle args = new Bundle();
        args.putInt(ARG_GPID, id);
        args.putString(ARG_DATABASE, databaseFilename);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mGpId stays 0 and mDatabaseFilename stays null.
        if (getArguments() != null) {
            mGpId = getArguments().getInt(ARG_GPID);
            mDatabaseFilename = getArguments().getString(ARG_DATABASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);
        // Any non-zero blindsOn counts as on; for example, 1 loads the editor and 0 loads the
        // placeholder.
        int isChecked = db.getGameplanObject(mGpId).blindsOn;
        mView = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_bl, container, false);
        if (isChecked != 0){
            Fragment blindsOn = EditGameplanFragmentBLOn.newInstance(mGpId, mDatabaseFilename);
            // The child goes through the activity's fragment manager into a container inside
            // mView, replacing one left there by an earlier view. commit() is asynchronous, so the
            // transaction runs after this view has been returned.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.editgp_gp_blinds_container, blindsOn)
                    .commit();
        }
        else {
            Fragment blindsOff = new PlaceholderFragmentBlindsOff();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.editgp_gp_blinds_container, blindsOff)
                    .commit();
        }
        // The helper is only needed for the flag read, so it is closed before the view is
        // returned.
        db.close();
        return mView;
    }

    /**
     * Repeats the choice made in onCreateView against the flag as it is now stored, so the
     * container's content matches the current setting. It calls getActivity(), so it needs the
     * fragment to be attached.
     */
    public void checkBlindsOn(){
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);

        if (db.getGameplanObject(mGpId).blindsOn != 0){
            EditGameplanFragmentBLOn blindsOn = EditGameplanFragmentBLOn.newInstance(mGpId, mDatabaseFilename);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editgp_gp_blinds_container, blindsOn)
                    .commit();
        }
        else {
            Fragment blindsOff = new PlaceholderFragmentBlindsOff();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editgp_gp_blinds_container, blindsOff)
                    .commit();
        }
        db.close();
    }

    /**
     * The class is static with a public empty constructor so that the framework can instantiate it
     * on recreation.
     */
    public static class PlaceholderFragmentBlindsOff extends Fragment {
        public PlaceholderFragmentBlindsOff() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_bl_off, container, false);
            return rootView;
        }
    }
}
