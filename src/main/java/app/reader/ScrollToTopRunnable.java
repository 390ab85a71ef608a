/*
 * A runnable that scrolls the web view back to its top-left corner.
 */
package app.reader;

final class ScrollToTopRunnable implements Runnable {
    private EpubWebView webView;

    ScrollToTopRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        this.webView.scrollTo(0, 0);
    }
}
