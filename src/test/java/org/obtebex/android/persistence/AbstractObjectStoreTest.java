/*
 * Exercises AbstractObjectStore through NoteStore, a subclass keyed by id and kind. Each persist
 * writes a serialized note under a composite key. The tests check listing, counting, lookup,
 * replacement, removal and export to a file. They also check how rows that no longer deserialize
 * are handled, partly by reading or altering the object_instances table directly through
 * getDatabase.
 */
package org.obtebex.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractObjectStoreTest {

	/** A caller's store: notes keyed by id and kind. */
	static class NoteStore extends AbstractObjectStore<String> {
		NoteStore(Context context) {
			// LinkedHashSet keeps the columns in insertion order, and the expected CREATE TABLE
			// statement depends on id coming before kind.
			super(context, new LinkedHashSet<ColumnDefintion>(Arrays.asList(
					new ColumnDefintion("id", "TEXT"), new ColumnDefintion("kind", "TEXT"))));
		}

		@Override
		protected String getDatabaseName() {
			return "notes.db";
		}

		@Override
		protected int getDatabaseVersion() {
			return 1;
		}

		/**
		 * Builds the key map the base persist expects, with one entry per key column named in the
		 * constructor.
		 */
		void persist(String id, String kind, String note) {
			Map<String, Object> keyMap = new HashMap<String, Object>();
			keyMap.put("id", id);
			keyMap.put("kind", kind);
			persist(keyMap, note);
		}
	}

	private NoteStore store;

	@Before
	public void setUp() {
		store = new NoteStore(RuntimeEnvironment.getApplication());
	}

	@Test
	public void persistsListsCountsAndExportsToAFile() {
		store.persist("a", "memo", "first");
		store.persist("b", "memo", "second");

		assertEquals(Arrays.asList("first", "second"), store.loadAllAndOrderBy("id"));
		assertEquals(2, store.getRowCount());
		// The key columns follow the instance BLOB and together form the primary key, which is
		// what lets a second persist with the same id and kind replace a row.
		assertEquals("CREATE TABLE object_instances (instance BLOB, id TEXT, kind TEXT, PRIMARY KEY (id, kind))",
				DatabaseUtils.stringForQuery(store.getDatabase(), "SELECT sql FROM sqlite_master WHERE name = ?",
						new String[] { "object_instances" }));

		Context context = RuntimeEnvironment.getApplication();
		String copy = new File(context.getCacheDir(), "notes-copy.db").getPath();
		// The copy is opened as a separate read-only database, and loadAll reading two notes from
		// it shows the rows were exported.
		store.writeToFile(copy);
		SQLiteDatabase exported = SQLiteDatabase.openDatabase(copy, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, store.loadAll(exported).size());
		exported.close();
		// Fetching the helper again must leave the store's own data at two rows.
		store.getDatabaseHelper(context);
		assertEquals(2, store.getRowCount());
	}

	@Test
	public void getGivesNullForNoMatchAndThrowsForTwo() {
		store.persist("a", "memo", "first");
		store.persist("b", "memo", "second");

		assertNull(store.get("id", "c"));
		// Both notes have kind "memo", so a lookup expecting at most one match finds two and
		// throws.
		assertThrows(IllegalStateException.class, () -> store.get("kind", "memo"));
	}

	@Test
	public void persistReplacesUnderTheSameKeyAndRemoveDeletesByKey() {
		store.persist("a", "memo", "first");
		store.persist("a", "memo", "replaced");
		store.persist("b", "memo", "second");
		store.persist("c", "todo", "third");

		assertEquals("replaced", store.get("id", "a"));
		// Four persists leave three rows because ("a", "memo") was written twice.
		assertEquals(3, store.getRowCount());
		// remove returns the number of rows deleted: the two memo rows.
		assertEquals(2, store.remove("kind", "memo"));
		assertEquals(Arrays.asList("third"), store.loadAll());
		assertFalse(store.isEmpty());
	}

	@Test
	public void aRowThatFailsToDeserializeIsRemovedAlone() {
		store.persist("a", "memo", "first");
		store.persist("b", "memo", "second");
		store.persist("c", "memo", "third");
		// Overwrites the stored note with the one-byte blob X'00', which cannot be read back as a
		// note.
		String corrupt = "UPDATE object_instances SET instance = X'00' WHERE id = ?";
		store.getDatabase().execSQL(corrupt, new Object[] { "a" });
		// Loading skips the unreadable row and deletes it, so the count drops from three to two
		// while the other notes still load.
		assertEquals(Arrays.asList("second", "third"), store.loadAllAndOrderBy("id"));
		assertEquals(2, store.getRowCount());
		store.getDatabase().execSQL(corrupt, new Object[] { "b" });
		// getAll with a column filter does the same for the second corrupted row, leaving only
		// "third".
		assertEquals(Arrays.asList("third"), store.getAll("kind", "memo", null));
		assertEquals(1, store.getRowCount());
	}
}
