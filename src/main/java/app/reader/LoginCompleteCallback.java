/*
 * Action run when a LibraryLoginTask finishes. If an auth broadcast receiver is set, it
 * unregisters it. It then passes the task result to BookshelfState.handleLoginResult and reports
 * status 0 to the hosting LibraryActivity. The dialog is dismissed whatever the status.
 */
package app.reader;

import activity.LibraryActivity;

final class LoginCompleteCallback implements Action {
	private BookshelfState activity;

	private LibraryLoginTask task;

	LoginCompleteCallback(BookshelfState activity, LibraryLoginTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void execute() {
		if (this.activity.receiver != null) {
			this.activity.context.unregisterReceiver(this.activity.receiver);
		}

		int status = this.task.status;

		BookshelfState.handleLoginResult(this.activity,
				this.task.result);

		// The status is read before handleLoginResult runs; only 0 counts as success, and the
		// context must be a LibraryActivity for the cast.
		if (status == 0) {
			((LibraryActivity) this.activity.context)
					.onLoginSuccess(this.activity.book);
		}

		this.activity.dismiss();
	}
}
