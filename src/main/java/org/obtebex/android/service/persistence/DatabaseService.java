/*
 * Shares one SQLiteOpenHelper among the clients of a bound service. A client binds, gets the
 * service from DatabaseServiceBinder and calls getWritableDatabase, which creates the helper
 * lazily from the static configuration. The configuration's onCreate and onUpgrade run when
 * SQLiteOpenHelper first opens a database that is new or older than the configured version.
 * onDestroy closes the helper, and a later call builds a fresh one.
 */
package org.obtebex.android.service.persistence;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound {@link Service} that hands out the writable database built from the configuration set
 * with {@link #setDatabaseConfiguration(DatabaseConfiguration)} before binding.
 */
public class DatabaseService extends Service {

	/**
	 * Process-wide: the last configuration set before the database is first opened is the one used.
	 */
	private static DatabaseConfiguration databaseConfiguration;

	private final IBinder binder = new DatabaseServiceBinder();

	/**
	 * Null until the first getWritableDatabase call, and null again after onDestroy.
	 */
	private SQLiteOpenHelper databaseHelper;

	public static void setDatabaseConfiguration( DatabaseConfiguration configuration ) {
		databaseConfiguration = configuration;
	}

	@Override
	public IBinder onBind( Intent intent ) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if( databaseHelper != null ) {
			databaseHelper.close();
			databaseHelper = null;
		}
		super.onDestroy();
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if( databaseHelper == null ) {
			// A null configuration fails here with a NullPointerException when the helper's
			// constructor reads the name.
			databaseHelper = new DatabaseHelper( this, databaseConfiguration );
		}
		// SQLiteOpenHelper keeps the database it opened, so repeated calls return the same one
		// while it stays open.
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * What the caller supplies: the database's name and version, and how its schema is created and
	 * upgraded.
	 */
	public interface DatabaseConfiguration {
		String getDatabaseName();

		int getDatabaseVersion();

		void onCreate( SQLiteDatabase db );

		void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion );
	}

	public class DatabaseServiceBinder extends Binder {
		public DatabaseService getDatabaseService() {
			// Hands back the service object itself, so it serves only clients in the same process.
			return DatabaseService.this;
		}
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		private final DatabaseConfiguration configuration;

		DatabaseHelper( Context context, DatabaseConfiguration configuration ) {
			super( context, configuration.getDatabaseName(), null, configuration.getDatabaseVersion() );
			this.configuration = configuration;
		}

		@Override
		public void onCreate( SQLiteDatabase db ) {
			configuration.onCreate( db );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
			configuration.onUpgrade( db, oldVersion, newVersion );
		}
	}
}
