/*
 * Persists serializable objects of type T as blobs in one SQLite table, one row per instance,
 * keyed by the string values of the subclass's key columns, which also form the table's primary
 * key. Writes go through persist, which serializes the instance, deletes any row with the same
 * keys and inserts a new one. Reads build a WHERE clause from a key map, query the blob plus the
 * key columns, and deserialize each row, deleting rows that no longer deserialize. The inner
 * DatabaseHelper sends table creation and upgrades back to this class. It is built in the
 * constructors, so the abstract name and version methods run before subclass fields are set.
 */
package org.obtebex.android.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.obtebex.android.Objects;
import org.obtebex.android.exception.NotImplementedException;
import org.obtebex.android.util.Databases;
import org.obtebex.android.util.text.Formatter;
import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractObjectStore<T> {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractObjectStore.class);
	
	/**
	 * Name of the blob column; it is always column 0 of row queries, and cursorToKeyMap skips it
	 * so only key columns become match criteria.
	 */
	private static final String instanceColumn = "instance";
	private static final String[] instanceColumns = new String[]{instanceColumn};
	protected static final String TABLE_NAME = "object_instances";
	/**
	 * Columns that are written from the key map, returned by row queries and listed in the primary
	 * key; the stored set itself is used, so addKey changes it for every later call.
	 */
	private final Set<ColumnDefintion> keyColumns;
	/**
	 * Extra columns that only appear in the CREATE TABLE statement; null means none.
	 */
	private final Set<ColumnDefintion> valueColumns;
	/**
	 * Any non-null set, even an empty one, makes onCreate throw NotImplementedException.
	 */
	private final Set<ColumnDefintion> unsupportedColumns;

	private DatabaseHelper databaseHelper;

	/**
	 * Both constructors create the helper right away, so getDatabaseName and getDatabaseVersion
	 * run during this constructor, before subclass fields are initialized; overrides must not read
	 * such fields.
	 */
	protected AbstractObjectStore(Context context, Set<ColumnDefintion> keyColumns) {
		this.keyColumns = keyColumns;
		this.unsupportedColumns = null;
		this.valueColumns = null;
		setDatabaseHelper(createDatabaseHelper(context));
	}

	protected AbstractObjectStore(Context context, Set<ColumnDefintion> keyColumns, Set<ColumnDefintion> unsupportedColumns, Set<ColumnDefintion> valueColumns) {
		this.keyColumns = keyColumns;
		this.unsupportedColumns = unsupportedColumns;
		this.valueColumns = valueColumns;
		setDatabaseHelper(createDatabaseHelper(context));
	}

	/**
	 * Returns a single instance
	 * 
	 * @param keyMap
	 *            A map of key-value pairs.
	 */
	protected T get(Map<String, Object> keyMap){
		return getUnique(keyMap, null);
	}

	public boolean isEmpty() {
		return Databases.isEmpty(getDatabase(), TABLE_NAME);
	}

	public long getRowCount() {
		return Databases.getRowCount(getDatabase(), TABLE_NAME);
	}

	/**
	 * This method exists as a convenience for when multiple keys need to be
	 * checked for single value retrieval.
	 */
	private T getUnique(Map<String, Object> keyMap, String orderBy){
		// Null stays the result when no row matches, because getAll returns an empty vector rather
		// than null.
		T result = null;
		List<T> all = getAll(keyMap, orderBy);
		if (all.size() == 1) {
			result = all.get(0);
		} else if (all.size() > 1) {
			// Two or more matches break the one-instance-per-key rule, so the caller gets an
			// exception instead of an arbitrary row.
			throw new IllegalStateException("More than one entry exists in the database for the keyMap: " + Formatter.toDisplayString(keyMap));
		}
	
		return result;
	}
	
	/**
	 * Returns all instances for the given AbstractObjectStore subclass.
	 * 
	 * Use care when using this method: it loads every entry into memory.
	 * Prefer a query filtered by keys when the number of entries may be large.
	 * 
	 * @param orderBy Optional Clause
	 */
	protected synchronized Vector<T> getAll(String orderBy) {
		// A null key map makes buildSelection return null, so the query has no WHERE clause and
		// returns every row.
		return getAll((Map<String, Object>)null, orderBy);
	}

	/**
	 * Returns all instances matching the given key and value
	 * 
	 * @param key
	 *            The key column to match
	 * @param value
	 *            The value to match in the key column
	 * @param orderBy  Optional Clause
	 */

	protected synchronized Vector<T> getAll(String key, Object value, String orderBy) {
		return getAll(createKeyMap(key, value), orderBy);
	}

	protected synchronized Vector<T> getAll(Map<String, Object> keyMap, String orderBy) {
		// Rows that fail to deserialize are deleted and left out, so the result may hold fewer
		// entries than the rows that matched.
		return getAll(keyMap, queryOrdered(buildSelection(keyMap), rowColumns(), orderBy));
	}

	/**
	 * The cursor is always closed, even when deserializing throws. The cursor holds the blob first
	 * and then the key columns; a row that fails to deserialize is skipped and removed by its own
	 * keys.
	 */
	protected synchronized Vector<T> getAll(Map<String, Object> keyMap, Cursor cursor) {
		Vector<T> list = new Vector<T>();
		try {
			if (cursor.moveToFirst()) {
				do {
					byte[] blob = cursor.getBlob(0);
					try{
						list.add(Objects.uncheckedCast(deserialize(blob)));
					}catch(Throwable t){
						LOG.warn("An error occurred while deserializing the object with keyMap: \"" + Formatter.toDisplayString(keyMap) + "\n and database: \"" + getDatabaseName() + "\".  This object must be removed.");
						//TODO:review this last, does it make sense to delete this
						//here if we have yet to pass the cursor back?
						remove(cursorToKeyMap(cursor)); 
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	protected Map<String, Object> createKeyMap(String key, Object value) {
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put(key, value);
		return keyMap;
	}

	/**
	 * Removes all objects which match along the given keyMap
	 */
	protected int remove(Map<String, Object> keyMap) {
		// Deletes by the same WHERE clause that reads use; a null key map deletes every row.
		return removeSelection(buildSelection(keyMap));
	}

	 protected int remove(String key, String value){
		 return remove(createKeyMap(key, value));
	 }
	
	/**
	 * Removes all objects for the given selection (where) statement.
	 * 
	 * @param selection
	 *            The where clause
	 */
	protected synchronized int removeSelection(String selection) {
		int results = 0;

		try {
			// Errors are logged and swallowed, so a failed delete reports 0 rows, the same as a
			// selection that matched nothing.
			results = getDatabase().delete(TABLE_NAME, selection, null);
		} catch (Throwable e) {
			Log.e("AbstractObjectStore#removeSelection", "Error removing selection", e);
		}

		return results;
	}
	
	protected SQLiteDatabase getDatabase(){
		// Reads the helper field directly, so after resetDatabaseHelper the helper must be
		// recreated with getDatabaseHelper(Context) before this is called.
		return getDatabaseHelper().getWritableDatabase();
	}

	/**
	 * Removes all objects for the given AbstractObjectStore subclass
	 */
	public synchronized int removeAll() {
		// Unlike removeSelection, database errors here reach the caller.
		return getDatabase().delete(TABLE_NAME, null, null);
	}

	private Set<ColumnDefintion> getKeyColumns() {
		return keyColumns;
	}

	private Set<ColumnDefintion> getUnsupportedColumns() {
		return unsupportedColumns;
	}

	private Set<ColumnDefintion> getValueColumns() {
		return valueColumns;
	}
	
	protected void addKey(ColumnDefintion newKey){
		// Only changes which columns later queries, inserts and new tables use; an existing table
		// gets the column through addColumn.
		getKeyColumns().add(newKey);
	}

	private String buildSelection(Map<String, Object> keyMap) {
		String selection = null;

		if (keyMap != null) {
			StringBuilder selectionBuilder = new StringBuilder();

			for (String key : keyMap.keySet()) {
				Object keyValue = keyMap.get(key);

				String value = null;
				// Values that are neither String nor Integer, including null, are left out of the
				// clause, so a map holding only such values gives an empty selection string.
				if (keyValue instanceof String) {
					value = (String) keyValue;
				} else if (keyValue instanceof Integer) {
					value = keyValue.toString();
				}

				if (value != null) {
					if (selectionBuilder.length() > 0) {
						selectionBuilder.append(" AND ");
					}
					// Terms are joined by AND in the map's iteration order; for {"id": "a'b", "n":
					// 3} this gives id='a''b' and n='3', each followed by a newline.
					selectionBuilder.append(key + "=" + DatabaseUtils.sqlEscapeString(value) + "\n");
				}

			}

			selection = selectionBuilder.toString();
		}

		return selection;
	}

	protected Vector<String> getStringColumn(String column){
		return getStringColumn(column, null);
	}
	
	protected Vector<String> getStringColumn(String column, String selection){
		return getStringColumn(column, selection, null);
	}
	
	protected Vector<String> getStringColumn(String column, String selection, String orderBy){
		return getStringColumn(false, column, selection, orderBy);
	}
	
	/**
	 * Returns one string per row of the single column; distinct asks SQLite to drop duplicate
	 * values.
	 */
	protected Vector<String> getStringColumn(boolean distinct, String column, String selection, String orderBy){
		String[] columns = new String[]{column};
		Vector<String> list = new Vector<String>();
		Cursor cursor = queryDistinct(distinct, selection, columns, orderBy);
		if(cursor.moveToFirst()){
			do{
				list.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	private Cursor queryRows(String selection, String[] fields) {
		return queryOrdered(selection, fields, null);
	}
	
	private Cursor queryOrdered(String selection, String[] fields, String orderBy) {
		return queryDistinct(false, selection, fields, orderBy);
	}
	
	private Cursor queryDistinct(boolean distinct, String selection, String[] fields, String orderBy) {
		// Selection arguments, groupBy, having and limit are never passed, so all filtering comes
		// from the selection string.
		return getDatabase().query(distinct, TABLE_NAME, fields, selection, null, null, null, orderBy, null);
	}
	
	public Vector<T> loadAll() {
		return deserializeCursor(queryRows(null, rowColumns()));
	}

	public Vector<T> loadAll(SQLiteDatabase database) {
		// Reads from the given database, but rows that fail to deserialize are still deleted
		// through the store's own database.
		return deserializeCursor(database.query(false, TABLE_NAME, rowColumns(), null, null, null, null, null, null));
	}
	
	/**
	 * Returns all instances for the given AbstractObjectStore subclass,
	 * ordered by the given clause.
	 * 
	 * @param orderBy
	 *            Optional Clause
	 */
	public Vector<T> loadAllAndOrderBy(String orderBy) {
		return deserializeCursor(queryOrdered(null, rowColumns(), orderBy));
	}

	/**
	 * The blob column first, then the key columns, so that a row which fails to deserialize can be
	 * removed by its own keys.
	 */
	private String[] rowColumns() {
		// With key columns id and type this gives {"instance", "id", "type"}; key order follows
		// the set's iteration order.
		Vector<String> columns = new Vector<String>(Arrays.asList(instanceColumns));
		for (ColumnDefintion definition : getKeyColumns()) {
			columns.add(definition.getColumnName());
		}
		return columns.toArray(new String[columns.size()]);
	}

	/**
	 * Same loop as getAll(Map, Cursor), but the cursor is closed only after the loop finishes
	 * normally.
	 */
	private Vector<T> deserializeCursor(Cursor cursor) {
		Vector<T> list = new Vector<T>();
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try{
					list.add(Objects.uncheckedCast(deserialize(blob)));
				}catch(Throwable t){
					Map<String, Object> keyMap = cursorToKeyMap(cursor);
					LOG.error("An error occurred while deserializing the object with keyMap: " + Formatter.toDisplayString(keyMap) + "\n and database: \"" + getDatabaseName() + "\".  This object must be removed: " + t.getMessage());
					remove(keyMap); 
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Overridable hook; any throwable from it makes the caller treat the row as broken and delete
	 * it.
	 */
	protected Object deserialize(byte[] fromBytes) throws ClassNotFoundException, IOException{
		return Objects.deserialize(fromBytes);
	}

	private Map<String, Object> cursorToKeyMap(Cursor cursor) {
		Map<String, Object> result = new HashMap<String, Object>();
		String[] columnNames = cursor.getColumnNames();
		for(String columnName : columnNames) {
			if(!columnName.equals(instanceColumn)) {
				// Key values are read back as strings, matching how createContentValues stores
				// them, so remove can match the row exactly.
				result.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
			}
		}
		return result;
	}

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();
	
	/**
	 * Only re-runs onCreate, whose CREATE TABLE IF NOT EXISTS leaves an existing table unchanged;
	 * columns new in a later version must be added with addColumn.
	 */
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		onCreate(db);
	}

	protected void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// With one key column id TEXT and no value columns this yields CREATE TABLE IF NOT EXISTS
		// object_instances (instance BLOB, id TEXT, PRIMARY KEY (id));.
		builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
		builder.append(instanceColumn + " BLOB");
		appendColumnDefinitions(builder);
		appendPrimaryKey(builder);
		// Runs before the statement is executed, so a non-null unsupported set aborts with no SQL
		// sent.
		checkUnsupportedColumns(builder);
		builder.append(");");
		String explodedDdl = builder.toString();
		db.execSQL(explodedDdl);
	}

	/**
	 * Alters a table by adding a new column
	 * 
	 * @param newColumn
	 * @param db
	 */
	protected void addColumn(ColumnDefintion newColumn, SQLiteDatabase db){
		String columnInformation = newColumn.getColumnName() + " " + newColumn.getColumnType();
		// The column is added without constraints and is not made part of the primary key.
		String explodedDdl = "ALTER TABLE " + TABLE_NAME + " ADD " + columnInformation + ";";
		db.execSQL(explodedDdl);
	}

	private void appendColumnDefinitions(StringBuilder builder) {
		for (ColumnDefintion definition : getKeyColumns()) {
			appendColumn(builder, definition);
		}

		if (getValueColumns() != null) {
			for (ColumnDefintion definition : getValueColumns()) {
				appendColumn(builder, definition);
			}
		}
	}
	
	private void appendColumn(StringBuilder builder, ColumnDefintion definition) {
		String columnDefinition = ", " + definition.getColumnName() + " " + definition.getColumnType();
		builder.append(columnDefinition);
	}

	private void appendPrimaryKey(StringBuilder builder) {
		builder.append(", PRIMARY KEY (");
		// The flag puts ", " between names but not before the first, e.g. PRIMARY KEY (id, type).
		boolean firstTime = true;
		for (ColumnDefintion definition : getKeyColumns()) {
			if (firstTime) {
				firstTime = false;
			} else {
				builder.append(", ");
			}
			builder.append(definition.getColumnName());
		}
		builder.append(")");
	}

	/*
	 * TODO Support Unsupported columns.
	 */
	private void checkUnsupportedColumns(StringBuilder builder) {
		if (getUnsupportedColumns() != null) {
			throw new NotImplementedException();
		}
	}

	protected class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Name and version come from the enclosing store's abstract methods; SQLiteOpenHelper
			// calls onCreate or onUpgrade on first open, based on that version.
			super(context, AbstractObjectStore.this.getDatabaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			AbstractObjectStore.this.onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AbstractObjectStore.this.onUpgrade(db, oldVersion, newVersion);
		}
	}
	
	protected synchronized DatabaseHelper getDatabaseHelper(Context context){
		// Lazily recreates the helper after resetDatabaseHelper has set it to null.
		if(databaseHelper == null){
			setDatabaseHelper(createDatabaseHelper(context));
		}
		return getDatabaseHelper();
	}
	
	protected synchronized DatabaseHelper getDatabaseHelper(){
		return this.databaseHelper;
	}

	protected DatabaseHelper createDatabaseHelper(Context context) {
		return new DatabaseHelper(context);
	}
	
	protected void setDatabaseHelper(DatabaseHelper databaseHelper){
		this.databaseHelper = databaseHelper;
	}

	protected synchronized void persist(Map<String, Object> keyMap, T instance, SQLiteDatabase db) {
		// Collections only trigger a warning and are still persisted.
		if(isCollectionType(instance)){
			LOG.warn("You should not persist a Collection, Map, Iterator, or Enumeration because serializing large groups of Objects has severe performance implications.  Use the store itself to group Objects by key instead.");
		}
		
		ExecutionProfile profile = new ExecutionProfile("persist " + instance);
		profile.start();
		if(LOG.isDebugEnabled()){
			LOG.debug("Persisting object " + instance + " with keyMap: " + Formatter.toDisplayString(keyMap));
		}
		
		// Checked before serialization so a non-serializable instance fails with a clear message
		// instead of a cast error.
		if (!(Objects.isSerializable(instance))) {
			throw new RuntimeException("The class " + instance.getClass() + " does not implement Persistable or Serializable!");
		}

		try{

			profile.start("serialize");

			byte[] output = Objects.serialize((Serializable) instance);
			profile.endLastStarted();

			profile.start("createContentValues");
			ContentValues contentValues = createContentValues(keyMap);
			contentValues.put(instanceColumn, output);
			profile.endLastStarted();

			profile.start("remove");
			// The old row is deleted before the insert so the primary key never conflicts;
			// serialization runs earlier, so a ConcurrentModificationException while serializing
			// leaves the stored row in place.
			remove(keyMap);
			profile.endLastStarted();
			
			profile.start("insert");
			long rowId = db.insert(TABLE_NAME, null, contentValues);
			profile.endLastStarted();
			// insert returns -1 on failure; by then the old row has already been deleted.
			if (rowId == -1) {
				throw new InvalidParameterException("An error occurred persisting object with keyMap: " + Formatter.toDisplayString(keyMap));
			}
		}catch(ConcurrentModificationException e){
			// Swallowed after logging, so the caller is not told the instance was not saved.
			LOG.warn("The object (" + instance + ") could not be persisted because it was changed while it was being serialized.");
		}
	}

	/*
	 * Persisting collections causes large performance problems and should be
	 * avoided.
	 */
	private boolean isCollectionType(T instance) {
		return (
			instance instanceof Collection ||
			instance instanceof Map ||
			instance instanceof Iterator ||
			instance instanceof Enumeration
			);
	}

	/**
	 * Persists the object keyed with the given keyMap.
	 */
	protected synchronized void persist(Map<String, Object> keyMap, T instance) {
		persist(keyMap, instance, getDatabase());
	}
	
	protected void persist(String key, Object value, T instance){
		persist(createKeyMap(key, value), instance);
	}

	protected T get(String key, Object value, String orderBy){
		return getUnique(createKeyMap(key, value), orderBy);
	}

	protected T get(String key, String value){
		return get(key, value, null);
	}

	/**
	 * Writes the database that this AbstractObjectStore is using to the file
	 * path specified
	 * 
	 * @param filepath
	 *            the path of the file where the database should be written to
	 */
	public synchronized void writeToFile(String filepath) {
		try {
			// Takes the file path while the database is open, then closes the helper so the file
			// is copied with no open connection.
			String destinationFilePath = getDatabase().getPath();
			// After this the helper field is null; see getDatabase.
			resetDatabaseHelper(); //Close and nullify the database helper
			try (FileInputStream in = new FileInputStream(destinationFilePath)) {
				IOUtility.pipeStreams(in, new FileOutputStream(filepath));
			}
		} catch (IOException e) {
			throw new WrappedRuntimeException("An error occurred while writing the database  to file (" + filepath + ")", e);
		}
	}
	
	protected synchronized void resetDatabaseHelper(){
		// Closing the helper closes the database it opened before the reference is dropped.
		getDatabaseHelper().close();
		setDatabaseHelper(null);
	}
	
	private ContentValues createContentValues(Map<String, Object> keyMap){
		ContentValues contentValues = new ContentValues();
		for (ColumnDefintion definition : getKeyColumns()) {
			// Each key column must be in the map with a non-null value, otherwise
			// IllegalArgumentException; extra map entries are ignored.
			Object keyValue = keyMap.get(definition.getColumnName());

			if (keyValue == null) {
				throw new IllegalArgumentException("The specified keyMap does not contain an entry for the key: " + definition);
			}

			String value = null;
			// Strings are stored as is and Integers as their decimal text, e.g. 7 becomes "7";
			// values of other types are stored as NULL.
			if (keyValue instanceof String) {
				value = (String) keyValue;
			} else if (keyValue instanceof Integer) {
				value = keyValue.toString();
			}

			contentValues.put(definition.getColumnName(), value);
		}
		
		return contentValues;
	}
}
