package app.reader;

import android.app.AlertDialog;
import android.view.View;

import tw.edu.ncl.reader.R;

/**
 * Asks before the shown note is deleted.
 */
final class ZoomInListener implements View.OnClickListener {
	final LegacyReaderActivity owner;

	ZoomInListener(LegacyReaderActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialog.Builder(owner).setMessage(R.string.delete_note_confirm)
				.setPositiveButton(R.string.ok, new ConfirmMessageClickListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
