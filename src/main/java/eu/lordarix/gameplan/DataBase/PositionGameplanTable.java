/*
 * Defines a link table that pairs a position row with a gameplan row, plus optional info text, and
 * builds INSERT text for it. The position key refers to PositionsTable through its constants,
 * while the gameplan key names GamePlanTable literally. SQLite checks these foreign keys only when
 * enforcement is turned on for the connection.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class PositionGameplanTable {
	public static final String TABLE_NAME = "PositionGameplanTable";

	public static class PositionGameplanColumns implements BaseColumns {
		public static final String INFO = "info";
		public static final String POSITION_ID = "position_id";
		public static final String GAMEPLAN_ID = "gameplan_id";
	}

	/**
	 * info has no NOT NULL, so a pairing may exist without text.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + PositionGameplanColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PositionGameplanColumns.INFO + " TEXT, "
			+ PositionGameplanColumns.POSITION_ID + " INTEGER NOT NULL, "
			+ PositionGameplanColumns.GAMEPLAN_ID + " INTEGER NOT NULL, "
			+ "FOREIGN KEY(" + PositionGameplanColumns.POSITION_ID + ") REFERENCES " + PositionsTable.TABLE_NAME + "(" + PositionsTable.PositionsColumns._ID + "), "
			+ "FOREIGN KEY(" + PositionGameplanColumns.GAMEPLAN_ID + ") REFERENCES GamePlanTable(_id)"
			+ ");";

	public static final String DROP_SQL = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	/**
	 * Both ids are quoted and turned back into integers by column affinity; a null info is written
	 * as NULL rather than a quoted string.
	 */
	public static String insertData(int positionId, int gameplanId, String info) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + PositionGameplanColumns.POSITION_ID
				+ ", " + PositionGameplanColumns.GAMEPLAN_ID
				+ ", " + PositionGameplanColumns.INFO + ")"
				+ " VALUES ('" + positionId + "', '"
				+ gameplanId + "', "
				+ (info == null ? "NULL" : "'" + escape(info) + "'") + ");";
		return sql;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escape(String value) {
		// Null is returned as is, which is why insertData tests info before calling this.
		return value == null ? null : value.replace("'", "''");
	}
}
