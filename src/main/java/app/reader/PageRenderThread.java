/*
 * Background thread that prepares a freshly loaded page by posting script tasks to the UI thread
 * in a fixed order. Hyperlinks are removed first. For reflowable content the image rule and layout
 * rule follow, then the refresh, the optional script simplification, and last the total page
 * count. Posting keeps every web view call on the UI thread.
 */
package app.reader;

final class PageRenderThread extends Thread {

	final EpubWebView webView;

	PageRenderThread(EpubWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.webView.activity.runOnUiThread(new RemoveHyperLinkTask(this));
		if (!this.webView.fixedLayout) {

			// Only the first spine page of a book with a content root gets the cover rule; every
			// other page gets the normal image rule.
			if ((this.webView.activity.hasContentRoot)
					&& (this.webView.getPageIndex() == 0)) {
				this.webView.activity.runOnUiThread(new CoverImageRuleTask(
						this));
			} else {
				this.webView.activity.runOnUiThread(new ImageRuleTask(this));
			}
			this.webView.activity.runOnUiThread(new HtmlRuleTask(this));
		}
		this.webView.activity.runOnUiThread(new DelayedRefresh(this));
		// The pause before each later post gives the earlier UI-thread tasks a head start before
		// the next script runs.
		if ((this.webView.activity.showPageNumbers)
				&& (this.webView.activity.controlFlag)) {
			EpubWebView.sleepBriefly();
			this.webView.activity.runOnUiThread(new SimplifyScriptRunnable(
					this));
		}
		EpubWebView.sleepBriefly();
		this.webView.activity
				.runOnUiThread(new GetTotalPagesRunnable(this));
	}
}
