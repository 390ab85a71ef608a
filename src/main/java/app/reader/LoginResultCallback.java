/*
 * Action that LoginClickListener registers on its LibraryLoginTask: it hands the task result to
 * BookshelfState.handleLoginResult and, only for status 0, notifies the LibraryActivity and
 * dismisses the dialog.
 */
package app.reader;

import activity.LibraryActivity;

final class LoginResultCallback implements Action {
	private LoginClickListener parent;

	private LibraryLoginTask task;

	LoginResultCallback(LoginClickListener parent, LibraryLoginTask task) {
		this.parent = parent;
		this.task = task;
	}

	@Override
	public final void execute() {
		int status = this.task.status;

		BookshelfState.handleLoginResult(this.parent.activity,
				this.task.result);

		// For any other status, the dialog stays open.
		if (status == 0) {
			((LibraryActivity) this.parent.activity.context)
					.onLoginSuccess(this.parent.activity.book);
			this.parent.activity.dismiss();
		}
	}
}
