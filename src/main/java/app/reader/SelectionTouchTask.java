/*
 * Starts a long-touch selection: it prepares the web view, triggers the page script's long touch,
 * then asks for the text in the visible column.
 */
package app.reader;

final class SelectionTouchTask implements Runnable {

	private EpubWebView webView;

	SelectionTouchTask(EpubWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		EpubWebView.prepareLongTouch(this.webView);

		webView.loadUrl("javascript:android.selection.longTouch();");

		// The page script gets the orientation as "1" for vertical and "0" for horizontal,
		// followed by the page size.
		String vMode = this.webView.verticalMode ? "1" : "0";

		String url = "javascript:allTextAtVisibleColumn('" + vMode + "','"
				+ webView.pageWidth + "','" + webView.pageHeight + "');";
		webView.loadUrl(url);
	}
}
