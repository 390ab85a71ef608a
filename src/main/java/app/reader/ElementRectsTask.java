/*
 * Asks the page script for the rectangles of every element carrying the given identifier; the
 * identifier is placed inside single quotes in the script call.
 */
package app.reader;

final class ElementRectsTask implements Runnable {

	private EpubWebView webView;
	private String identifier;

	ElementRectsTask(EpubWebView webView, String identifier) {
		this.webView = webView;
		this.identifier = identifier;
	}

	@Override
	public final void run() {

		this.webView.loadUrl("javascript:android.selection.elementRectsByIdentifierForAll('"
				+ this.identifier + "');");
	}
}
