package app.reader;

import android.view.View;

/**
 * Shows the annotation dialog's preview of the reader's text once the dialog is up.
 */
final class ShowReaderRunnable implements Runnable {
	private final DelayedUiThread thread;

	ShowReaderRunnable(DelayedUiThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		if (thread.activity.annotationDialog != null) {
			thread.activity.annotationDialog.previewPanel.setVisibility(View.VISIBLE);
		}
	}
}
