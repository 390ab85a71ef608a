/*
 * Shows a message in an alert with an OK button on the dialog's activity; it is posted with
 * runOnUiThread, so it runs on the UI thread.
 */
package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

final class ShowMessageRunnable implements Runnable {
	private String message;
	private ShareDialog dialog;

	ShowMessageRunnable(ShareDialog shareDialog, String message) {
		this.dialog = shareDialog;
		this.message = message;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.dialog.activity).setMessage(this.message)
				.setPositiveButton(R.string.ok, null).show();
	}
}
