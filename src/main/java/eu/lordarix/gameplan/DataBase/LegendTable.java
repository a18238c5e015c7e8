/*
 * Defines the legend table, whose rows belong to a game plan and take a color from ColorTable by
 * id, and builds INSERT strings for a new legend with or without info text.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class LegendTable
{
    public static final String TABLE_NAME = "LegendTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + LegendColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LegendColumns.INFO + " TEXT, "
            + LegendColumns.NAME + " TEXT, "
            + LegendColumns.GAMEPLAN_ID + " INTEGER, "
            + LegendColumns.COLOR_ID + " INTEGER, "
            + LegendColumns.NUMBER + " INTEGER, "
            + "FOREIGN KEY(" + LegendColumns.COLOR_ID + ") REFERENCES "+ ColorTable.TABLE_NAME+"("+ ColorTable.ColorColumns._ID +"), "
            + "FOREIGN KEY(" + LegendColumns.GAMEPLAN_ID + ") REFERENCES "+ GamePlanTable.TABLE_NAME+"("+GamePlanTable.GamePlanColumns._ID+"));";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public LegendTable()
    {
    }

    /**
     * Quote doubling applies to both name and info, and a null for either is stored as the text
     * 'null', not SQL NULL. Both overloads leave the number column NULL.
     */
    public static String insertData(String name,String info,int gameplan_id,int color_id)
    {
        return "INSERT INTO " + TABLE_NAME +" ('"+LegendColumns.NAME+"', '"+LegendColumns.INFO+"', '"+LegendColumns.GAMEPLAN_ID+"', '"+LegendColumns.COLOR_ID+"') VALUES ('"+
                String.valueOf(name).replace("'", "''") + "', '"+String.valueOf(info).replace("'", "''")+"', '" + gameplan_id + "', '" + color_id+"');";
    }

    public static String insertData(String name,int gameplan_id,int color_id)
    {
        // Same as the four-argument form except that info stays NULL. color_id should be an id
        // seeded by ColorTable, for example 1 for the first entry of its palette array, though
        // SQLite checks the foreign key only when foreign keys are switched on.
        return "INSERT INTO " + TABLE_NAME +" ('"+LegendColumns.NAME+"', '"+LegendColumns.GAMEPLAN_ID+"', '"+LegendColumns.COLOR_ID+"') VALUES ('"+
                String.valueOf(name).replace("'", "''") + "', '" + gameplan_id + "', '" + color_id+"');";
    }

    public static class LegendColumns implements BaseColumns
    {
        public static final String NAME = "name";
        public static final String INFO = "info";
        public static final String GAMEPLAN_ID = "gameplan_id";
        public static final String COLOR_ID = "color_id";
        public static final String NUMBER = "number";
    }
}
