/*
 * Lists the blind levels of a gameplan and lets the user add, edit and delete them. The view loads
 * blindsArrayList from the database, and BlindsListAdapter reads that field on every call. The add
 * and edit buttons open AddBlindsDialog, and its dismissal triggers refreshList, which reloads the
 * field and notifies the adapter. Delete asks for confirmation through deleteBlindsClickListener,
 * which removes the level and refreshes; when only one level remains, a toast is shown instead of
 * the confirmation.
 */
package eu.lordarix.gameplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.BlindsObject;

import java.util.ArrayList;

public class EditGameplanFragmentBLOn extends Fragment {

    private static final String ARG_GPID = "gpid";
    private int mGpId;
    private static final String ARG_DATABASE = "database";
    private String mDatabaseFilename;
    private ListView blindsListView;
    /**
     * refreshList replaces this list rather than changing it in place; the adapter reads the
     * field, so it sees the new list once notified.
     */
    private ArrayList<BlindsObject> blindsArrayList;

    public EditGameplanFragmentBLOn() {
        // Required empty public constructor
    }

    public static EditGameplanFragmentBLOn newInstance(int id, String databaseFilename) {
        EditGameplanFragmentBLOn fragment = new EditGameplanFragmentBLOn();
        Bundle args = new Bundle();
        args.putInt(ARG_GPID, id);
        args.putString(ARG_DATABASE, databaseFilename);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGpId = getArguments().getInt(ARG_GPID);
            mDatabaseFilename = getArguments().getString(ARG_DATABASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_bl_on, container, false);

        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);
        blindsArrayList = db.getBlindsList(mGpId);
        // The rows are kept in memory, so the helper is closed straight after the read.
        db.close();

        blindsListView = (ListView)root.findViewById(R.id.editgp_bl_list);
        BlindsListAdapter blindsListAdapter = new BlindsListAdapter(getActivity());
        blindsListView.setAdapter(blindsListAdapter);

        ImageButton addBlindsButton = (ImageButton)root.findViewById(R.id.editgp_bl_addbutton);
        addBlindsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 as the last argument, while the edit button passes the level's _id.
                AddBlindsDialog addBlindsDialog = new AddBlindsDialog(getActivity(), mDatabaseFilename, mGpId, 0);
                addBlindsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This runs on every dismissal, whether or not the dialog stored anything.
                        refreshList();
                    }
                });
                addBlindsDialog.show();
            }
        });

        return root;
    }

    private void refreshList(){
        // The adapter is taken back from the list view because the fragment keeps no field for it.
        BlindsListAdapter blindsListAdapter = (BlindsListAdapter)blindsListView.getAdapter();
        DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);
        blindsArrayList = db.getBlindsList(mGpId);
        // The notify call has to come after the field is reassigned, because getCount and getView
        // read blindsArrayList when the list redraws.
        blindsListAdapter.notifyDataSetChanged();
        db.close();
    }

    public class BlindsListAdapter extends BaseAdapter{

        Context context;

        public BlindsListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return blindsArrayList.size();
        }

        @Override
        public BlindsObject getItem(int position) {
            return blindsArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Unlike the legend dialog's adapter, the item id here is the database _id.
            return blindsArrayList.get(position)._id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.listitem_blinds_edit, parent, false);
            }

            TextView blindName = (TextView)convertView.findViewById(R.id.blind_name);
            blindName.setText(blindsArrayList.get(position).name);

            ImageButton editBlind = (ImageButton)convertView.findViewById(R.id.edit_blind);
            editBlind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddBlindsDialog addBlindsDialog = new AddBlindsDialog(getActivity(), mDatabaseFilename,
                            mGpId, getItem(position)._id);
                    addBlindsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshList();
                        }
                    });
                    addBlindsDialog.show();
                }
            });

            ImageButton deleteBlind = (ImageButton)convertView.findViewById(R.id.delete_blind);
            // The id is captured at bind time and passed to both dialog listeners.
            final int blindId = getItem(position)._id;
            deleteBlind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataBaseHelper db = new DataBaseHelper(getActivity(), mDatabaseFilename);
                    // The count is read at click time: with 2 or more levels the confirmation
                    // appears, and with 1 the toast appears instead.
                    int count = db.countBlinds(mGpId);
                    db.close();
                    if (count>1) {
                        // One listener class serves both buttons and tells them apart by the which
                        // argument.
                        new AlertDialog.Builder(context).setMessage("Are you sure to delete this blinds level? All the ranges in this Blinds level will be deleted also")
                                .setPositiveButton("Yes", new deleteBlindsClickListener(context, blindId))
                                .setNegativeButton("No", new deleteBlindsClickListener(context, blindId))
                                .show();
                    }
                    else {
                        Toast.makeText(getActivity(), R.string.cant_delete_last_blind, Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the id of the level to delete. Only the positive button acts; it deletes the level and
     * then reloads the list so the row disappears.
     */
    public class deleteBlindsClickListener implements DialogInterface.OnClickListener {
        int blindsId;
        Context context;
        deleteBlindsClickListener(Context context, int blindsId){
            this.blindsId = blindsId;
            this.context = context;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
                case DialogInterface.BUTTON_POSITIVE:
                    DataBaseHelper db = new DataBaseHelper(context, mDatabaseFilename);
                    db.deleteBlind(blindsId);
                    db.close();
                    refreshList();
                    break;

                // "No" does nothing here; the AlertDialog closes itself after a button press.
                case DialogInterface.BUTTON_NEGATIVE:

                    break;
            }
        }
    }
}
