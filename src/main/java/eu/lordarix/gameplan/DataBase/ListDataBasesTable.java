/*
 * Defines the schema of a table of database entries (name, filename, sale and blocked flags,
 * optional sku) and builds INSERT statements for it. The SQL constants and both insertData
 * overloads only return text, so the caller must run them on a database. Text values pass through
 * escape before they are placed inside quoted literals.
 */
package eu.lordarix.gameplan.DataBase;

import android.provider.BaseColumns;

public class ListDataBasesTable {
	public static final String TABLE_NAME = "ListDataBasesTable";

	public static class ListDataBasesColumns implements BaseColumns {
		public static final String NAME = "name";
		public static final String FILENAME = "filename";
		public static final String FORSALE = "forsale";
		public static final String BLOCKED = "blocked";
		public static final String SKU = "sku";
	}

	/**
	 * IF NOT EXISTS makes a repeated create harmless, and sku is the only data column without NOT
	 * NULL.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + ListDataBasesColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ListDataBasesColumns.NAME + " TEXT NOT NULL, "
			+ ListDataBasesColumns.FILENAME + " TEXT NOT NULL, "
			+ ListDataBasesColumns.FORSALE + " INTEGER NOT NULL, "
			+ ListDataBasesColumns.BLOCKED + " INTEGER NOT NULL, "
			+ ListDataBasesColumns.SKU + " TEXT );";
	public static final String DROP_SQL = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	/**
	 * The sku column is left out, so new rows get NULL there; forsale and blocked are written as
	 * quoted text such as '1', which SQLite's INTEGER affinity stores as integers.
	 */
	public static String insertData(String name, String filename, int forsale, int blocked) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + ListDataBasesColumns.NAME
				+ ", " + ListDataBasesColumns.FILENAME
				+ ", " + ListDataBasesColumns.FORSALE
				+ ", " + ListDataBasesColumns.BLOCKED + ")"
				+ " VALUES ('" + escape(name) + "', '"
				+ escape(filename) + "', '"
				+ forsale + "', '"
				+ blocked + "');";


		return sql;
	}

	/**
	 * A null sku becomes the bare NULL keyword, while a value such as it's becomes 'it''s'.
	 */
	public static String insertData(String name, String filename, int forsale, int blocked, String sku) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " (" + ListDataBasesColumns.NAME
				+ ", " + ListDataBasesColumns.FILENAME
				+ ", " + ListDataBasesColumns.FORSALE
				+ ", " + ListDataBasesColumns.BLOCKED
				+ ", " + ListDataBasesColumns.SKU + ")"
				+ " VALUES ('" + escape(name) + "', '"
				+ escape(filename) + "', '"
				+ forsale + "', '"
				+ blocked + "', "
				+ (sku == null ? "NULL" : "'" + escape(sku) + "'") + ");";


		return sql;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escape(String value) {
		// Null passes through unchanged, so callers must handle it themselves.
		return value == null ? null : value.replace("'", "''");
	}
}
