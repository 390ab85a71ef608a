package app.reader;

import activity.LibraryActivity;

final class PageLoadRunnable2 implements Runnable {
	private LibraryActivity activity;
	private String url;

	PageLoadRunnable2(LibraryActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		activity.policyWebView.loadUrl(url);
	}
}
