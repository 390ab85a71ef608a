/*
 * Shows an alert on the library activity reporting that the network is down, each time the
 * runnable runs.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.AlertDialog;

public final class AlertDialogRunnable implements Runnable {
	private LibraryActivity activity;
	
	public AlertDialogRunnable(LibraryActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		// Display the error dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setTitle(R.string.exception_title)
						.setMessage(R.string.network_down)
						.setPositiveButton(R.string.exception_button_ok, null).show();
	}
}
