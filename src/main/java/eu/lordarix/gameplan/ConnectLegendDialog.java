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
 * Dialog that lists the gameplan's legends, minus the entry whose _id equals mRangeId, and lets
 * each one be linked to or unlinked from that range.
 */
public class ConnectLegendDialog extends Dialog{

    String mDatabaseFilename;
    int mRangeId, mGameplanId;
    Context mContext;
    ListView mListView;
    ArrayList<LegendObject> mRangesList = new ArrayList<>();

    public ConnectLegendDialog(Context context, final int GameplanId, final int Rangeid, String mDatabaseFilename) {
        super(context);
        setContentView(R.layout.dialog_connect_legends);
        setTitle(R.string.title_connect_legend_dialog);
        mRangeId = Rangeid;
        mGameplanId = GameplanId;
        this.mDatabaseFilename = mDatabaseFilename;
        mContext = context;

        // The list is loaded and filtered before the adapter is created, because the adapter reads
        // mRangesList directly on every call.
        DataBaseHelper d = new DataBaseHelper(context, mDatabaseFilename);
        mRangesList = d.getLegendList(mGameplanId);
        removeSelectedRange();

        mListView = (ListView)findViewById(R.id.list_connect_legend);
        LegendListAdapter la = new LegendListAdapter();
        mListView.setAdapter(la);

        ImageButton okButton = (ImageButton)findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Drops list entries whose _id equals mRangeId, so the current range is not listed as a legend
     * to connect to itself.
     */
    private void removeSelectedRange(){
        for (int i=0; i<mRangesList.size(); i++){
            if (mRangesList.get(i)._id == mRangeId){
                mRangesList.remove(i);
            }
        }
    }

    public class LegendListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRangesList.size();
        }

        @Override
        public LegendObject getItem(int position) {return mRangesList.get(position);}

        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_legend_connections, parent, false);
            }
            // Captured as final so the click listener keeps this row's legend id. Recycled rows
            // get a new listener on every bind.
            final int legendId = getItem(position)._id;

            TextView legendName = (TextView)convertView.findViewById(R.id.legend_name);
            legendName.setText(getItem(position).legendName);

            GradientDrawable shape = new GradientDrawable();
            int strokeWidth = 2;
            int strokeColor = Color.BLACK ;
            shape.setStroke(strokeWidth, strokeColor);
            // Color.parseColor throws IllegalArgumentException unless colorCode is a colour string
            // it accepts, such as "#RRGGBB".
            shape.setColor(Color.parseColor(getItem(position).colorCode));
            FrameLayout colorFrame = (FrameLayout)convertView.findViewById(R.id.legend_color_frame);
            colorFrame.setBackground(shape);

            final ImageButton connectButton = (ImageButton)convertView.findViewById(R.id.connect_button);
            DataBaseHelper db = new DataBaseHelper(mContext, mDatabaseFilename);
            // The icon shows the connection state stored at bind time.
            if (db.checkRangeConnection(mRangeId, getItem(position)._id)){
                connectButton.setImageResource(R.drawable.ic_action_connect_active);
            }
            else {
                connectButton.setImageResource(R.drawable.ic_action_connect);
            }
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataBaseHelper db = new DataBaseHelper(mContext, mDatabaseFilename);
                    // The click re-reads the stored state instead of trusting the icon, so the
                    // toggle follows the database. A failed removal shows a toast and leaves the
                    // icon as it was. The result of the add is not checked.
                    if (db.checkRangeConnection(mRangeId, legendId)){
                        if (db.removeRangeConnection(mRangeId, legendId)){
                            connectButton.setImageResource(R.drawable.ic_action_connect);
                        }
                        else Toast.makeText(mContext, mContext.getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
                    }
                    else {
                        db.addRangeConnection(mRangeId, legendId);
                        connectButton.setImageResource(R.drawable.ic_action_connect_active);
                    }
                }
            });

            return convertView;
        }
    }
}
