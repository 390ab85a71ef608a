/*
 * A runnable that asks the selection script for the element rectangles of the stored rangy id.
 */
package app.reader;

final class RequestRectsRunnable implements Runnable {
    private EpubWebView webView;

    RequestRectsRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        this.webView.loadUrl("javascript:android.selection.elementRectsByIdentifier('" + this.webView.rangyId + "');");
    }
}
