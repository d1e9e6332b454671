/*
 * Checks that Logs.sendLogs mails the last lines of the device log. The test routes Log output
 * into a file, logs three lines, asks for two, and inspects the ACTION_SEND intent the activity
 * starts.
 */
package org.obtebex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	@Test
	public void emailsTheTailOfTheDeviceLogWithAppOsAndDevice() throws Exception {
		// stubs/bin/logcat dumps target/logcat.txt, where the app's log lines go.
		PrintStream log = new PrintStream(new FileOutputStream("target/logcat.txt"), true);
		// The stream was opened with autoflush, so each Log call below reaches the file before
		// sendLogs reads it.
		ShadowLog.stream = log;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Log.i("LogsTest", "first line");
		Log.i("LogsTest", "second line");
		Log.i("LogsTest", "third line");
		// With a limit of 2, only the second and third lines should appear, as the assertions
		// below check.
		Logs.sendLogs(activity, "dev@example.com", 2);
		// Unhooking and closing the stream stops later log calls from writing into the file.
		ShadowLog.stream = null;
		log.close();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertArrayEquals(new String[] {"dev@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry the app version, the Android release and the device model on
		// separate lines.
		assertTrue(text, text.contains("App Version: 1.0\nOS Version: " + Build.VERSION.RELEASE + "\nDevice: " + Build.MODEL));
		assertFalse(text, text.contains("first line"));
		assertTrue(text, text.contains("second line") && text.contains("third line"));
	}
}
