/*
 * Defines the range table, which ties a gameplan, a blinds level and a position to an optional
 * category, an array and info text. The three insertData overloads return INSERT text for
 * different column subsets and are told apart by argument count and types. Escaping is applied
 * only to info.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class RangeTable {
	public static final String TABLE_NAME = "RangeTable";

	public static class RangeColumns implements BaseColumns {
		public static final String INFO = "info";
		public static final String GAMEPLAN_ID = "gameplan_id";
		public static final String BLINDS_ID = "blinds_id";
		public static final String POSITION_ID = "position_id";
		public static final String CATEGORY_ID = "category_id";
		public static final String ARRAY_ID = "array_id";
	}

	/**
	 * gameplan_id, blinds_id and position_id are required, while info, category_id and array_id
	 * may be NULL. Only the position key is built from PositionsTable constants, and the other
	 * four reference tables by literal name.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + RangeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ RangeColumns.INFO + " TEXT, "
			+ RangeColumns.GAMEPLAN_ID + " INTEGER NOT NULL, "
			+ RangeColumns.BLINDS_ID + " INTEGER NOT NULL, "
			+ RangeColumns.POSITION_ID + " INTEGER NOT NULL, "
			+ RangeColumns.CATEGORY_ID + " INTEGER, "
			+ RangeColumns.ARRAY_ID + " INTEGER, "
			+ "FOREIGN KEY(" + RangeColumns.GAMEPLAN_ID + ") REFERENCES GamePlanTable(_id), "
			+ "FOREIGN KEY(" + RangeColumns.BLINDS_ID + ") REFERENCES BlindsTable(_id), "
			+ "FOREIGN KEY(" + RangeColumns.POSITION_ID + ") REFERENCES " + PositionsTable.TABLE_NAME + "(" + PositionsTable.PositionsColumns._ID + "), "
			+ "FOREIGN KEY(" + RangeColumns.CATEGORY_ID + ") REFERENCES CategoryTable(_id), "
			+ "FOREIGN KEY(" + RangeColumns.ARRAY_ID + ") REFERENCES ArrayTable(_id)"
			+ ");";

	public static final String DROP_SQL = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;


	/**
	 * Fills only the three required ids, leaving info, category_id and array_id NULL.
	 */
	public static String insertData(int gameplanId, int blindsId, int positionId) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + RangeColumns.GAMEPLAN_ID
				+ ", " + RangeColumns.BLINDS_ID
				+ ", " + RangeColumns.POSITION_ID + ")"
				+ " VALUES ('" + gameplanId + "', '"
				+ blindsId + "', '"
				+ positionId +"');";
		return sql;
	}

	/**
	 * info is not in the column list, so it stays NULL.
	 */
	public static String insertData(int arrayId, int gameplanId, int blindsId, int positionId, int categoryId) {
		// Argument order differs from the six-argument overload, where arrayId comes last. For
		// example, insertData(7, 1, 2, 3, 4) stores array_id 7, gameplan_id 1, blinds_id 2,
		// position_id 3 and category_id 4.
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + RangeColumns.ARRAY_ID
				+ ", " + RangeColumns.GAMEPLAN_ID
				+ ", " + RangeColumns.BLINDS_ID
				+ ", " + RangeColumns.POSITION_ID
				+ ", " + RangeColumns.CATEGORY_ID + ")"
				+ " VALUES ('" + arrayId + "', '"
				+ gameplanId + "', '"
				+ blindsId + "', '"
				+ positionId +"', '"
				+ categoryId + "');";
		return sql;
	}

	/**
	 * info is always wrapped in quotes here, and the ids follow in column order with arrayId last.
	 */
	public static String insertData(String info, int gameplanId, int blindsId, int positionId, int categoryId, int arrayId) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + RangeColumns.INFO
				+ ", " + RangeColumns.GAMEPLAN_ID
				+ ", " + RangeColumns.BLINDS_ID
				+ ", " + RangeColumns.POSITION_ID
				+ ", " + RangeColumns.CATEGORY_ID
				+ ", " + RangeColumns.ARRAY_ID + ")"
				+ " VALUES ('" + escape(info) + "', '"
				+ gameplanId + "', '"
				+ blindsId + "', '"
				+ positionId +"', '"
				+ categoryId + "', '"
				+ arrayId + "');";
		return sql;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escape(String value) {
		// Null comes back unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
