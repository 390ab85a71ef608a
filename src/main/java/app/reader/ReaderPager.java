/*
 * A view pager of page views for one book that coordinates rendering, paging, editing and
 * cropping. setup must run before pages are used, because it creates the pendingTasks list and the
 * page renderer. setAdapter keeps a typed BookPagerAdapter, whose orientation decides whether a
 * pager item is one page or a two-page spread. Rendering goes through the inner BitmapLoader,
 * which asks a remote bitmap service for a bitmap off the UI thread and then starts the most
 * recently queued loader; pendingTasks and loading are shared with PageSelectRunnable. Download
 * progress arrives through onTaskUpdate, which posts reload, render or info runnables to the UI
 * thread.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReaderPager extends PagerState implements Layouts, TaskListener {
    LibraryBook book;
    BookActivity activity;
    public boolean cropMode;
    public boolean editMode;
    EpubBook layout;
    BookPagerAdapter adapter;
    String label;
    private PdfPageRenderer pageLoader;
    private BitmapRemoteService bitmapService;
    /**
     * Zoom of the current page captured when crop mode is switched on, and shared with every child
     * and the adapter.
     */
    private float cropScale;
    /**
     * Loaders waiting to run; PageSelectRunnable and clearPages synchronize on the list itself. It
     * stays null until setup.
     */
    ArrayList pendingTasks;
    /**
     * When false, touches go straight to the current page and canScroll(...) returns true, which
     * tells the pager that the child takes the drag.
     */
    private boolean canScroll = true;
    /**
     * True from a loader's onPreExecute until its onPostExecute; while it is set,
     * PageSelectRunnable only queues new loaders.
     */
    boolean loading;
    /**
     * While cleared, dispatchTouchEvent reports events as unhandled without passing them to the
     * pager.
     */
    private boolean touchEnabled;
    /**
     * In goToPage, chooses annotationView.getCurrentPage() instead of the relatedIds count as the
     * base for mirroring right-laid books.
     */
    private boolean freeReading = false;
    private int counter = 0;
    /**
     * Set by goToPage for a programmatic jump. PageChangeThread reads it to skip its delay
     * and may clear it.
     */
    boolean scrolling;
    private Context context;

    public ReaderPager(Context context) {
        super(context);
        editMode = false;
        loading = false;
        touchEnabled = true;
        scrolling = false;
        this.context = context;
        setDrawingCacheEnabled(true);
    }

    public ReaderPager(Context context, AttributeSet attr) {
        super(context, attr);
        editMode = false;
        loading = false;
        touchEnabled = true;
        scrolling = false;
        this.context = context;
        setDrawingCacheEnabled(true);
    }

    public void setReaderActivity(final BookActivity activity) {
        this.activity = activity;
    }

    public void setFreeReading(final boolean freeReading) {
        this.freeReading = freeReading;
    }

    /**
     * Passes the service on to the adapter and to every child already attached, so both render
     * through the same service.
     */
    public void setBitmapService(final BitmapRemoteService bitmapService) {
        this.bitmapService = bitmapService;
        ((BookPagerAdapter) pagerAdapter).bitmapService = bitmapService;
        for (int i = 0; i < getChildCount(); ++i) {
            ((ReaderImageView) getChildAt(i)).setBitmapService(bitmapService);
        }
    }

    /**
     * Must run before clearPages, PageSelectRunnable or any loader touches pendingTasks.
     */
    public final void setup(final LibraryBook book, final EpubBook layout) {
        this.book = book;
        this.layout = layout;
        pendingTasks = new ArrayList();
        pageLoader = new PdfPageRenderer(this.book, layout);
        pageLoader.context = context;
        setOffscreenPageLimit(1);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and masked 6 is ACTION_POINTER_UP. After a
        // secondary pointer lifts, events are swallowed until the next down or up.
        if (motionEvent.getAction() == 0) {
            touchEnabled = true;
        }
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == 6) {
            touchEnabled = false;
        }
        if (motionEvent.getAction() == 1) {
            touchEnabled = true;
        }
        // With scrolling off, the event skips the pager's own handling and goes to the current
        // page.
        if (!canScroll) {
            return this.getCurrentPage().dispatchTouchEvent(motionEvent);
        }
        try {
            // Short-circuits, so the pager never sees events while touchEnabled is false;
            // exceptions from its handling are reported as unhandled.
            return touchEnabled && super.dispatchTouchEvent(motionEvent);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Drops every child's bitmap and overlay, forgets queued loaders and detaches the page change
     * listener, so later selections start no rendering.
     */
    public final void clearPages() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            final ReaderImageView imageView = (ReaderImageView) this.getChildAt(i);
            imageView.overlayTile = null;
            imageView.setImageBitmap((Bitmap) null);
        }
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        this.setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps a typed copy of the adapter. Any adapter that is not a BookPagerAdapter fails here with
        // ClassCastException.
        this.adapter = (BookPagerAdapter) adapter;
    }

    @Override
    protected final boolean canScroll(final View view, final boolean b, final int n, final int n2, final int n3) {
        return !canScroll || super.canScroll(view, b, n, n2, n3);
    }

    public void setCanScroll(final boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public final void onTaskUpdate(final DownloadRequest downloadRequest) {
        // Updates for other books, matched by title, are ignored.
        if (!downloadRequest.book.title.equals(book.title)) {
            return;
        }
        // A thumbnail archive reloads every child that is not already showing a full page; post
        // runs each reload on the UI thread.
        if (downloadRequest.kind == ResourceEntry.ResourceType.THUMBZIP) {
            for (int i = 0; i < this.getChildCount(); ++i) {
                final ReaderImageView view = (ReaderImageView) this.getChildAt(i);
                if (!view.bigPageMode) {
                    post(new PageReloadRunnable(this, view));
                }
            }
        } else if (downloadRequest.kind == ResourceEntry.ResourceType.PAGE) {
            final ReaderImageView imageView = (ReaderImageView) this.getCurrentPage();
            if (!imageView.bigPageMode) {
                // Renders only when the downloaded path is the id of the current view's page.
                // relatedIds is indexed from the start for left-laid books and from the end for
                // right-laid ones, so with 10 ids, position 0 matches id 9.
                if ((book.getLocalPath().equals("left") && downloadRequest.path.equals(book.relatedIds.get(imageView.position))) || (book.getLocalPath().equals("right") && downloadRequest.path.equals(book.relatedIds.get(book.relatedIds.size() - imageView.position - 1)))) {
                    post(new LoadBitmapsRunnable(this));
                }
            }
        } else if (downloadRequest.kind == ResourceEntry.ResourceType.INFO) {
            post(new UpdateInfoRunnable(this));
        }
    }

    public void setEditMode(boolean b) {
        this.editMode = b;
        // Paging stays off while editing or while the current page is in scale mode.
        this.setCanScroll(!this.editMode && !this.getCurrentPage().scaleMode);
        this.getCurrentPage().setEditMode(this.editMode);
    }

    public void setCropMode(boolean b) {
        this.canScroll = true;
        this.cropMode = b;
        if (this.cropMode) {
            // Looks for the child showing the current page index; if none matches, child 0 is
            // used.
            int n = 0;
            for (int i = 0; i < this.getChildCount(); ++i) {
                if (((ReaderImageView) this.getChildAt(i)).pageNumber == this.getPageIndex()) {
                    n = i;
                    break;
                }
            }
            ((ReaderImageView) this.getChildAt(n)).setScaleMode(false);
            this.setCanScroll(true);
            final ReaderImageView view = (ReaderImageView) this.getChildAt(n);
            // Copies the current page's zoom matrix, so that every child and the adapter crop with
            // the same transform, that zoom and the full pager bounds.
            final Matrix matrix = new Matrix(view.zoomMatrix);
            this.cropScale = ((ReaderImageView) this.getChildAt(n)).zoom;
            for (int j = 0; j < this.getChildCount(); ++j) {
                ((ReaderImageView) this.getChildAt(j)).setCropMode(matrix, this.cropScale, new RectF(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight()));
            }
            final BookPagerAdapter adapter = (BookPagerAdapter) pagerAdapter;
            final float cropScale = this.cropScale;
            final RectF rectF = new RectF(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight());
            // The adapter keeps its own copies of the matrix and rect, so pages it creates later
            // get the same crop.
            adapter.cropEnabled = true;
            adapter.cropMatrix = new Matrix(matrix);
            adapter.cropScale = cropScale;
            adapter.cropRect = new RectF(rectF);
        } else {
            ((BookPagerAdapter) pagerAdapter).cropEnabled = false;
            for (int k = 0; k < this.getChildCount(); ++k) {
                ((ReaderImageView) this.getChildAt(k)).setNonCropMode();
            }
        }
    }

    @Override
    public final void goToPage(int dif) {
        // Besides telling PageChangeThread to skip its delay, this re-enables paging, which edit
        // or scale mode may have turned off.
        this.scrolling = true;
        this.canScroll = true;
        // pages of books laid out from the right are counted from the end
        if (this.book.getLocalPath().equals("right")) {
            // With 10 ids, page 3 becomes item 10 - 3 - 1 = 6; in free reading the count is taken
            // from the annotation view instead.
            if (freeReading)
                dif = this.activity.annotationView.getCurrentPage() - dif - 1;
            else
                dif = this.book.relatedIds.size() - dif - 1;
        }
        if (adapter.orientation == Layouts.Orientation.LANDSCAPE_DOUBLE) {
            // Each item holds a spread, so page 0 maps to item 0, pages 1 and 2 to item 1, and
            // pages 3 and 4 to item 2.
            dif = (dif + 1) / 2;
        }
        for (int i = 0; i < this.getChildCount(); ++i) {
            ((ReaderImageView) this.getChildAt(i)).resetZoom();
        }
        this.setCurrentItem(dif, false);
    }

    public void setReaderState(final Orientation orientation) {
        // Both the single registered observer and the observable are notified, so every listener
        // hears about the new orientation.
        adapter.orientation = orientation;
        final PagerAdapter readerAdapter = adapter;
        synchronized (readerAdapter) {
            if (readerAdapter.dataSetObserver != null) {
                readerAdapter.dataSetObserver.onChanged();
            }
        }
        readerAdapter.dataSetObservable.notifyChanged();
    }

    @Override
    public final Orientation getOrientation() {
        return this.adapter.orientation;
    }

    public final int getPageIndex() {
        // In double layouts the index is the adjacent page from the current item in the reading
        // direction; if that is -1, the lookup repeats with the direction flag flipped.
        if (this.adapter.orientation != Orientation.PORTRAIT && this.adapter.orientation != Orientation.LANDSCAPE_SINGLE) {
            final BookPagerAdapter adapter = (BookPagerAdapter) ReaderPager.this.pagerAdapter;
            final int currentItem = ReaderPager.this.currentItem;
            int n;
            if (BookActivity.ascending) {
                n = 0;
            } else {
                n = 1;
            }
            int adjacentPage = BookPagerAdapter.findAdjacentPage(adapter.book, currentItem, n == 0, adapter.doublePage);
            if (adjacentPage == -1) {
                final BookPagerAdapter adapter3 = (BookPagerAdapter) ReaderPager.this.pagerAdapter;
                final int currentItem3 = ReaderPager.this.currentItem;
                int n2;
                if (BookActivity.ascending) {
                    n2 = 0;
                } else {
                    n2 = 1;
                }
                adjacentPage = BookPagerAdapter.findAdjacentPage(adapter3.book, currentItem3, n2 != 0, adapter3.doublePage);
            }
            return adjacentPage;
        } else {
            // In single layouts it is the pageNumber of the child at the current item, or -1 when
            // no such child is attached.
            for (int i = 0; i < this.getChildCount(); ++i) {
                final ReaderImageView imageView = (ReaderImageView) this.getChildAt(i);
                if (imageView.position == this.currentItem) {
                    return imageView.pageNumber;
                }
            }
        }
        return -1;
    }

    /**
     * Performs the same first lookup as getPageIndex with no fallback, so it can return -1, which
     * PageSelectRunnable handles.
     */
    public final int getDisplayIndex() {
        final BookPagerAdapter adapter = (BookPagerAdapter) ReaderPager.this.pagerAdapter;
        final int currentItem = ReaderPager.this.currentItem;
        int n;
        if (BookActivity.ascending) {
            n = 0;
        } else {
            n = 1;
        }
        return BookPagerAdapter.findAdjacentPage(adapter.book, currentItem, n == 0, adapter.doublePage);
    }

    /**
     * Starts one loader for the current page, which is cast to SpreadView in double layouts. The
     * loop body does not depend on i and breaks after the first start. Unlike PageSelectRunnable,
     * it neither queues the loader nor checks loading.
     */
    public final void loadBitmaps() {
        if (adapter.orientation == Layouts.Orientation.PORTRAIT || adapter.orientation == Layouts.Orientation.LANDSCAPE_SINGLE) {
            for (int i = 0; i < this.getChildCount(); ++i) {
                final ReaderImageView currentPage = this.getCurrentPage();
                if (currentPage.position == this.currentItem) {
                    final BitmapLoader loader = new BitmapLoader(currentPage);
                    if (Build.VERSION.SDK_INT < 11) {
                        loader.execute(new Integer[0]);
                        break;
                    }
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    break;
                }
            }
        } else {
            for (int j = 0; j < this.getChildCount(); ++j) {
                final SpreadView imageView = (SpreadView) this.getCurrentPage();
                if (imageView.position == this.currentItem) {
                    final BitmapLoader loader2 = new BitmapLoader(imageView);
                    if (Build.VERSION.SDK_INT < 11) {
                        loader2.execute(new Integer[0]);
                        break;
                    }
                    loader2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    break;
                }
            }
        }
    }

    /**
     * Matches children by their position field and returns null when no attached child is at the
     * current item.
     */
    public final ReaderImageView getCurrentPage() {
        final int currentItem = this.currentItem;
        for (int i = 0; i < this.getChildCount(); ++i) {
            final ReaderImageView result = (ReaderImageView) this.getChildAt(i);
            if (result.position == currentItem) {
                return result;
            }
        }
        return null;
    }


    /**
     * Holds its page only through a weak reference, so a page dropped during rendering is not kept
     * alive. leftSize and rightSize are handed to the service in double layouts and later applied
     * to the SpreadView.
     */
    final class BitmapLoader extends AsyncTask {
        private float[] leftSize = new float[2];
        private float[] rightSize = new float[2];
        private final WeakReference pageRef;
        private ReaderPager reader;

        public BitmapLoader(final ReaderImageView referent) {
            super();
            this.reader = ReaderPager.this;
            this.pageRef = new WeakReference(referent);
        }

        /**
         * Runs on the UI thread before rendering: it marks loading and resets every child to its
         * thumb, so at most the target page later shows a full bitmap.
         */
        @Override
        public final void onPreExecute() {
            this.reader.loading = true;
            for (int i = 0; i < this.reader.getChildCount(); ++i) {
                final ReaderImageView imageView = (ReaderImageView) this.reader.getChildAt(i);
                imageView.setImageBitmap(imageView.thumb);
                imageView.bigPageMode = false;
            }
        }

        /**
         * Returns null when the view is gone, no service is set, the layout is neither single nor
         * double, or the service throws.
         */
        private Bitmap renderPage() {
            Bitmap renderPage = null;
            final ReaderImageView view = (ReaderImageView) pageRef.get();
            if (view != null && reader.bitmapService != null) {
                if (reader.adapter.orientation == Layouts.Orientation.PORTRAIT || reader.adapter.orientation == Layouts.Orientation.LANDSCAPE_SINGLE) {
                    try {
                        reader.bitmapService.setAntialias(true);
                        // In single layouts the page renders with antialiasing at full display
                        // size, from the view's byteCache entry keyed by the page's relatedIds id.
                        reader.bitmapService.setSize(reader.activity.getWindowManager().getDefaultDisplay().getWidth(), reader.activity.getWindowManager().getDefaultDisplay().getHeight());
                        renderPage = reader.bitmapService.renderThumbnail(view.pageNumber, view.byteCache.get(this.reader.book.relatedIds.get(view.pageNumber)));
                    } catch (RemoteException ex) {
                    }
                } else if (reader.adapter.orientation == Layouts.Orientation.LANDSCAPE_DOUBLE) {
                    final int position2 = view.position;
                    boolean ascending;
                    if (BookActivity.ascending) {
                        ascending = false;
                    } else {
                        ascending = true;
                    }
                    // The two lookups use opposite direction flags, so they find the pages on
                    // either side of the spread's position; they are passed first and second to
                    // renderPage.
                    final int adjacentPage = BookPagerAdapter.findAdjacentPage(reader.adapter.book, position2, ascending, reader.adapter.doublePage);
                    boolean b2;
                    if (BookActivity.ascending) {
                        b2 = true;
                    } else {
                        b2 = false;
                    }
                    final int adjacentPage2 = BookPagerAdapter.findAdjacentPage(reader.adapter.book, position2, b2, reader.adapter.doublePage);
                    try {
                        reader.bitmapService.setAntialias(false);
                        reader.bitmapService.setSize(reader.activity.getWindowManager().getDefaultDisplay().getWidth(), reader.activity.getWindowManager().getDefaultDisplay().getHeight());
                        byte[] array = null;
                        // An index outside relatedIds leaves its bytes null instead of failing the
                        // lookup.
                        if (adjacentPage >= 0 && adjacentPage < reader.book.relatedIds.size()) {
                            array = view.byteCache.get(reader.book.relatedIds.get(adjacentPage));
                        }
                        byte[] array2 = null;
                        if (adjacentPage2 >= 0 && adjacentPage2 < reader.book.relatedIds.size()) {
                            array2 = view.byteCache.get(reader.book.relatedIds.get(adjacentPage2));
                        }
                        renderPage = reader.bitmapService.renderPage(adjacentPage, adjacentPage2, leftSize, rightSize, array, array2);
                    } catch (RemoteException ex2) {
                    } catch (IndexOutOfBoundsException ex3) {
                    }
                }
            }
            return renderPage;
        }

        @Override
        protected final Object doInBackground(final Object[] array) {
            // Runs on a worker thread; only this step calls the bitmap service.
            return this.renderPage();
        }

        @Override
        protected final void onPostExecute(final Object o) {
            final Bitmap bitmap = (Bitmap) o;
            if (bitmap != null) {
                final ReaderImageView page = ((ReaderImageView) pageRef.get());
                if (page != null) {
                    if (reader.adapter.orientation == Layouts.Orientation.LANDSCAPE_DOUBLE) {
                        ((SpreadView) page).setLeftPageSize(leftSize);
                        ((SpreadView) page).setRightPageSize(rightSize);
                    }
                    page.setImageBitmap(bitmap);
                    page.setSetBigPage(true);
                    if (page.position == reader.currentItem) {
                        reader.activity.setToolbarVisible(true);
                    }
                    // In crop mode, pages whose last query names pdf or phej are rendered again
                    // through the view.
                    if (reader.cropMode && (reader.book.getLastQuery().contains("pdf") || reader.book.getLastQuery().contains("phej"))) {
                        page.renderPage();
                    }
                }
            }
            // Runs on the UI thread even when rendering gave no bitmap, so loading is cleared and
            // the queue advances either way.
            pendingTasks.remove(this);
            reader.loading = false;
            // only the most recently queued page is loaded next
            if (!pendingTasks.isEmpty()) {
                final BitmapLoader loader = (BitmapLoader) pendingTasks.remove(pendingTasks.size() - 1);
                pendingTasks.clear();
                // The status check skips a loader that is already running instead of starting it
                // again.
                if (loader.getStatus() != Status.RUNNING) {
                    if (Build.VERSION.SDK_INT < 11) {
                        loader.execute(new Integer[0]);
                    } else {
                        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    }
                }
            }
        }
    }
}
