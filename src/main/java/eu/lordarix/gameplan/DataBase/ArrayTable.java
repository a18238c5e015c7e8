package eu.lordarix.gameplan.DataBase;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * The 169 cell colours of one range chart; RangeTable.array_id points at a row here. Column 0 is
 * _id and cell i is column i + 1. A cell holds "#RRGGBB", and EMPTY marks a blank cell.
 */
public class ArrayTable {
    public static final String TABLE_NAME = "ArrayTable";
    public static final int CELLS = 169;
    public static final String EMPTY = "#FFFFFF";

    /**
     * Built by CreateArray, which must run before this is read.
     */
    public static String CREATE_SQL;

    public static void CreateArray() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < CELLS; i++) {
            sql.append(", ").append(column(i)).append(" TEXT NOT NULL DEFAULT '" + EMPTY + "'");
        }
        CREATE_SQL = sql.append(");").toString();
    }

    public static String column(int cell) {
        return "cell_" + cell;
    }

    /**
     * The statement that writes all 169 cells of row id; callers execute it.
     */
    public static String updateArray(String[] cells, int id) {
        StringBuilder sql = new StringBuilder("UPDATE " + TABLE_NAME + " SET ");
        for (int i = 0; i < CELLS; i++) {
            sql.append(i == 0 ? "" : ", ").append(column(i))
                    .append("='").append(cells[i].replace("'", "''")).append("'");
        }
        return sql.append(" WHERE " + BaseColumns._ID + "=").append(id).toString();
    }

    /**
     * All 169 cells as values for an insert or update.
     */
    public static ContentValues values(String[] cells) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < CELLS; i++) {
            values.put(column(i), cells[i]);
        }
        return values;
    }
}
