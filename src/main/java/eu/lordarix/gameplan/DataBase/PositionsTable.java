/*
 * Defines a table of position names and seeds it. Unlike the other table classes, insertData runs
 * its statements itself on the database it is given instead of returning SQL.
 */
package eu.lordarix.gameplan.DataBase;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PositionsTable {
    public static final String TABLE_NAME = "PositionsTable";

    public static class PositionsColumns implements BaseColumns {
        public static final String NAME = "name";
    }

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + PositionsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PositionsColumns.NAME + " TEXT); ";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS "
            + TABLE_NAME;

    /**
     * Runs one INSERT per name in array order, so on a freshly created table the ten names get _id
     * 1 to 10. A second call adds duplicates because name has no unique constraint.
     */
    public static void insertData(SQLiteDatabase db) {
        String [] positions = {"UTG",
                "UTG+1",
                "UTG+2",
                "MP1",
                "MP2",
                "HJ",
                "CO",
                "BU",
                "SB",
                "BB"};
        String sql;
        for (String positionName : positions) {
            sql = "INSERT INTO " + TABLE_NAME
                    + " (" + PositionsTable.PositionsColumns.NAME + ")"
                    + " VALUES ('" + positionName + "');";
            db.execSQL(sql);
        }
    }
}
