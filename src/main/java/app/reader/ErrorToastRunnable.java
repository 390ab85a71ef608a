package app.reader;

import android.widget.Toast;

import tw.edu.ncl.reader.R;

/**
 * Tells the user that a chapter file could not be read.
 */
final class ErrorToastRunnable implements Runnable {
	private final LegacyReaderActivity reader;

	ErrorToastRunnable(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		Toast.makeText(reader, R.string.ep_shval_load_msg_title, Toast.LENGTH_SHORT).show();
	}
}
