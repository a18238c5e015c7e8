/*
 * Defines a table of color code strings and seeds it with a fixed palette, executing the inserts
 * on the given database itself instead of returning SQL like the other table classes.
 */
package eu.lordarix.gameplan.DataBase;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ColorTable
{
    public static final String TABLE_NAME = "ColorTable";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + ColorColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ColorColumns.CODE + " TEXT "
            +"); ";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public ColorTable()
    {
    }

    /**
     * Inserts 42 rows, one per array entry, in array order. On a new table the AUTOINCREMENT ids
     * run from 1 to 42 in that order, so the color_id values stored in legend rows depend on the
     * array keeping this order: inserting or removing an entry before the end shifts every later
     * id. Calling this twice adds a second set of rows with ids 43 to 84.
     */
    public static void insertData(SQLiteDatabase database)
    {
        String[] color_codes = {
                "#003300",
                "#007700",
                "#00BB00",
                "#00FF00",
                "#55FF55",
                "#AAFFAA",
                "#330000",
                "#770000",
                "#BB0000",
                "#FF0000",
                "#FF5555",
                "#FFAAAA",
                "#000033",
                "#000077",
                "#0000BB",
                "#0000FF",
                "#5555FF",
                "#AAAAFF",
                "#333300",
                "#777700",
                "#BBBB00",
                "#FFFF00",
                "#FFFF55",
                "#FFFFAA",
                "#003333",
                "#007777",
                "#00BBBB",
                "#00FFFF",
                "#55FFFF",
                "#AAFFFF",
                "#330033",
                "#770077",
                "#BB00BB",
                "#FF00FF",
                "#FF55FF",
                "#FFAAFF",
                "#000000",
                "#303030",
                "#606060",
                "#909090",
                "#B0B0B0",
                "#FF8000"
        };
        for(String code:color_codes)
        {
            database.execSQL("INSERT INTO " + TABLE_NAME + " ("+ ColorColumns.CODE+")"+
                            " VALUES ('" + code + "');");
        }
    }

    public static class ColorColumns implements BaseColumns
    {
        public static final String CODE = "code";
    }
}
