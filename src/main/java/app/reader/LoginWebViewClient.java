/*
 * Watches the login WebView for a BookshelfState, hiding the progress indicator whenever a page
 * finishes. A finished URL containing 505 raises a notice that offers a cookie-reset retry or a
 * cancel. A finished URL containing success.jsp injects JavaScript that hands the page body to the
 * ssoHTML bridge. An HTTP auth request hides the progress indicator and opens an
 * account-and-password dialog, whose buttons are handled by the SSO submit and cancel listeners.
 */
package app.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import tw.edu.ncl.reader.R;

final class LoginWebViewClient extends WebViewClient {
	final BookshelfState activity;

	LoginWebViewClient(BookshelfState activity) {
		this.activity = activity;
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Hide is followed by show, so each page start resets the progress display.
		BookshelfState.hideProgress(this.activity);

		BookshelfState.showProgress(this.activity);
	}

	public final void onPageFinished(WebView view, String url) {
		BookshelfState.hideProgress(this.activity);

		// Both checks are substring tests on the whole URL; the 505 branch returns first, so it
		// wins when both appear.
		if (url.contains("505")) {
			new AlertDialog.Builder(this.activity.context)
					.setTitle(R.string.dialog_notice_title)
					.setMessage(
							this.activity.context
									.getString(R.string.login_session_error_message))
					.setPositiveButton(R.string.login_retry,
							new CookieResetListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new CancelDialogClickListener(this)).show();

			return;
		}

		if (url.contains("success.jsp")) {
			// The injected script calls parseURLContent on the object registered as ssoHTML,
			// passing the body's innerHTML.
			this.activity.webView
					.loadUrl("javascript:window.ssoHTML.parseURLContent(document.getElementsByTagName('body')[0].innerHTML);");
		}
	}

	/**
	 * The handler is neither proceeded nor cancelled here; the credentials go to SsoLoginService
	 * through SsoSubmitClickListener instead.
	 */
	public final void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		BookshelfState.hideProgress(this.activity);

		Dialog dialog = new Dialog(this.activity.context);

		dialog.setContentView(tw.edu.ncl.reader.R.layout.sso_info_input_dialog);

		((Button) dialog.findViewById(R.id.sso_cancel_button))
				.setOnClickListener(new SsoCancelClickListener(this, dialog));
		((Button) dialog.findViewById(R.id.sso_submit_button))
				.setOnClickListener(new SsoSubmitClickListener(this, dialog));

		dialog.show();
	}
}
