/*
 * Shows a dialog with the movie error message and one OK button on the BookActivity; it has to run
 * on that activity's UI thread.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;

final class ShowErrorRunnable implements Runnable {
	private BookActivity activity;
	ShowErrorRunnable(BookActivity host) {
		this.activity = host;
	}
	@Override
	public void run() {
		new AlertDialog.Builder(this.activity).setTitle(R.string.news).setMessage(R.string.movie_error).setPositiveButton(R.string.common_dialog_ok, null).show();
	}
}
