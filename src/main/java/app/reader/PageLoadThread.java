/*
 * Calls startPagenation from the given page index on the reader's flow page view, on this new
 * thread rather than the caller's.
 */
package app.reader;

final class PageLoadThread extends Thread {
    private EpubReaderActivity reader;
    private int pageIndex;

    PageLoadThread(EpubReaderActivity reader, int index) {
        this.reader = reader;
        this.pageIndex = index;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        EpubReaderActivity.getFlowPageView(this.reader).startPagenation(this.pageIndex);
    }
}
