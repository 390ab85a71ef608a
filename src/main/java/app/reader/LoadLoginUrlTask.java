/*
 * Runnable posted to the WebView that opens the library's login address with an appCode query
 * parameter added.
 */
package app.reader;

import android.net.Uri;

final class LoadLoginUrlTask implements Runnable {
	private LoadUrlCallback parent;

	LoadLoginUrlTask(LoadUrlCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		Uri.Builder uriBuilder = Uri.parse(
				BookshelfState.getLibrary(this.parent.activity).isbn)
				.buildUpon();

		// appendQueryParameter encodes the value and keeps any existing query, so a base of x?a=1
		// becomes x?a=1&appCode=....
		uriBuilder.appendQueryParameter("appCode", "YOUR_APP_CODE");

		this.parent.activity.webView.loadUrl(uriBuilder.toString());
	}
}
