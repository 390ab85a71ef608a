package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web links of a chapter open in the browser; other links are not followed inside the paged
 * view.
 */
final class PageWebViewClient extends WebViewClient {
	private final LegacyReaderActivity reader;

	PageWebViewClient(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http")) {
			reader.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}
}
