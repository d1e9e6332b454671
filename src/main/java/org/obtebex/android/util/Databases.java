/*
 * Counts table rows with DatabaseUtils.queryNumEntries, which runs a COUNT(*) query, so isEmpty
 * counts every row rather than stopping at the first.
 */
package org.obtebex.android.util;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Row counts of database tables.
 */
public class Databases {

	public static boolean isEmpty(SQLiteDatabase db, String table) {
		return getRowCount(db, table) == 0;
	}

	public static long getRowCount(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}
}
