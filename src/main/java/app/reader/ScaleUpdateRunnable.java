/*
 * Refreshes the web view's cached scaleFactor by passing its current getScale() value through
 * EpubWebView.pxToDp with the view's context.
 */
package app.reader;

final class ScaleUpdateRunnable implements Runnable {

    private EpubWebView owner;

    ScaleUpdateRunnable(EpubWebView webView) {
        owner = webView;
    }

    @Override
    public final void run() {
        owner.scaleFactor = EpubWebView.pxToDp(owner.getScale(), owner.context);
    }
}
