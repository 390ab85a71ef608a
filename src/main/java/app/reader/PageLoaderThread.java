/*
 * Takes page numbers first-in first-out from the loader's shared request queue and waits on that
 * queue when it is empty. For each page not yet in pageState, it evicts the farthest entry and may
 * remove the page from pages. Once running is false, it clears the queue and the page state.
 */
package app.reader;

public final class PageLoaderThread extends Thread {
    private PageLoader loader;

    public PageLoaderThread(PageLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        while (this.loader.running) {
            // -1 means no page this pass, so a pass that only waited does no loading and rechecks
            // running.
            this.loader.currentPage = -1;
            synchronized (this.loader.requestQueue) {
                if (this.loader.requestQueue.isEmpty()) {
                    try {
                        this.loader.waiting = true;
                        this.loader.requestQueue.wait();
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    this.loader.currentPage = this.loader.requestQueue.remove(0);
                }
                this.loader.waiting = false;
            }
            if (this.loader.currentPage != -1) {
                boolean alreadyLoaded = (this.loader.pageState.keys.indexOf(this.loader.currentPage) != -1);
                if (!alreadyLoaded) {
                    this.loader.pageState.evictFarthest();
                    if (this.loader.evictAfterLoad) {
                        this.loader.pages.remove(this.loader.currentPage);
                    }
                }
            }
        }
        this.loader.requestQueue.clear();
        this.loader.pageState.clearAll();
    }
}
