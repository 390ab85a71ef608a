/*
 * Runs the page script's media element lookup in the web view.
 */
package app.reader;

final class MediaElementTask implements Runnable {

	private EpubWebView webView;

	MediaElementTask(EpubWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.webView.loadUrl("javascript:getMediaElement();");
	}
}
