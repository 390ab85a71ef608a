/*
 * Action run after a UrlCheckTask: if the check succeeded it loads the login page, otherwise it
 * closes the dialog.
 */
package app.reader;

public final class LoadUrlCallback implements Action {
	final BookshelfState activity;

	private UrlCheckTask options;

	LoadUrlCallback(BookshelfState activity, UrlCheckTask task) {
		this.activity = activity;
		this.options = task;
	}

	@Override
	public final void execute() {
		// Both outcomes are posted to the WebView, so they run on the UI thread whatever thread
		// calls execute.
		if (this.options.succeeded) {
			this.activity.webView.post(new LoadLoginUrlTask(this));
			return;
		}

		this.activity.webView.post(new DismissTask(this));
	}
}
