/*
 * Builds a dialog that loads a gameplan's legends from the database file, hides the selected
 * legend, and shows each remaining legend as a list row with its name, a colour swatch and a
 * connect toggle. Each row asks DataBaseHelper whether a range connection exists between the
 * selected legend and that row's legend, and the toggle adds or removes that connection as soon as
 * it is clicked. The OK button only dismisses, so nothing is written when the dialog closes. The
 * adapter reads mLegendList through the outer instance, so the constructor fills and filters the
 * list before attaching the adapter.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

/**
 * Dialog that lists the gameplan's legends, minus the entry whose _id equals mSelectedLegendId,
 * and lets each one be linked to or unlinked from that legend.
 */
public class ConnectLegendDialog extends Dialog{

    String mDatabaseFilename;
    /**
     * mSelectedLegendId is the legend whose connections are edited; mGameplanId chooses which
     * legends are loaded.
     */
    int mSelectedLegendId, mGameplanId;
    Context mContext;
    ListView mListView;
    /**
     * This empty list is replaced in the constructor by the list that getLegendList returns.
     */
    ArrayList<LegendObject> mLegendList = new ArrayList<>();

    public ConnectLegendDialog(Context context, final int gameplanId, final int selectedLegendId, String databaseFilename) {
        super(context);
        setContentView(R.layout.dialog_connect_legends);
        setTitle(R.string.title_connect_legend_dialog);
        mSelectedLegendId = selectedLegendId;
        mGameplanId = gameplanId;
        mDatabaseFilename = databaseFilename;
        mContext = context;

        // The list is loaded and filtered before the adapter is created, because the adapter reads
        // mLegendList directly on every call.
        DataBaseHelper dbHelper = new DataBaseHelper(context, mDatabaseFilename);
        mLegendList = dbHelper.getLegendList(mGameplanId);
        removeSelectedLegend();

        mListView = (ListView)findViewById(R.id.list_connect_legend);
        mListView.setAdapter(new LegendListAdapter());

        ImageButton okButton = (ImageButton)findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each connect click has already written its change, so closing here needs no save
                // step.
                dismiss();
            }
        });
    }

    /**
     * Drops list entries whose _id equals mSelectedLegendId, so the selected legend is not listed
     * as one to connect to itself.
     */
    private void removeSelectedLegend(){
        for (int i=0; i<mLegendList.size(); i++){
            if (mLegendList.get(i)._id == mSelectedLegendId){
                mLegendList.remove(i);
            }
        }
    }

    public class LegendListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLegendList.size();
        }

        @Override
        public LegendObject getItem(int position) {return mLegendList.get(position);}

        /**
         * The row id is the list position, not the legend's _id.
         */
        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_legend_connections, parent, false);
            }
            // The id is captured as final for the click listener; because rows are recycled,
            // setOnClickListener below replaces any listener left from an earlier bind.
            final int legendId = getItem(position)._id;

            TextView legendName = (TextView)convertView.findViewById(R.id.legend_name);
            legendName.setText(getItem(position).legendName);

            GradientDrawable shape = new GradientDrawable();
            int strokeWidth = 2;
            int strokeColor = Color.BLACK ;
            shape.setStroke(strokeWidth, strokeColor);
            // Color.parseColor throws IllegalArgumentException when colorCode is not a colour
            // string it accepts; for example, "#FF0000" gives a red fill inside the 2-pixel black
            // border.
            shape.setColor(Color.parseColor(getItem(position).colorCode));
            FrameLayout colorFrame = (FrameLayout)convertView.findViewById(R.id.legend_color_frame);
            colorFrame.setBackground(shape);

            final ImageButton connectButton = (ImageButton)convertView.findViewById(R.id.connect_button);
            DataBaseHelper db = new DataBaseHelper(mContext, mDatabaseFilename);
            // The icon shows the stored connection state at bind time, and each row bind opens its
            // own DataBaseHelper for the check.
            if (db.checkRangeConnection(mSelectedLegendId, getItem(position)._id)){
                connectButton.setImageResource(R.drawable.ic_action_connect_active);
            }
            else {
                connectButton.setImageResource(R.drawable.ic_action_connect);
            }
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataBaseHelper db = new DataBaseHelper(mContext, mDatabaseFilename);
                    // The current state is read again from the database on click, so the toggle
                    // direction follows stored data rather than the icon.
                    if (db.checkRangeConnection(mSelectedLegendId, legendId)){
                        // The icon goes back to inactive only when removal reports success;
                        // otherwise a toast is shown and the icon stays active.
                        if (db.removeRangeConnection(mSelectedLegendId, legendId)){
                            connectButton.setImageResource(R.drawable.ic_action_connect);
                        }
                        else Toast.makeText(mContext, mContext.getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The icon switches to active without checking any result from
                        // addRangeConnection.
                        db.addRangeConnection(mSelectedLegendId, legendId);
                        connectButton.setImageResource(R.drawable.ic_action_connect_active);
                    }
                }
            });

            return convertView;
        }
    }
}
