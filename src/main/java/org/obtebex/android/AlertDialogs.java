/*
 * Builds AlertDialogs for one-button notices and two-button questions and sends every one through
 * showDialog, which picks the thread to show it on. Button callbacks from the ask and askOk
 * methods are wrapped in RunnableClickListener, so that code runs on a fresh background thread
 * rather than the UI thread and must post back itself to touch views.
 */
package org.obtebex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Helper methods for AlertDialog. When the context is an Activity, the dialog is shown on the UI
 * thread. Use the 'inform' methods for simple/display only AlertDialogs
 * and the 'ask' methods to get OK/Cancel input.
 */
public class AlertDialogs {
	
	/**
	 * The listener is passed straight to the builder, so unlike the ask methods it runs on the UI
	 * thread; a null listener just dismisses the dialog.
	 */
	public static void inform(Context context, String message, String buttonText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText, listener);
		AlertDialogs.showDialog(context, builder);
	}
	
	public static void inform(Context context, String message) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		AlertDialogs.showDialog(context, builder);
	}
	
	public static void inform(Context context, String message, String title) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("OK", null);
		AlertDialogs.showDialog(context, builder);
	}
	
	public static void inform(Context context, String message, String title, int iconId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setIcon(iconId);
		builder.setPositiveButton("OK", null);
		AlertDialogs.showDialog(context, builder);
	}
	
	/**
	 * For an Activity, the show is posted to its UI thread, and any failure there, such as the
	 * activity having finished, is logged and swallowed. For any other Context, the dialog is
	 * shown at once on the calling thread and errors propagate to the caller.
	 */
	private static void showDialog(Context context, final AlertDialog.Builder builder) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						builder.show();
					} catch (Throwable t) {
						Log.e("AlertDialogs#showDialog", "Error while displaying dialog.  Is the activity that was used to build it still running?", t);
					}
				}
			});
		} else {
			builder.show();
		}
	}

	/**
	 * Either runnable may be null; its button still appears and simply closes the dialog, because
	 * the listener skips a null runnable.
	 */
	public static void ask(Context context, String message, String yesText, String noText, final Runnable onYes, final Runnable onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(yesText, new RunnableClickListener(onYes));
		builder.setNegativeButton(noText, new RunnableClickListener(onNo));
		AlertDialogs.showDialog(context, builder);
	}
	
	public static void ask(Context context, String message, String title, String yesText, String noText, final Runnable onYes, final Runnable onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(yesText, new RunnableClickListener(onYes));
		builder.setNegativeButton(noText, new RunnableClickListener(onNo));
		AlertDialogs.showDialog(context, builder);
	}
	

	public static void ask(Context context, String message, Runnable onYes, Runnable onNo) {
		AlertDialogs.ask(context, message, "Yes", "No", onYes, onNo);
	}

	/**
	 * Shows Yes and No buttons with only Yes wired up; No gets a null runnable and just closes the
	 * dialog.
	 */
	public static void ask(Context context, String message, Runnable onYes) {
		AlertDialogs.ask(context, message, onYes, null);
	}

	public static void askOk(Context context, String message, Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new RunnableClickListener(runnable));
		AlertDialogs.showDialog(context, builder);
	}
	
	/** Runs the given runnable on a new thread when the button is clicked. */
	private static class RunnableClickListener implements DialogInterface.OnClickListener {
		private Runnable runnable;

		public RunnableClickListener(Runnable runnable) {
			this.setRunnable(runnable);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (this.getRunnable() != null) {
				// Each click starts its own thread, so runnables from separate clicks can run at
				// the same time.
				Thread thread = new Thread(getRunnable());
				thread.start();
			}
		}

		private Runnable getRunnable() {
			return runnable;
		}

		private void setRunnable(Runnable runnable) {
			this.runnable = runnable;
		}
	}
}
