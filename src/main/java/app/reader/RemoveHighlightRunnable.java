/*
 * A runnable that calls the page's media-overlay script to remove highlighting for the active
 * class.
 */
package app.reader;

final class RemoveHighlightRunnable implements Runnable {
    private EpubWebView webView;

    RemoveHighlightRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        this.webView.loadUrl("javascript:mediaOverlayRemoveHighLight('" + this.webView.totalPages + "', '" + this.webView.activeClass + "');");
    }
}
