/*
 * Retry handler for a dialog raised from a BookshelfState.SubmitRunnable: it clears every WebView
 * cookie and reloads the library's login address, kept in the isbn field, in the state's WebView.
 */
package app.reader;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class CookieResetClickListener implements DialogInterface.OnClickListener {
	private BookshelfState.SubmitRunnable submitter;

	CookieResetClickListener(BookshelfState.SubmitRunnable submitter) {
		this.submitter = submitter;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// CookieSyncManager.createInstance runs before CookieManager is used, because older
		// Android versions require that instance to exist first.
		CookieSyncManager.createInstance(this.submitter.state.context);
		CookieManager.getInstance().removeAllCookie();
		this.submitter.state.webView
				.loadUrl(BookshelfState.getLibrary(this.submitter.state).isbn);
	}
}
