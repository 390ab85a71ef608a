/*
 * Sends the image sizing rule to the page script, limiting images to the page size minus 40 pixels
 * on each axis.
 */
package app.reader;

final class ImageRuleTask implements Runnable {
	private int left;
	private int top;
	private int margin;
	private PageRenderThread thread;

	ImageRuleTask(PageRenderThread thread) {
		this.thread = thread;
		this.left = 0;
		this.top = 0;
		this.margin = 0;
	}

	@Override
	public final void run() {

		// For a 1080 by 1600 page, the script receives '1040' and '1560'.
		String url = "javascript:addImgRule('" + (thread.webView.pageWidth - 40)
				+ "', '" + (thread.webView.pageHeight - 40) + "');";

		thread.webView.loadUrl(url);
	}
}
