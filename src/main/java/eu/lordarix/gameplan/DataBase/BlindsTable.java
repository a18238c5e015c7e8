/*
 * Defines the blinds table, where each row belongs to a game plan through gameplan_id, and builds
 * INSERT and UPDATE statements as plain SQL strings for a caller to execute. Numbers go into the
 * SQL as they are, while text goes in as a quoted literal.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class BlindsTable
{
    public static final String TABLE_NAME = "BlindsTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + BlindsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BlindsColumns.LEVEL + " INTEGER, "
            + BlindsColumns.NAME + " TEXT, "
            + BlindsColumns.GAMEPLAN_ID + " INTEGER NOT NULL, "
            + BlindsColumns.SUFFIX + " TEXT, "
            + BlindsColumns.INFO + " TEXT, "
            + "FOREIGN KEY(" + BlindsColumns.GAMEPLAN_ID + ") REFERENCES "+ GamePlanTable.TABLE_NAME+"("+GamePlanTable.GamePlanColumns._ID+")); ";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public BlindsTable()
    {
    }

    // Single quotes in text values are doubled so they stay inside the SQL literal
    public static String insertData(int level, String name,int gameplan_id, String suffix)
    {
        // Leaves info NULL. A null name or suffix becomes the text 'null' through String.valueOf.
        // Numbers are quoted too, and the INTEGER columns store them as integers; for example
        // level 3, name Q's and plan 7 give VALUES ('3', 'Q''s', '7', ...).
        return "INSERT INTO " + TABLE_NAME+ " ("+BlindsColumns.LEVEL+", "+BlindsColumns.NAME+", "+BlindsColumns.GAMEPLAN_ID+", "+BlindsColumns.SUFFIX+") VALUES " +
                "('" + level + "', '" + String.valueOf(name).replace("'", "''") + "', '"+gameplan_id+"', '" + String.valueOf(suffix).replace("'", "''")+"');";
    }

    public static String changeData(int id, int level, String name, String suffix)
    {
        // Changes only level, name and suffix of row id, so gameplan_id and info keep their
        // values; an id with no row updates nothing.
        return "UPDATE "+BlindsTable.TABLE_NAME+" SET "+
                BlindsTable.BlindsColumns.LEVEL+"="+level+", "+
                BlindsTable.BlindsColumns.NAME+ "='"+String.valueOf(name).replace("'", "''")+"', "+
                BlindsTable.BlindsColumns.SUFFIX+"='"+String.valueOf(suffix).replace("'", "''")+"' "+
                "WHERE "+BlindsTable.BlindsColumns._ID+"="+id;
    }

    public static class BlindsColumns implements BaseColumns
    {
        public static final String LEVEL = "level";
        public static final String NAME = "name";
        public static final String GAMEPLAN_ID = "gameplan_id";
        public static final String SUFFIX = "suffix";
        public static final String INFO = "info";
    }
}
