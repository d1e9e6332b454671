/*
 * Checks that Column renders as "name TYPE", so columns can be joined into a CREATE TABLE. Also
 * checks that SQLiteStatementWrapper binds values to successive placeholders, turning a null Long
 * into SQL NULL.
 */
package org.obtebex.android.service.persistence.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteStatementWrapperTest {

	@Test
	public void columnsMakeTheTableAndTheWrapperBindsInOrderWithNulls() {
		// create(null) gives an in-memory database, so no file is left behind.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		Column name = new Column("name", ColumnType.TEXT);
		assertEquals("name TEXT", name.toString());
		db.execSQL("CREATE TABLE t (" + name + ", " + new Column("count", ColumnType.INTEGER) + ", "
				+ new Column("price", ColumnType.REAL) + ", " + new Column("data", ColumnType.BLOB) + ")");

		SQLiteStatement statement = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?)");
		SQLiteStatementWrapper wrapper = new SQLiteStatementWrapper(statement);
		// No index is passed: each bind fills the next placeholder, so the call order must match
		// the column order of the INSERT.
		wrapper.bindString("x");
		// A null Long binds as NULL, which the isNull check below confirms.
		wrapper.bindLong(null);
		wrapper.bindDouble(2.5);
		wrapper.bindBlob(new byte[] { 7 });
		statement.executeInsert();

		Cursor row = db.rawQuery("SELECT name, count, price, data FROM t", null);
		assertTrue(row.moveToFirst());
		assertEquals("x", row.getString(0));
		assertTrue(row.isNull(1));
		assertEquals(2.5, row.getDouble(2), 0);
		assertArrayEquals(new byte[] { 7 }, row.getBlob(3));
		row.close();
		db.close();
	}
}
