/*
 * Dialog button handler for a SubmitRunnable that does not dismiss directly; it posts a
 * PostDismissTask to the state's handler, so dismissal happens on that handler's thread after the
 * click returns.
 */
package app.reader;

import android.content.DialogInterface;

final class PostDismissClickListener implements DialogInterface.OnClickListener {
	final BookshelfState.SubmitRunnable submitter;

	PostDismissClickListener(BookshelfState.SubmitRunnable submitter) {
		this.submitter = submitter;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.submitter.state.handler.post(new PostDismissTask(this));
	}
}
