package app.reader;

import activity.LibraryActivity;

final class PolicyUrlLoadRunnable implements Runnable {
	private LibraryActivity activity;
	private String url;

	PolicyUrlLoadRunnable(LibraryActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		activity.policyWebView.loadUrl(url);
	}
}
