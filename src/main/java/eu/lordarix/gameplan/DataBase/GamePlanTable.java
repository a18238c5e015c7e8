/*
 * Defines the game plan table that the blinds, category and legend tables point at, and builds the
 * INSERT string for a new plan.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class GamePlanTable
{
    public static final String TABLE_NAME = "GamePlanTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + GamePlanColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + GamePlanColumns.NAME + " TEXT NOT NULL, "
            + GamePlanColumns.BLINDS_ON + " INTEGER NOT NULL, "
            + GamePlanColumns.POSITIONS_NUM + " INTEGER NOT NULL, "
            + GamePlanColumns.INFO + " TEXT);";

    /**
     * Names the table literally, so it must stay equal to TABLE_NAME.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS GamePlanTable";

    public GamePlanTable()
    {
    }

    public static String insertData(String name, int blinds_on, int position_num)
    {
        // Sets name, blinds_on and position_num, the NOT NULL columns, and leaves info NULL; a
        // null name becomes the text 'null', so it never trips the NOT NULL rule.
        return "INSERT INTO " + TABLE_NAME+" ("+ GamePlanColumns.NAME+", "+ GamePlanColumns.BLINDS_ON+", "+ GamePlanColumns.POSITIONS_NUM+") VALUES " +
                "('" + String.valueOf(name).replace("'", "''") + "', '" + blinds_on + "', '" + position_num+"');";
    }

    public static class GamePlanColumns implements BaseColumns
    {
        public static final String NAME = "name";
        public static final String BLINDS_ON = "blinds_on";
        public static final String POSITIONS_NUM = "position_num";
        public static final String INFO = "info";
    }
}
