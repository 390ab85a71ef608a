/*
 * A runnable that resets the initial scale to 0, the WebView default.
 */
package app.reader;

final class ResetScaleRunnable implements Runnable {
    private EpubWebView webView;

    ResetScaleRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        this.webView.setInitialScale(0);
    }
}
