package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

final class ResetRunnable implements Runnable {
	private final ControlPanel activity;

	ResetRunnable(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(activity).setTitle(R.string.news).setMessage(R.string.movie_error).setPositiveButton(R.string.common_dialog_ok, null).show();
	}
}
