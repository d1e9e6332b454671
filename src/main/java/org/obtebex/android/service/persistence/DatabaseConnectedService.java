/*
 * Gives its subclasses access to the SQLite database held by DatabaseService. onCreate stores the
 * subclass's configuration on DatabaseService and binds to it. The connection callback then keeps
 * the bound service in a field, and onDestroy unbinds. getWritableDatabase reads that field and
 * throws while it is null.
 */
package org.obtebex.android.service.persistence;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

public abstract class DatabaseConnectedService extends Service {
	private DatabaseService databaseService;
	
	private final ServiceConnection serviceConnection = new DatabaseServiceConnection();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Done before bindService so the static configuration is already stored when
		// DatabaseService is created by the binding.
		DatabaseService.setDatabaseConfiguration( getDatabaseConfiguration() );
		// Bind to DatabaseService
		bindService( new Intent( this, DatabaseService.class ), getServiceConnection(), Service.BIND_AUTO_CREATE );
	}
	
	@Override
	public void onDestroy() {
		unbindService( getServiceConnection() );
		
		super.onDestroy();
	}
	
	/**
	 * Binding completes later, so a call made in onCreate right after bindService still throws.
	 */
	public final SQLiteDatabase getWritableDatabase() {
		if( getDatabaseService() == null ) {
			throw new IllegalStateException( "Can not get writable database. Database service is not bound." );
		}
		
		return getDatabaseService().getWritableDatabase();
	}
	
	private DatabaseService getDatabaseService() {
		return databaseService;
	}
	
	private void setDatabaseService( DatabaseService databaseService ) {
		this.databaseService = databaseService;
	}
	
	private ServiceConnection getServiceConnection() {
		return serviceConnection;
	}
	
	abstract public DatabaseService.DatabaseConfiguration getDatabaseConfiguration();
	
	private final class DatabaseServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected( ComponentName name, IBinder service ) {
			setDatabaseService( ((DatabaseService.DatabaseServiceBinder)service).getDatabaseService() );
		}

		@Override
		public void onServiceDisconnected( ComponentName name ) {
			setDatabaseService( null );
		}
	}
}
