/*
 * Performs the same cookie reset as CookieResetClickListener, but is reached through a
 * LoginWebViewClient: it clears all WebView cookies, then reloads the library's isbn address, so
 * the login page starts without the earlier session.
 */
package app.reader;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class CookieResetListener implements DialogInterface.OnClickListener {
	private LoginWebViewClient client;

	CookieResetListener(LoginWebViewClient client) {
		this.client = client;
	}

	public final void onClick(DialogInterface dialog, int which) {
		CookieSyncManager.createInstance(this.client.activity.context);
		CookieManager.getInstance().removeAllCookie();
		this.client.activity.webView
				.loadUrl(BookshelfState.getLibrary(this.client.activity).isbn);
	}
}
