/*
 * Posted to the pager's message queue by onTaskUpdate, so that loadBitmaps runs on the UI thread
 * once the current page has downloaded.
 */
package app.reader;

final class LoadBitmapsRunnable implements Runnable {
    private ReaderPager reader;

    LoadBitmapsRunnable(ReaderPager ReaderPager) {
        this.reader = ReaderPager;
    }

    @Override
    public final void run() {
        reader.loadBitmaps();
    }
}
