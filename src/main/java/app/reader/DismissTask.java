/*
 * Runnable that dismisses the BookshelfState of its LoadUrlCallback; that callback posts it when
 * the URL check fails.
 */
package app.reader;

final class DismissTask implements Runnable {
	private LoadUrlCallback parent;

	DismissTask(LoadUrlCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		this.parent.activity.dismiss();
	}
}
