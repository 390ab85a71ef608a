/*
 * Sends the cover-image sizing rule to the page script, with the page height minus 40 pixels as
 * the limit.
 */
package app.reader;

final class CoverImageRuleTask implements Runnable {
	private int left;
	private int top;
	private PageRenderThread thread;

	CoverImageRuleTask(PageRenderThread thread) {
		this.thread = thread;
		this.left = 0;
		this.top = 0;
	}

	@Override
	public final void run() {
		// For a page height of 1600 the script receives '1560'.
		String url = "javascript:addImgRuleForCover('"
				+ (thread.webView.pageHeight - 40) + "');";
		this.thread.webView.loadUrl(url);
	}
}
