package app.reader;

final class PageLoadRunnable3 implements Runnable {
    private ReaderImageView page;
    private ReaderPager reader;

    PageLoadRunnable3(ReaderPager reader, ReaderImageView page) {
        this.reader = reader;
        this.page = page;
    }

    @Override
    public final void run() {
        // Pages without a reloader are left as they are.
        if (this.page.reloader != null) {
            this.page.reloader.reload();
        }
    }
}
