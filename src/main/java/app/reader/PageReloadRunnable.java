/*
 * Posted by the pager after a thumbnail archive download, so that the given page runs its reloader
 * on the UI thread; a page without a reloader is left alone.
 */
package app.reader;

final class PageReloadRunnable implements Runnable {
    private ReaderImageView page;
    private ReaderPager reader;

    PageReloadRunnable(ReaderPager reader, ReaderImageView page) {
        this.reader = reader;
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.page.reloader != null) {
            this.page.reloader.reload();
        }
    }
}
