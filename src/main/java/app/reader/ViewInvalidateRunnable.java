/*
 * Invalidates both page views so each one redraws; the first view is invalidated even in
 * single-page mode.
 */
package app.reader;

public final class ViewInvalidateRunnable implements Runnable {
    private EpubReaderActivity reader;

    public ViewInvalidateRunnable(EpubReaderActivity reader) {
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EpubReaderActivity.getFirstPageView(this.reader).invalidate();
        EpubReaderActivity.getSecondPageView(this.reader).invalidate();
    }
}
