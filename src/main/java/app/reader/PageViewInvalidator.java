/*
 * A Runnable that calls invalidate on the page view it was built with, asking that view to redraw.
 */
package app.reader;

final class PageViewInvalidator implements Runnable {
    private EpubReaderActivity reader;
    private EpubWebView pageView;

    PageViewInvalidator(EpubReaderActivity reader, EpubWebView pageView) {
        this.reader = reader;
        this.pageView = pageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.pageView.invalidate();
    }
}
