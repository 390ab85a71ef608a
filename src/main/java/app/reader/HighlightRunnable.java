/*
 * A runnable that calls the page's media-overlay highlight script with the page count, a highlight
 * id and the active CSS class.
 */
package app.reader;

final class HighlightRunnable implements Runnable {
    private EpubWebView webView;
    private String highlightId;

    HighlightRunnable(EpubWebView epubWebView, String str) {
        this.webView = epubWebView;
        this.highlightId = str;
    }

    @Override
    public final void run() {
        // Each argument is joined into the script text inside single quotes.
        this.webView.loadUrl("javascript:mediaOverlayHighLight('" + this.webView.totalPages + "', '" + this.highlightId + "', '" + this.webView.activeClass + "');");
    }
}
