/*
 * Defines the category table, whose rows point at a game plan, and builds the INSERT string for a
 * new category, with quotes in the name doubled.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class CategoryTable
{
    public static final String TABLE_NAME = "CategoryTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + CategoryColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CategoryColumns.GAMEPLAN_ID + " INTEGER, "
            + CategoryColumns.NAME + " TEXT, "
            + CategoryColumns.INFO + " TEXT, "
            + CategoryColumns.NUMBER + " INTEGER, "
            + "FOREIGN KEY(" + CategoryColumns.GAMEPLAN_ID + ") REFERENCES "+ GamePlanTable.TABLE_NAME+"("+GamePlanTable.GamePlanColumns._ID+"));";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public CategoryTable()
    {
    }

    public static String insertData(String name,int gameplan_id)
    {
        // Every new category gets number 100 and a NULL info, and a null name is stored as the
        // text 'null'. The gameplan id is quoted but stored as an integer by the column's INTEGER
        // type.
        return "INSERT INTO " + TABLE_NAME+ " ("+ CategoryColumns.NAME+", "+ CategoryColumns.GAMEPLAN_ID+","+CategoryColumns.NUMBER+") VALUES " +
                "('" + String.valueOf(name).replace("'", "''") + "', '" + gameplan_id+"', '100');";
    }

    public static class CategoryColumns implements BaseColumns
    {
        public static final String NAME = "name";
        public static final String GAMEPLAN_ID = "gameplan_id";
        public static final String INFO = "info";
        public static final String NUMBER = "number";
    }
}
