/*
 * A runnable that switches the web view to wide-viewport, overview-mode layout.
 */
package app.reader;

final class EnableWideViewRunnable implements Runnable {
    private EpubWebView webView;

    EnableWideViewRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
    }
}
