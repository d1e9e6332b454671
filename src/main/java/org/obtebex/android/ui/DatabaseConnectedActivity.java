/*
 * Binds the activity to a DatabaseService for its lifetime and gives subclasses the service's
 * writable database. onCreate passes the subclass's configuration to the service class, then
 * binds; the inner connection stores the service when the system reports the connection and clears
 * it on disconnect, and onDestroy unbinds.
 */
package org.obtebex.android.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import org.obtebex.android.service.persistence.DatabaseService;

/**
 * An {@link Activity} which connects to a {@link DatabaseService}.
 * 
 */
public abstract class DatabaseConnectedActivity extends Activity {

	private DatabaseService databaseService;
	/**
	 * Made once and final so bindService and unbindService receive the same instance.
	 */
	private final ServiceConnection serviceConnection;
	
	public DatabaseConnectedActivity(){
		super();
		
		serviceConnection = new BoundServiceConnection();
	}
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set before binding so the configuration is in place if binding creates the service.
		DatabaseService.setDatabaseConfiguration( getDatabaseConfiguration() );
		
		Intent serviceIntent = new Intent( this, DatabaseService.class );
		bindService( serviceIntent, getServiceConnection(), BIND_AUTO_CREATE );
	}
	
	protected void onDestroy(){		
		unbindService( getServiceConnection() );
		super.onDestroy();
	}
	
	/**
	 * Obtain a writeable {@link SQLiteDatabase}.
	 * 
	 * @return
	 */
	public final SQLiteDatabase getWritableDatabase(){
		// Null from onCreate until onServiceConnected runs and again after a disconnect, so calls
		// in those windows throw.
		if ( getDatabaseService() != null ){
			return getDatabaseService().getWritableDatabase();
		} else {
			throw new IllegalStateException( "Can not get writable database. Database service is not bound." );
		}
	}
	
	private DatabaseService getDatabaseService() {
		return databaseService;
	}

	private void setDatabaseService(DatabaseService databaseService) {
		this.databaseService = databaseService;
	}
	
	private ServiceConnection getServiceConnection() {
		return serviceConnection;
	}
	
	public abstract DatabaseService.DatabaseConfiguration getDatabaseConfiguration();

	private final class BoundServiceConnection implements ServiceConnection {
		
		/**
		 * {@inheritDoc}
		 */
		public void onServiceConnected( ComponentName name, IBinder service ) {
			Log.d( getClass().getSimpleName(), "DatabaseService connected." );
			// The binder is cast to DatabaseServiceBinder, so the bound service must return that
			// type.
			setDatabaseService( ((DatabaseService.DatabaseServiceBinder)service).getDatabaseService() );
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void onServiceDisconnected( ComponentName name ) {
			Log.d( getClass().getSimpleName(), "DatabaseService disconnected." );
			setDatabaseService( null );
		}
	}
}
