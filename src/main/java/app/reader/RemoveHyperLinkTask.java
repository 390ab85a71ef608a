/*
 * The first task PageRenderThread posts; it runs the page script that removes hyperlinks.
 */
package app.reader;

final class RemoveHyperLinkTask implements Runnable {
	private PageRenderThread thread;

	RemoveHyperLinkTask(PageRenderThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		this.thread.webView.loadUrl("javascript:removeHyperLink();");
	}
}
