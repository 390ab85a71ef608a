/*
 * Coordinates background page loading for one book. init binds the book, its bitmap cache and a
 * renderer, creates an empty page map and request queue, and starts a PageLoaderThread.
 * requestPage replaces the queue's contents under the queue's lock and notifies any waiter. stop
 * clears running, wakes the thread and waits for it to exit. init must run before requestPage or
 * stop, because the queue, book and thread are null until then.
 */
package app.reader;

import core.PageBitmapCache;

import java.util.HashMap;
import java.util.Vector;

public final class PageLoader {
    private static final PageLoader instance = new PageLoader();
    public PageLoaderThread loaderThread;
    public boolean evictAfterLoad;
    int currentPage;
    public HashMap<Integer, SpriteState> pages;
    public boolean running;
    public PageBitmapCache pageState;
    public Vector<Integer> requestQueue;
    public PdfPageRenderer renderer;
    private float[] bounds;
    private boolean loadPending;
    public LibraryBook book;
    public boolean waiting;

    public static PageLoader getInstance() {
        return instance;
    }

    public PageLoader() {
        // running starts true even before init, so a thread started by init begins in the running
        // state.
        this.running = true;
        this.loadPending = false;
        this.evictAfterLoad = false;
        this.waiting = false;
    }

    /**
     * Binds the loader to a book and its cache and starts the loader thread.
     */
    public final void init(LibraryBook book, EpubBook library, PageBitmapCache cache) {
        this.book = book;
        this.pageState = cache;
        this.renderer = new PdfPageRenderer(book, library);
        this.pages = new HashMap<Integer, SpriteState>();
        this.requestQueue = new Vector<Integer>();
        this.running = true;
        this.loaderThread = new PageLoaderThread(this);
        this.loaderThread.start();
    }

    /**
     * The four values are copied so that later changes to the caller's array don't reach the
     * loader; a non-null argument must have at least four elements.
     */
    public final void setBounds(float[] bounds) {
        if (bounds == null) {
            this.bounds = null;
        } else {
            this.bounds = new float[4];
            this.bounds[0] = bounds[0];
            this.bounds[1] = bounds[1];
            this.bounds[2] = bounds[2];
            this.bounds[3] = bounds[3];
        }
    }

    // Queues the requested page first, then its neighbours, and wakes the loader thread.
    public final void requestPage(int pageNumber) {
        synchronized (this.requestQueue) {
            // The whole update happens under the queue lock, so a thread waiting on the queue sees
            // the new current index and requests together.
            this.loadPending = false;
            this.pageState.currentIndex = pageNumber;
            // Clearing drops earlier requests so that only the latest page and its neighbours get
            // loaded. Example with 10 ids in relatedIds: page 5 queues [5, 6, 4], page 9 queues
            // [9, 8] and page 0 queues [0, 1].
            this.requestQueue.clear();
            this.requestQueue.add(pageNumber);
            if (pageNumber + 1 < this.book.relatedIds.size()) {
                this.requestQueue.add(pageNumber + 1);
            }
            if (pageNumber - 1 >= 0) {
                this.requestQueue.add(pageNumber - 1);
            }
            this.requestQueue.notifyAll();
        }
    }

    /**
     * Blocks the caller until the loader thread ends, checking every 50 ms; interruptions are
     * ignored and the wait goes on. notifyAll wakes a thread blocked on the queue so that it can
     * observe running == false.
     */
    public final void stop() {
        this.running = false;
        synchronized (this.requestQueue) {
            this.requestQueue.notifyAll();
        }
        while (this.loaderThread.isAlive()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
