/*
 * A background thread that, unless the paginated view is already running, resets its page marker
 * and starts clearing its annotations.
 */
package app.reader;

final class PaginationThread extends Thread {
    private PageStateRunnable task;

    PaginationThread(PageStateRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        PaginatedReaderView v = this.task.reader.paginatedView;
        // When node ids exist, running is set before clearAnnotations, so a later PaginationThread
        // finds running true and leaves the view alone.
        if (!v.running) {
            v.currentPage2 = -1;
            if (v.nodeIds.size() > 0) {
                v.running = true;
                v.clearAnnotations();
            }
        }
    }
}
