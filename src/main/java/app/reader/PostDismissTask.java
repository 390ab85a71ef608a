/*
 * Runnable posted by PostDismissClickListener; when the handler runs it, it dismisses the
 * SubmitRunnable's state.
 */
package app.reader;

final class PostDismissTask implements Runnable {
	private PostDismissClickListener parent;

	PostDismissTask(PostDismissClickListener parent) {
		this.parent = parent;
	}

	public final void run() {
		this.parent.submitter.state.dismiss();
	}
}
