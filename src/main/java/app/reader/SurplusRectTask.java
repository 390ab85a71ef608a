/*
 * Asks the page script for its surplus rectangle and records the web view's current scale
 * converted to dp.
 */
package app.reader;

final class SurplusRectTask implements Runnable {

	private EpubWebView webView;

	SurplusRectTask(EpubWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.webView.loadUrl("javascript:surplusRect();");
		// The scale is read right after the script call is queued, so it reflects the zoom at that
		// moment.
		this.webView.scaleFactor = EpubWebView.pxToDp(
				this.webView.getScale(), this.webView.context);
	}
}
