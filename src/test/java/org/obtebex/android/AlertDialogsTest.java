/*
 * Checks AlertDialogs on a Robolectric activity. inform shows a message with an OK button. ask
 * shows a dialog with a No button, and its positive button runs the given Runnable away from the
 * main thread.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

	/**
	 * Dialogs may be posted to the main looper, so the looper is drained before the latest dialog
	 * is read; each call also runs any work queued since the last one.
	 */
	private static AlertDialog shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void informAndAskShowDialogsAndTheChosenRunnableRunsOnANewThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialogs.inform(activity, "Saved", "Result");
		assertEquals("Saved", shadowOf(shown()).getMessage().toString());
		assertEquals("OK", shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		final CountDownLatch ran = new CountDownLatch(1);
		AlertDialogs.ask(activity, "Delete?", new Runnable() {
			public void run() {
				// Counting down only off the main thread makes the wait below fail if the Runnable
				// runs on the UI thread.
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
					ran.countDown();
				}
			}
		});
		assertEquals("No", shown().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper again so anything the click queued gets to run.
		shown();
		// Waits up to five seconds for the worker; false means the Runnable never ran, or ran on
		// the main thread.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
