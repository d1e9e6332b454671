package org.obtebex.android.service.persistence.record;

import android.database.sqlite.SQLiteStatement;

import java.lang.ref.WeakReference;

/**
 * Wrapper for the SQLiteStatement.  This class provides methods to help with binding objects to a 
 * SQLiteStatement, mainly handling when objects are null.  However, it also keeps 
 * an internal count that bindings are done in the order in which they are called.
 * 
 */
public class SQLiteStatementWrapper {
	
	/**
	 * SQLite bind parameters are 1-based, so the first bind goes to index 1. Every bind, including
	 * a null one, advances by one, so calls must follow the order of the statement's placeholders.
	 */
	private int index = 1;
	
	private final WeakReference<SQLiteStatement> statementRef;
	
	public SQLiteStatementWrapper(SQLiteStatement statement){
		statementRef = new WeakReference<SQLiteStatement>(statement);
	}

	/**
	 * Binds SQL NULL at the current index for a null object and reports it, so the caller skips
	 * its own bind.
	 */
	private boolean bindNullIfNull(Object object){
		boolean bound = false;
		if (object == null){
			getStatement().bindNull(index++);
			bound = true;
		}
		return bound;
	}
	
	public void bindBlob(byte[] blob){
		if (!bindNullIfNull(blob)){
			getStatement().bindBlob(index++, blob);
		}
	}
	
	public void bindDouble(Double val){
		if(!bindNullIfNull(val)){
			getStatement().bindDouble(index++, val);
		}
	}

	public void bindLong(Long val){
		if (!bindNullIfNull(val)){
			getStatement().bindLong(index++, val);
		}
	}
	
	public void bindString(String str){
		if (!bindNullIfNull(str)){
			getStatement().bindString(index++, str);
		}
	}
	
	/**
	 * The statement is held only weakly, so the caller must keep its own reference to it until
	 * binding is done.
	 */
	private SQLiteStatement getStatement(){
		return statementRef != null ? statementRef.get() : null;
	}
	
}
