/*
 * OK-button handler for the empty-summary warning in PlurkShareThread; a click only lets the
 * dialog close.
 */
package app.reader;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	private PlurkShareThread thread;
	
	NoOpDialogListener(PlurkShareThread t) {
		thread = t;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
