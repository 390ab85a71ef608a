/*
 * Dialog button handler that saves the reader's state through the ExitHandler's activity and then
 * closes that activity.
 */
package app.reader;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	private ExitHandler handler;
	
	ExitOnClickListener(ExitHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Saving comes first so the state is stored before finishing; if saving throws, finish is
		// skipped and the error is only printed.
		try {
			this.handler.activity.saveReadingState();
			this.handler.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
