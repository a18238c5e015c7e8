/*
 * Defines a link table whose rows pair two legend rows by their ids, and builds the INSERT string
 * for one pair.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class LegendConnectionsTable
{
    public static final String TABLE_NAME = "LegendConnectionsTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + LegendConnectionsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LegendConnectionsColumns.FIRST_LEGEND_ID + " INTEGER NOT NULL, "
            + LegendConnectionsColumns.SECOND_LEGEND_ID + " INTEGER NOT NULL, "
            + "FOREIGN KEY(" + LegendConnectionsColumns.FIRST_LEGEND_ID + ") REFERENCES "+ LegendTable.TABLE_NAME+"("+LegendTable.LegendColumns._ID+"), "
            + "FOREIGN KEY(" + LegendConnectionsColumns.SECOND_LEGEND_ID + ") REFERENCES "+ LegendTable.TABLE_NAME+"("+LegendTable.LegendColumns._ID+"));";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public LegendConnectionsTable()
    {
    }

    public static String insertData(int first_legend_id,int second_legend_id)
    {
        // Stores the pair in the order given, so (3, 5) and (5, 3) are separate rows, and nothing
        // here stops a duplicate pair or a legend linked to itself. Both ids are written as quoted
        // literals, which the INTEGER columns store as numbers.
        return "INSERT INTO " + TABLE_NAME+" ('"+LegendConnectionsColumns.FIRST_LEGEND_ID+"', '"+LegendConnectionsColumns.SECOND_LEGEND_ID+"') VALUES ('" +
                first_legend_id + "', '" + second_legend_id +"');";
    }

    public static class LegendConnectionsColumns implements BaseColumns
    {
        public static final String FIRST_LEGEND_ID = "first_legend_id";
        public static final String SECOND_LEGEND_ID = "second_legend_id";
    }
}
