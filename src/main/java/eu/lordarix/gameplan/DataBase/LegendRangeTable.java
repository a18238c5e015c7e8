/*
 * Defines a link table that ties a legend row to a range row, so one legend can cover many ranges
 * and one range many legends, and builds the INSERT string for one link.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class LegendRangeTable
{
    public static final String TABLE_NAME = "LegendRangeTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + LegendRangeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LegendRangeColumns.LEGEND_ID + " INTEGER NOT NULL, "
            + LegendRangeColumns.RANGE_ID + " INTEGER NOT NULL, "
            + "FOREIGN KEY(" + LegendRangeColumns.LEGEND_ID + ") REFERENCES "+ LegendTable.TABLE_NAME+"("+LegendTable.LegendColumns._ID+"), "
            + "FOREIGN KEY(" + LegendRangeColumns.RANGE_ID + ") REFERENCES RangeTable(_id));";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public LegendRangeTable()
    {
    }

    public static String insertData(int legend_id, int range_id)
    {
        // Both ids are required by NOT NULL; range_id refers to RangeTable by its literal name
        // rather than a constant, and repeating a pair adds another row.
        return "INSERT INTO " + TABLE_NAME+" (" + LegendRangeColumns.LEGEND_ID+", "+LegendRangeColumns.RANGE_ID+") VALUES ('" +
                legend_id + "', '"+range_id+"');";
    }



    public static class LegendRangeColumns implements BaseColumns
    {
        public static final String LEGEND_ID = "legend_id";
        public static final String RANGE_ID = "range_id";
    }
}
