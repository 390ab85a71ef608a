/*
 * Sends the page layout rule to the page script. The arguments go in this order: page width, left,
 * page height, right, top, bottom, margin.
 */
package app.reader;

final class HtmlRuleTask implements Runnable {
	private int right;
	private int left;
	private int bottom;
	private int top;
	private int margin;
	private PageRenderThread thread;

	HtmlRuleTask(PageRenderThread thread) {
		this.thread = thread;
		this.right = 0;
		this.left = 0;
		this.bottom = 0;
		this.top = 0;
		this.margin = 0;
	}

	@Override
	public final void run() {

		// Each value is quoted as a string; the side offsets and margin are the values the
		// constructor set.
		String url = "javascript:addHtmlRule('" + thread.webView.pageWidth + "', '"
				+ left + "', '" + thread.webView.pageHeight + "', '" + right
				+ "', '" + top + "', '" + bottom + "', '" + margin + "');";

		thread.webView.loadUrl(url);
	}
}
