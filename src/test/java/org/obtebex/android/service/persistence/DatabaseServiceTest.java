/*
 * Checks that an activity and a service built on the database-connected base classes reach one
 * shared database through a bound DatabaseService. The test creates DatabaseService itself and
 * registers its binder with the shadow application, so every bindService call for that component
 * receives it. Each client supplies NotesConfiguration, which names the file, gives the version
 * and creates the notes table.
 */
package org.obtebex.android.service.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.ui.DatabaseConnectedActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

	/** A caller's configuration: one table of notes. */
	static class NotesConfiguration implements DatabaseService.DatabaseConfiguration {
		public String getDatabaseName() {
			return "notes.db";
		}

		public int getDatabaseVersion() {
			return 1;
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notes (text TEXT)");
		}

		/**
		 * Nothing to migrate, since the version here is always 1.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static class NotesActivity extends DatabaseConnectedActivity {
		@Override
		public DatabaseService.DatabaseConfiguration getDatabaseConfiguration() {
			return new NotesConfiguration();
		}
	}

	public static class NotesService extends DatabaseConnectedService {
		@Override
		public DatabaseService.DatabaseConfiguration getDatabaseConfiguration() {
			return new NotesConfiguration();
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Returns null because nothing binds to this service; it only acts as a client of
			// DatabaseService.
			return null;
		}
	}

	@Test
	public void activityAndServiceGetTheBoundServicesDatabase() {
		Application application = RuntimeEnvironment.getApplication();
		DatabaseService databaseService = Robolectric.buildService(DatabaseService.class).create().get();
		// Without this mapping, Robolectric would not hand DatabaseService's binder to the
		// clients' bindService calls.
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, DatabaseService.class), databaseService.onBind(null));

		ActivityController<NotesActivity> activity = Robolectric.buildActivity(NotesActivity.class).create();
		NotesService service = Robolectric.buildService(NotesService.class).create().get();

		// The activity opens the database and writes a row. The service must then hold the very
		// same instance, not a second connection.
		SQLiteDatabase db = activity.get().getWritableDatabase();
		db.execSQL("INSERT INTO notes VALUES ('hello')");
		assertSame(db, service.getWritableDatabase());
		assertEquals("hello", DatabaseUtils.stringForQuery(db, "SELECT text FROM notes", null));
		// The file sits at the standard database path for the configured name.
		assertEquals(application.getDatabasePath("notes.db").getPath(), db.getPath());
		activity.destroy();
	}
}
