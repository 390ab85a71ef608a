/*
 * Calls EpubReaderActivity.refreshViews on the reader of the PageStateRunnable that posted it with
 * a 300 ms delay.
 */
package app.reader;

final class DelayedRefreshRunnable implements Runnable {
    private PageStateRunnable task;

    DelayedRefreshRunnable(PageStateRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EpubReaderActivity.refreshViews(this.task.reader);
    }
}
