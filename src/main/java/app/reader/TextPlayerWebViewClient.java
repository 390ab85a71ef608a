package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web links leave for the browser; links inside the book stay in the player.
 */
final class TextPlayerWebViewClient extends WebViewClient {
	private TextPlayerActivity activity;

	TextPlayerWebViewClient(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http")) {
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}
}
