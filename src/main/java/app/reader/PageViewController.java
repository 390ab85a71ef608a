/*
 * Turns touch, fling, tap, long-press and pinch gestures on a book reader into scroll and zoom
 * state. It keeps a window of GlPage objects alive around the visible range. Finger motion goes
 * into scrollDeltas as per-move increments, and eased motion goes into animDeltas as precomputed
 * per-step increments produced by easeTowards. setLayoutMode switches between continuous strip,
 * single page, two-page spread and thumbnail grid; each switch resets pageStep and recomputes
 * scrollX for the same page. computeVisibleRange must run before updatePageSlots, which recycles
 * pages outside firstVisible..lastVisible and fills the slots inside it. scrollX, scrollY,
 * zoomScale and pageStep are static, so every instance shares them.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

// Lays out, scrolls and zooms the book's pages and handles the touch gestures on them
public final class PageViewController implements GestureListener, TaskListener {
    /**
     * One of the LayoutMode constants; nearly every gesture and layout method branches on it.
     */
    public int layoutMode;
    /**
     * The mode that was active before the last setLayoutMode call. onScroll consumes a SPREAD
     * value once, converting the spread index to a page index, and then sets it to 0.
     */
    private int prevLayoutMode;

    /**
     * Horizontal distance between neighbouring page origins: the view width in single and spread
     * modes, and pageGap in continuous mode. A page or spread k sits at scroll position -k *
     * pageStep * direction.
     */
    public static int pageStep;
    PageFlipper renderer;
    public int viewWidth;
    public int viewHeight;
    /**
     * Fixed at construction from the page source; computeCenterIndex clamps its result to
     * pageCount - 1.
     */
    private final int pageCount;
    /**
     * The center index captured when a zoom starts. startSnapAnimation uses it to decide which
     * page's size bounds the panning.
     */
    int centerPage;
    /**
     * Counts consecutive fast, long, unzoomed flings and wraps back to 0 on the fourth; touch
     * release also clears it.
     */
    float flingCount;
    /**
     * Slots indexed by page number. After setViewMode reorders the grid, they are indexed by grid
     * cell instead. A null slot means no page object is currently held for that position.
     */
    public GlPage[] pages;
    /**
     * Finger movement per ACTION_MOVE as {dx, dy}. While zoomed it is in content units, that is,
     * divided by zoomScale.
     */
    Vector<Float[]> scrollDeltas;
    /**
     * Increments of an eased animation, one {dx, dy} pair per step. Any new finger movement clears
     * it, which cancels the animation.
     */
    Vector<Float[]> animDeltas;
    public PageSource pageSource;
    /**
     * Inclusive range of page slots kept populated. computeVisibleRange sets it and
     * updatePageSlots reads it.
     */
    int firstVisible = 0, lastVisible = 5;
    /**
     * Scroll position in layout units, static and therefore shared. The page under the center has
     * scrollX = -index * pageStep * direction; in grid mode scrollY runs from 0 downward.
     */
    public static float scrollX = 0, scrollY = 0;
    /**
     * 1 means unzoomed. onScale refuses steps that reach 0.5 or less, and reset caps the value at
     * maxZoomLimit.
     */
    public static float zoomScale = 1;
    public static float fitScale = 1;
    /**
     * True from a pinch start or a long-press zoom until the page is fitted again or a fling or
     * jump resets it.
     */
    boolean zooming = false;
    int flipDirection = 0;
    /**
     * Page or spread index that the grid is laid out around. reset sets it from centerPage when a
     * pinch below 0.5 fits the page; the grid positions and the grid scrollX both include
     * anchorPage * pageStep * direction, so the two offsets cancel.
     */
    private int anchorPage;
    boolean touching = false;
    /**
     * Reading direction: 1 when the book's local path is "left", otherwise -1. Every horizontal
     * offset is multiplied by it, so pages run one way or the other.
     */
    public int direction;
    /**
     * Previous touch position; ACTION_MOVE takes each delta from it and then advances it by that
     * delta.
     */
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Index of the page being read. It stays -1 until setViewSize copies it from book.retryCount.
     */
    int currentPage;
    /**
     * Center index recorded when entering the grid.
     */
    public int savedPage = 0;
    // Grid layout fields
    private int tappedPage;
    /**
     * pageStep used by continuous mode.
     */
    private static int pageGap = 150;
    /**
     * Grid cell width and height. Every getPageRect call overwrites them, and they stay -1 until
     * the first call.
     */
    private float pageWidth = -1;
    float pageHeight = -1;
    /**
     * Number of two-page column pairs per grid row, so each row holds gridColumns * 2 cells; with
     * 3 that is 6 cells.
     */
    int gridColumns = 3;
    private float gridMarginX = 20;
    private float gridMarginY = 20;

    /**
     * Animation tuning that setLayoutMode sets per mode.
     */
    public static int animSpeed;
    public static int animDelay;
    public static int animOffset;
    /**
     * Page scale used for the continuous strip.
     */
    private float initialScale = .8f;
    // Scale gesture fields
    boolean scaleChanged = false;
    /**
     * When false, a pinch ending below 0.5 does not take the fit-to-page branch of reset.
     */
    private boolean fitOnRelease = true;

    float[] cropInsets = new float[4];
    /**
     * Zoom state recorded by computeCropInsets: the zoom scale and the page's offset relative to
     * its home position, both in zoomed units.
     */
    private float savedScale;
    private float savedOffsetX;
    private float savedOffsetY;
    /**
     * Which horizontal limit startSnapAnimation last clamped the zoomed page against. onScroll
     * uses these flags to decide whether a fling can turn the page.
     */
    private boolean edgeRight;
    /**
     * When true, sizes come from the page's content dimensions instead of its page dimensions, and
     * the renderer is left running after zoom resets.
     */
    boolean rotated = false;
    /**
     * False in grid mode and true in the paged and continuous modes.
     */
    boolean allowScroll = true;
    private Handler handler;
    int pendingPage = -1;
    float zoomFactor = 1;
    /**
     * The LoadMode last applied to the grid; setViewMode returns at once when asked for it again.
     */
    private int viewMode;
    ControlPanel activity;

    /**
     * Values for layoutMode.
     */
    public static final class LayoutMode {
        public static final int CONTINUOUS = 1;
        public static final int SINGLE = 2;
        public static final int SPREAD = 3;
        public static final int GRID = 4;
    }

    // PDF-specific fields
    private final int maxZoomLimit;
    /**
     * True when the book's first related id contains "pdf". For PDF books, zoom and download
     * events store sprite states in the page loader.
     */
    boolean isPdf = false;
    /**
     * Result of the last startSnapAnimation: whether the zoomed page had to be pulled back from
     * beyond a horizontal limit.
     */
    private boolean flipPending = false;
    private boolean edgeLeft = false;
    private LibraryBook book;
    /**
     * Page objects taken out of pages. updatePageSlots hands them back to createPage from the
     * front of the list; the list is cleared on resize and on every layout switch.
     */
    Vector<GlPage> recycledPages;
    ArrayList pageHistory;

    public PageViewController(LibraryBook book, ControlPanel activity) {
        this.activity = activity;
        this.book = book;
        // The placeholder bitmap is decoded as RGB_565, two bytes per pixel with no alpha channel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        this.recycledPages = new Vector<GlPage>();
        PageSource pageSource = new PageSource(book, activity);
        pageSource.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), tw.edu.ncl.reader.R.drawable.book_non, options);

        this.pageSource = pageSource;
        // Page count is read once here; a later change in the source is not reflected in
        // pageCount, although the pages array is rebuilt from getPageCount in setLayoutMode.
        this.pageCount = pageSource.getPageCount();
        this.book = book;
        this.scrollDeltas = new Vector<Float[]>();
        this.animDeltas = new Vector<Float[]>();
        // One slot per page; slots are filled lazily by updatePageSlots.
        this.pages = new GlPage[pageSource.getPageCount()];

        // A local path of "left" gives direction 1; any other value, including an empty string,
        // gives -1.
        if (book.getLocalPath().equals("left"))
            this.direction = 1;
        else
            this.direction = -1;

        this.pageHistory = new ArrayList();
        this.currentPage = -1;

        // relatedIds must hold at least one entry, because get(0) is read here. The PDF choice
        // also sets evictAfterLoad on the shared PageLoader singleton, so the setting affects
        // every user of the loader.
        if (book.relatedIds.get(0).contains("pdf")) {
            PageLoader.getInstance().evictAfterLoad = true;
            this.isPdf = true;
            this.maxZoomLimit = 5;
        } else {
            PageLoader.getInstance().evictAfterLoad = false;
            this.isPdf = false;
            this.maxZoomLimit = 2;
        }
        this.handler = handler;
    }

    // Recomputes layout metrics and re-creates the pages for the new surface size
    public final void setViewSize(int width, int height) {
        // Recomputes everything that depends on the surface size, in this order: stop the
        // renderer, mark overlays dirty, reset the static page state, pick a flip mode, rebuild
        // the page array, pick a layout, then restore the reading position.
        renderer.isRunning = false;
        viewWidth = width;
        viewHeight = height;
        // Holds the page source lock, and each overlay list's lock while iterating, so that every
        // polyline on every held page is flagged dirty.
        synchronized (pageSource) {
            for (int i = 0; i < pageSource.getPageCount(); i++) {
                if (pages[i] != null) {
                    if (pages[i].overlays != null) {
                        synchronized (pages[i].overlays) {
                            for (PolylineTrace line : pages[i].overlays) {
                                line.dirty = true;
                            }
                        }
                    }
                }
            }
        }
        GlPage.pageWidthPx = -1;
        touching = false;
        PageLoader.getInstance().setBounds(null);
        TexturedQuad.disableFlipVertical();
        GlPage.resetState();
        PolylineTrace.disableMargins();

        // Landscape uses the sliding flip and zeroes all four crop fractions; portrait uses the
        // single-page flip.
        if (width > height) {
            renderer.isRunning = false;
            TexturedQuad.disableFlipVertical();
            PolylineTrace.disableMargins();
            PageLoader.getInstance().setBounds(null);
            GlPage.setFlipMode(GlPage.FlipMode.SLIDE);
            GlPage.resetState();
            GlPage.cropLeft = 0;
            GlPage.cropTop = 0;
            GlPage.cropRight = 0;
            GlPage.cropBottom = 0;
        } else {
            GlPage.setFlipMode(GlPage.FlipMode.SINGLE);
        }

        // pageStep must equal the width before computeVisibleRange runs below; setLayoutMode sets
        // it again for the chosen mode.
        pageStep = width;
        // The pool is cleared before the array is replaced, so no page object from before the
        // resize is reused.
        recycledPages.clear();

        synchronized (pages) {
            pages = new GlPage[pages.length];
            // computeVisibleRange still uses the layout mode from before the resize here;
            // setLayoutMode recomputes the range afterwards.
            computeVisibleRange();
            updatePageSlots();
        }

        if (width > height)
            setLayoutMode(LayoutMode.SPREAD);
        else
            setLayoutMode(LayoutMode.SINGLE);

        // retryCount is used as the saved page. In landscape, page p becomes spread (p + 1) / 2;
        // for example page 5 becomes spread 3 and page 4 becomes spread 2.
        currentPage = book.retryCount;
        if (width > height)
            currentPage = (currentPage + 1) / 2;

        scrollToPage(currentPage, true);
        // scrollX is assigned from currentPage after scrollToPage returns, so the final position
        // is -pageStep * currentPage * direction. scrollToPage still clears zoom and any queued
        // deltas.
        scrollX = -pageStep * currentPage * direction;

        // Every slot in the range must be non-null here; the updatePageSlots call made inside
        // setLayoutMode fills them.
        for (int i = firstVisible; i <= lastVisible; i++) {
            pages[i].reset();
        }

        synchronized (renderer) {
            updatePageLabel(computeCenterIndex());
        }

        // The renderer stays running only for a single-page zoom or a rotated view; zoom is then
        // reset just below.
        if ((zooming && layoutMode == LayoutMode.SINGLE) || rotated) {
            renderer.isRunning = true;
        } else {
            renderer.isRunning = false;
        }

        zoomScale = 1;
        fitScale = 1;
        zooming = false;
        System.gc();
    }

    /**
     * Sets the renderer label, redrawing only when the text changes. A spread label for index 3
     * reads "5-6", or "6-5" unless the local path reads "left".
     */
    public final void updatePageLabel(int index) {
        // Single and continuous labels show "index/N", where N is the page count minus one; index
        // 0 shows "c/N". With 10 pages, index 4 gives "4/9". With tags, the label is
        // tags.get(index), so tags must have an entry for index.
        if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.CONTINUOUS) {
            List<String> tags = book.getTags();
            if (tags.isEmpty()) {
                int numPages = pageSource.getPageCount() - 1;
                if (index == 0) {
                    if (!renderer.centerer.text.equals("c/" + numPages)) {
                        renderer.centerer.text = "c/" + numPages;
                        renderer.centerer.redraw();
                    }
                } else {
                    if (!renderer.centerer.text.equals(index + "/" + numPages)) {
                        renderer.centerer.text = (index) + "/" + numPages;
                        renderer.centerer.redraw();
                    }
                }
            } else {
                if (!renderer.centerer.text.equals(tags.get(index))) {
                    renderer.centerer.text = tags.get(index);
                    renderer.centerer.redraw();
                }
            }
        } else {
            // Spread labels test currentPage, not index, for the cover case. A spread with both
            // neighbours present shows a page pair; otherwise the total page count, or the last
            // tag, is shown.
            List<String> tags = book.getTags();
            if (tags.isEmpty()) {
                if (currentPage == 0) {
                    if (!renderer.centerer.text.equals("c")) {
                        renderer.centerer.text = "c";
                        renderer.centerer.redraw();
                    }
                }
                else if (this.getLeftPageIndex() != -1 && this.getRightPageIndex() != -1) {
                    if (book.getLocalPath().equals("left")) {
                        if (!renderer.centerer.text.equals(((index << 1) - 1) + "-" + (index << 1))) {
                            renderer.centerer.text = ((index << 1) - 1) + "-" + (index << 1);
                            renderer.centerer.redraw();
                        }
                    } else {
                        if (!renderer.centerer.text.equals((index << 1) + "-" + ((index << 1) - 1))) {
                            renderer.centerer.text = (index << 1) + "-" + ((index << 1) - 1);
                            renderer.centerer.redraw();
                        }
                    }
                }
                else {
                    if (!renderer.centerer.text.equals(pageSource.getPageCount() + "")) {
                        renderer.centerer.text = pageSource.getPageCount() + "";
                        renderer.centerer.redraw();
                    }
                }
            } else {
                if (currentPage == 0) {
                    if (!renderer.centerer.text.equals(tags.get(0))) {
                        renderer.centerer.text = tags.get(0);
                        renderer.centerer.redraw();
                    }
                }
                else if (getLeftPageIndex() != -1 && getRightPageIndex() != -1) {
                    if (book.getLocalPath().equals("left")) {
                        // Both tag positions are bounds-checked before the label is composed; if
                        // either is missing, the old label stays. Index 3 needs at least 7 tags.
                        if (tags.size() > (index << 1) - 1 && tags.size() > index << 1) {
                            if (!renderer.centerer.text.equals(tags.get((index << 1) - 1) + "-" + tags.get(index << 1))) {
                                renderer.centerer.text = tags.get((index << 1) - 1) + "-" + tags.get(index << 1);
                                renderer.centerer.redraw();
                            }
                        }
                    } else {
                        if (tags.size() > index << 1 && tags.size() > (index << 1) - 1)
                            if (!renderer.centerer.text.equals(tags.get(index << 1) + "-" + tags.get((index << 1) - 1))) {
                                renderer.centerer.text = tags.get(index << 1) + "-" + tags.get((index << 1) - 1);
                                renderer.centerer.redraw();
                            }
                    }
                }
                else {
                    if (!renderer.centerer.text.equals(tags.get(pageSource.getPageCount() - 1))) {
                        renderer.centerer.text = tags.get(pageSource.getPageCount() - 1);
                        renderer.centerer.redraw();
                    }
                }
            }
        }
    }

    // Calculates the range of pages that are visible at the current scroll offset
    final void computeVisibleRange() {
        // Continuous mode measures distance in half steps from the left and right view edges. With
        // pageStep 150, viewWidth 1000 and scrollX -1500: left offset 1000 gives distance 13.33
        // and firstVisible ceil(6.17) = 7; right offset 2000 gives distance 26.67 and lastVisible
        // ceil(12.83) = 13.
        if (layoutMode == LayoutMode.CONTINUOUS) {
            float offset = (float) Math.abs(scrollX) - viewWidth / 2;
            offset = offset <= 0 ? 0 : (offset);
            float distance = offset / (pageStep / 2);

            if (Math.abs(distance) < 1)
                firstVisible = 0;
            else
                firstVisible = (int) Math.ceil((distance - 1) / 2);

            offset = Math.abs(scrollX) + viewWidth / 2;
            distance = offset / (pageStep / 2);

            if (Math.abs(distance) < 1)
                lastVisible = 0;
            else
                lastVisible = (int) Math.ceil(((distance - 1)) / 2);

        } else if (layoutMode == LayoutMode.SINGLE) {
            // Centered page plus one on each side
            int centerX = computeCenterIndex();
            // Single mode holds the centered page plus one neighbour on each side; the clamping
            // below trims indices before 0 and after the last page.
            firstVisible = centerX - 1;
            lastVisible = centerX + 1;

        } else if (layoutMode == LayoutMode.SPREAD) {
            // Two pages per step
            int centerX = computeCenterIndex();
            // Spread c shows pages 2c-1 and 2c, and four pages are kept on each side; c = 3 gives
            // the range 1..9.
            firstVisible = ((centerX << 1) - 1) - 4;
            lastVisible = ((centerX << 1) - 1) + 4;

        } else if (layoutMode == LayoutMode.GRID) {
            // Rows between the top and bottom of the view, two pages per column
            int top = (int) ((int) -scrollY / (pageHeight + gridMarginY));
            int bottom = (int) ((int) (-scrollY + viewHeight) / (pageHeight + gridMarginY)) + 1;

            firstVisible = gridColumns * 2 * top - 1;
            lastVisible = gridColumns * 2 * bottom - 1;
        }

        // Clamp to valid range
        int pc = pageSource.getPageCount();
        // firstVisible is kept within 0..pc-1, while lastVisible is only capped at pc-1.
        firstVisible = firstVisible >= pc ? pc - 1 : firstVisible;
        firstVisible = firstVisible <= 0 ? 0 : firstVisible;
        lastVisible = lastVisible >= pc - 1 ? pc - 1 : lastVisible;
    }

    // Recycles pages outside the visible range and creates the missing visible ones
    final void updatePageSlots(GL10... gl) {
        // Texture deletion happens only when exactly one GL10 is passed, that is, when the call
        // comes from the GL thread. With no argument, pages are recycled without touching GL.
        GL10 gl10 = null;
        if (gl.length == 1)
            gl10 = gl[0];

        for (int i = 0; i < firstVisible; i++) {
            if (pages[i] != null) {
                if (gl10 != null && pages[i] != null) {
                    if (pages[i].textureIds != null) {
                        // The texture unit is unbound before the page's textures are deleted.
                        gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                        gl10.glDeleteTextures(1, pages[i].textureIds, 0);
                    }
                }
                recycledPages.add(pages[i]);
                pages[i] = null;
            }
        }
        for (int i = lastVisible + 1; i < pageSource.getPageCount(); i++) {
            if (pages[i] != null) {
                if (gl10 != null) {
                    if (pages[i].textureIds != null) {
                        gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                        gl10.glDeleteTextures(1, pages[i].textureIds, 0);
                    }
                }
                recycledPages.add(pages[i]);
                pages[i] = null;
            }
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (pages[i] == null) {
                // createPage gets the oldest pooled object or null, and the index to load.
                pages[i] = pageSource.createPage(recycledPages.isEmpty() ? null : recycledPages.remove(0), i);
                // In landscape each slot is half the view width because two pages share the
                // screen.
                if (viewWidth > viewHeight)
                    pages[i].setSlotWidth(viewWidth / 2);
                else
                    pages[i].setSlotWidth(viewWidth);

                pages[i].setSlotHeight(viewHeight);

                // Grid positions come from getPageRect and are then shifted by anchorPage *
                // pageStep * direction. This matches the grid's scrollX of -direction * anchorPage
                // * pageStep set in setLayoutMode, so the two offsets cancel.
                if (layoutMode == LayoutMode.GRID) {
                    RectF rect = getPageRect(i);
                    pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                    pages[i].setPosition(rect.centerX(), rect.centerY());
                    pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                    pages[i].setOffsetX((int) pages[i].x);
                    pages[i].setOffsetY(pages[i].y);
                    pages[i].homeX = pages[i].homeY;

                } else if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.CONTINUOUS) {
                    // Single and continuous pages sit one pageStep apart, in the reading
                    // direction.
                    pages[i].setOffsetX(pageStep * i * direction);
                    pages[i].setOffsetY(0);

                } else if (layoutMode == LayoutMode.SPREAD) {
                    // Position based on spread index
                    pages[i].setOffsetX(((i + 1) / 2) * viewWidth * direction);
                    pages[i].setOffsetY(0);
                }

                pages[i].dragX = 0;
                pages[i].dragY = 0;
            }

            // Labels are shown only in grid mode; this runs for every slot in range, including
            // slots that were already populated.
            if (layoutMode == LayoutMode.GRID)
                pages[i].labelVisible = true;
            else
                pages[i].labelVisible = false;
        }
    }

    // Index of the page (or spread) nearest to the current horizontal scroll position
    public final int computeCenterIndex() {
        // Rounds |scrollX| / pageStep to the nearest index, with halves rounding up. With pageStep
        // 1000, a scrollX of -1400 gives floor(1.9) = 1 and -1600 gives floor(2.1) = 2. The result
        // is clamped to 0..pageCount-1, even in spread mode.
        float centerFloat = (float) Math.floor((float) (Math.abs(scrollX) / (pageStep / 2) + 1) / 2);

        if (centerFloat < 0)
            return 0;
        else if (centerFloat > pageCount - 1)
            return pageCount - 1;
        else
            return (int) centerFloat;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            lastTouchX = e.getX();
            lastTouchY = e.getY();

        } else if (action == MotionEvent.ACTION_MOVE) {
            // New finger movement clears any running eased animation.
            animDeltas.clear();

            float deltaX = e.getX() - lastTouchX;
            float deltaY = e.getY() - lastTouchY;
            lastTouchX += deltaX;
            lastTouchY += deltaY;

            // While zoomed, deltas are divided by zoomScale, so a 100 px drag at 2x moves 50
            // content units. Unzoomed paged modes keep only x, and the grid keeps only y.
            if (zooming)
                scrollDeltas.add(new Float[]{deltaX / zoomScale, deltaY / zoomScale});
            else if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.CONTINUOUS || layoutMode == LayoutMode.SPREAD)
                scrollDeltas.add(new Float[]{deltaX, 0f});
            else
                scrollDeltas.add(new Float[]{0f, deltaY});

        } else if (action == MotionEvent.ACTION_UP) {
            touching = false;
            // Releasing while zoomed pulls the page back inside its limits and records whether it
            // was past a horizontal edge; otherwise the view snaps to the nearest page.
            if (zooming) {
                this.flipPending = startSnapAnimation();
            } else {
                snapToPage();
            }
            flingCount = 0;
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent d1, MotionEvent d2, float velocityX, float velocityY) {
        if (layoutMode == LayoutMode.GRID) {
            boolean flung;
            // Outside the grid limits, a fling is replaced by a snap back. Inside them, it eases
            // toward scrollY + velocityY / 5, so 2000 px/s travels 400.
            if (isAtBoundary()) {
                flung = false;
            } else {
                float y = scrollY;
                float target = scrollY + velocityY / 5.0F;
                // The loop ends because easeTowards returns the target exactly once a step falls
                // below 0.1 or would overshoot.
                while (y != target) {
                    float prevY = y;
                    y = easeTowards(y, target);
                    this.animDeltas.add(new Float[]{0f, (y - prevY)});
                }
                flung = true;
            }
            if (!flung)
                snapToPage();

            return true;
        }
        // While zoomed, a fling whose sign matches the recorded edge clears flipPending. With no
        // flip pending, the fling only re-snaps the zoomed page and is consumed. Otherwise the
        // flag is cleared and the fling goes on to turn the page.
        if (zooming) {
            if (velocityX < 0 && this.edgeLeft)
                this.flipPending = false;
            if (velocityX > 0 && this.edgeRight)
                this.flipPending = false;

            if (!flipPending) {
                this.flipPending = this.startSnapAnimation();
                return true;
            } else
                this.flipPending = false;
        }
        int centerX = computeCenterIndex();
        // A fling counts only when it is unzoomed, at least 2200 px/s and more than 300 px long.
        if (Math.abs(velocityX) < 2200 || zooming ||
                Math.abs(d1.getX() - d2.getX()) <= 300)
            flingCount = 0;
        else
            flingCount++;
        if (flingCount == 4)
            flingCount = 0;
        // pc is the last valid center index: pageCount / 2 spreads in spread mode, and pageCount -
        // 1 pages otherwise. Eleven pages give spread 5.
        int pc;
        if (layoutMode == LayoutMode.SPREAD)
            pc = pageSource.getPageCount() / 2;
        else
            pc = pageSource.getPageCount() - 1;

        // Flings faster than 1000 px/s turn the page. Slower flings just snap to the nearest page.
        if (Math.abs(velocityX) > 1000) {

            float scrollYStart = scrollY;
            float target, trackedX;

            if (velocityX > 0) {
                // A fling toward a page that does not exist before the first or after the last
                // index returns false and leaves the state unchanged.
                if ((centerX == 0 && direction == 1) ||
                        (centerX == pc && direction == -1))
                    return false;
                trackedX = scrollX;
                // This runs only on the first fling after leaving spread mode: the spread index c
                // becomes page 2c, clamped, and the flag is cleared.
                if (prevLayoutMode == LayoutMode.SPREAD) {
                    int nextX = centerX << 1;
                    nextX = nextX > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : nextX;
                    centerX = nextX < 0 ? 0 : nextX;
                    prevLayoutMode = 0;
                }
                // Continuous mode coasts by velocity / 5. Paged modes target the page at c -
                // direction: with pageStep 1000, c = 3 and direction 1, the target is -2000, which
                // is page 2.
                if (layoutMode == LayoutMode.CONTINUOUS)
                    target = scrollX + (velocityX / 5);
                else
                    target = pageStep * (-centerX + direction) * direction;
            } else {
                if ((centerX == pc && direction == 1) ||
                        (centerX == 0 && direction == -1))
                    return false;
                trackedX = scrollX;
                if (prevLayoutMode == LayoutMode.SPREAD) {
                    int newIndex = centerX << 1;
                    newIndex = newIndex > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : newIndex;
                    centerX = newIndex < 0 ? 0 : newIndex;
                    prevLayoutMode = 0;
                }
                if (layoutMode == LayoutMode.CONTINUOUS)
                    target = scrollX + (velocityX / 5);
                else
                    target = pageStep * (-centerX - direction) * direction;
            }
            // A page-turning fling drops any zoom and pending finger deltas.
            if (!rotated)
                renderer.isRunning = false;
            zooming = false;
            zoomScale = 1;
            scrollDeltas.clear();

            // One combined animation moves x to the target and brings scrollY back to 0; it runs
            // until both arrive.
            while (trackedX != target || scrollYStart != 0) {
                float deltaXStart = trackedX;
                float deltaYStart = scrollYStart;
                trackedX = easeTowards(trackedX, target);
                scrollYStart = easeTowards(scrollYStart, 0);
                float deltaX = trackedX - deltaXStart;
                float deltaY = scrollYStart - deltaYStart;

                animDeltas.add(new Float[]{deltaX, deltaY});
            }

            touching = false;
            fitOnRelease = true;

            return true;
        } else {
            flingCount = 0;
            snapToPage();
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (layoutMode == LayoutMode.GRID) {
            // Tap coordinates are converted to grid space: the origin is at the view center, y
            // points up, and scrollY is added. The last visible cell containing the point wins.
            float tapX = e.getX() - viewWidth / 2;
            float tapY = -(e.getY() - viewHeight / 2) + scrollY;
            int hit = -1;

            for (int i = firstVisible; i <= lastVisible; i++) {
                if (getPageRect(i).contains(tapX, tapY)) {
                    hit = i;
                }
            }

            if (hit != -1) {
                tappedPage = pages[hit].pageIndex;
                PageFlipper flipper = renderer;
                int index = tappedPage;
                // The flipper strip is scrolled so that the tapped index is centered. The labelled
                // block is left early, and the step queues are kept, when the new position reaches
                // an edge.
                flipper.refreshCount = 1;
                // Scrolls the flipper so that the tapped page is centered, unless that leaves its bounds
                scrollTo:
                {
                    synchronized (flipper.pageViewsLock) {
                        flipper.dragging = false;
                        flipper.currentPage = index;
                        if (flipper.orientation == PageFlipper.Orientation.VERTICAL) {
                            float target;
                            if (flipper.direction == 1) {
                                // Centering offset is strideY * index - viewHeight / 2 + strideY /
                                // 2. With stride 100, index 7 and height 600 that is 450, so the
                                // target is -450; negative offsets clamp to 0.
                                float offset = flipper.strideY * index - flipper.viewHeight / 2.0F + flipper.strideY / 2.0F;
                                target = offset < 0.0F ? 0.0F : -offset;
                            } else {
                                // For the other direction the target stays positive and is capped
                                // at strideY times either visibleNames.size() or priority + 1,
                                // depending on whether priority is 0.
                                float offset = target = flipper.strideY * index - flipper.viewHeight / 2.0F + flipper.strideY / 2.0F;
                                float itemHeight = flipper.strideY;
                                if (offset > itemHeight * (flipper.pageSource.model.priority == 0 ? flipper.pageSource.visibleNames.size() : flipper.pageSource.model.priority + 1)) {
                                    target = flipper.strideY * (flipper.pageSource.model.priority == 0 ? flipper.pageSource.visibleNames.size() : flipper.pageSource.model.priority + 1);
                                }
                            }
                            float previous = flipper.scrollY;
                            flipper.scrollY = target;
                            // When isAtEdge reports the new scroll as out of range, the previous
                            // scroll is restored and the rest of the block is skipped.
                            if (flipper.isAtEdge()) {
                                flipper.scrollY = previous;
                                break scrollTo;
                            }
                        } else {
                            float offset = flipper.strideX * index - flipper.viewWidth / 2.0F + flipper.strideX / 2.0F;
                            float target = offset < 0.0F ? 0.0F : -offset;
                            float previous = flipper.scrollX;
                            flipper.scrollX = target;
                            if (flipper.isAtEdge()) {
                                flipper.scrollX = previous;
                                break scrollTo;
                            }
                        }
                        flipper.scrollSteps.clear();
                        flipper.dragSteps.clear();
                    }
                }
                // The grid is restored to page order before leaving it; setViewMode does nothing
                // if it is already BY_INDEX.
                setViewMode(LoadMode.BY_INDEX);
                activity.hideNavigationBar();
                // A tapped cell opens in single mode in portrait and in spread mode in landscape.
                if (viewHeight > viewWidth)
                    setLayoutMode(LayoutMode.SINGLE);
                else
                    setLayoutMode(LayoutMode.SPREAD);
                if (rotated)
                    renderer.isRunning = true;
            }
            return true;
        }
        if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.SPREAD) {
            int centerIndex = computeCenterIndex();
            List<Integer> shown = new ArrayList<>();
            if (layoutMode == LayoutMode.SINGLE)
                shown.add(centerIndex);
            if (layoutMode == LayoutMode.SPREAD) {
                if (centerIndex << 1 < pageSource.getPageCount()) {
                    int index = centerIndex << 1;
                    index = index > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : index;
                    shown.add(index < 0 ? 0 : index);
                }
                if ((centerIndex << 1) - 1 < pageSource.getPageCount() && (centerIndex << 1) - 1 >= 0) {
                    int index = (centerIndex << 1) - 1;
                    index = index > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : index;
                    shown.add(index < 0 ? 0 : index);
                }
            }
            for (Integer index : shown) {
                if (pages[index] != null) {
                    GlPage.noOp();
                    break;
                }
            }
            // Taps near the left or right edge turn the page
            if (e.getX() > viewWidth - 100) {
                scrollToPage(computeCenterIndex() + direction, false);
                return true;
            }
            if (e.getX() < 100.0F) {
                scrollToPage(computeCenterIndex() - direction, false);
                return true;
            }
            // A tap in the middle clears queued motion, toggles the renderer's flip state, and
            // posts a UI runnable; it returns false.
            scrollDeltas.clear();
            animDeltas.clear();
            if (renderer.animating)
                renderer.endFlip();
            else
                renderer.beginFlip();
            activity.runOnUiThread(new FlipStartRunnable(this));
            return false;
        }
        return false;
    }

    final boolean isAtBoundary() {
        // True when the grid is scrolled above the first row, or when half the view lies below the
        // top of the last cell. These are the same limits that snapToPage and clampScrollY
        // enforce.
        return scrollY > 0 ||
                (-scrollY + viewHeight / 2 > -getPageRect(pageSource.getPageCount() - 1).top);
    }

    public final void snapToPage() {
        // Paged modes ease x to the center index's exact position and y to 0. New deltas are
        // appended to whatever animDeltas already holds.
        if (layoutMode == LayoutMode.CONTINUOUS || layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.SPREAD) {
            float x = scrollX;
            float xTo = -computeCenterIndex() * pageStep * direction;
            float y = scrollY;

            while (x != xTo || y != 0) {
                float prevX = x;
                x = easeTowards(x, xTo);
                float prevY = y;
                y = easeTowards(y, 0);
                this.animDeltas.add(new Float[]{(x - prevX), y - prevY});
            }

        } else if (layoutMode == LayoutMode.GRID) {
            // In grid mode a snap happens only outside the limits: above the top the target is 0,
            // and past the end it is the last cell's top minus two margins plus half the view
            // height. Inside the limits start equals end and no deltas are added.
            float y;
            float start = scrollY;
            float end = scrollY;
            if (end > 0) {
                start = end;
                end = 0;
            } else if (-end + viewHeight / 2 > -getPageRect(pageSource.getPageCount() - 1).top) {
                start = end;
                end = (getPageRect(pageSource.getPageCount() - 1).top - gridMarginY * 2) + viewHeight / 2;
            }
            y = start;
            while (y != end) {
                start = y;
                y = easeTowards(y, end);
                this.animDeltas.add(new Float[]{0f, y - start});
            }
        }
    }

    // Animates a zoomed page back inside the view; returns whether it was past a horizontal edge
    private boolean startSnapAnimation() {
        // Limits panning around the page at pageStep * centerPage; the page may move offset =
        // (scaledWidth / 2 - viewWidth / 2) / scale to each side. A 1000 px page at 2x in a 1000
        // px view gives scaled width 2000 and offset 250.
        if (layoutMode == LayoutMode.GRID)
            return false;
        float scale = zoomScale;
        int pageIndex = centerPage;
        if (layoutMode == LayoutMode.SPREAD) {
            // In spread mode the sizes of the left page 2c-1, clamped, are used and the width is
            // doubled, since two pages sit side by side.
            pageIndex = (int) ((pageIndex << 1) - 1);
            pageIndex = pageIndex > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : pageIndex;
            pageIndex = pageIndex < 0 ? 0 : pageIndex;
        }
        // With no page object to measure, no animation is queued and the result is false.
        if (pages[pageIndex] == null)
            return false;

        float scaledWidth = rotated ? pages[pageIndex].contentWidth * scale : pages[pageIndex].pageWidth * scale;
        float scaledHeight = rotated ? pages[pageIndex].contentHeight * scale : pages[pageIndex].pageHeight * scale;
        if (layoutMode == LayoutMode.SPREAD) {
            // A spread shows two pages side by side
            scaledWidth = scaledWidth * 2;
        }
        int center = pageStep * centerPage;
        float xTarget, yTarget, xPos, yPos;
        xTarget = xPos = 0;

        float offset = (scaledWidth / 2 - viewWidth / 2) / scale;
        boolean flip = false;

        // Past either horizontal limit, x eases to that limit and the clamped side is recorded in
        // edgeLeft or edgeRight; which flag is set depends on direction.
        if (-scrollX * direction > (center + offset)) {
            xPos = scrollX;
            xTarget = -(center + offset) * direction;
            flip = true;
            if (direction == -1) {
                this.edgeLeft = true;
                this.edgeRight = false;
            } else {
                this.edgeLeft = false;
                this.edgeRight = true;
            }
        }
        if (-scrollX * direction < (center - offset)) {
            xPos = scrollX;
            xTarget = -(center - offset) * direction;
            flip = true;
            if (direction == -1) {
                this.edgeLeft = false;
                this.edgeRight = true;
            } else {
                this.edgeLeft = true;
                this.edgeRight = false;
            }
        }
        yTarget = yPos = 0;
        // Vertical limits use the scaled height in the same way. A page no taller than the view
        // always re-centers vertically.
        if (scrollY > (scaledHeight / 2 - viewHeight / 2) / scale) {
            yPos = scrollY;
            yTarget = (scaledHeight / 2 - viewHeight / 2) / scale;
        }
        if (scrollY < -(scaledHeight / 2 - viewHeight / 2) / scale) {
            yPos = scrollY;
            yTarget = -(scaledHeight / 2 - viewHeight / 2) / scale;
        }
        if (scaledHeight <= viewHeight) {
            yTarget = 0;
        }
        // A page no wider than the view eases back to its home position, -pageStep * centerPage *
        // direction.
        if (scaledWidth <= viewWidth) {
            xTarget = -pageStep * centerPage * direction;
        }

        // The animation queue is rebuilt under its own lock, replacing any running animation.
        synchronized (animDeltas) {
            animDeltas.clear();
            while (xPos != xTarget || yPos != yTarget) {
                float prevX = xPos;
                float prevY = yPos;
                xPos = easeTowards(xPos, xTarget);
                yPos = easeTowards(yPos, yTarget);
                float deltaX = xPos - prevX;
                float deltaY = yPos - prevY;

                animDeltas.add(new Float[]{deltaX, deltaY});
            }
        }
        // Single mode always returns false here, even after hitting a limit; only other modes
        // return the flip flag.
        if (layoutMode == LayoutMode.SINGLE) {
            new SpriteState();
            GlPage.noOp();
            return false;
        }
        if (layoutMode == LayoutMode.SPREAD) {
            for (int side = 0; side < 2; side++) {
                int si = side == 0 ? getLeftPageIndex() : getRightPageIndex();
                if (si != -1) {
                    GlPage.noOp();
                }
            }
        }

        return flip;
    }

    public final void setLayoutMode(int mode) {
        // The center index is read before layoutMode and pageStep change, so it is still in the
        // old mode's units.
        prevLayoutMode = layoutMode;
        zooming = false;
        animSpeed = 70;
        int centerX = computeCenterIndex();
        layoutMode = mode;

        synchronized (pages) {
            if (layoutMode != LayoutMode.GRID) {

                if (isPdf) {
                    resetPageStates();
                }
                pageSource.interactive = true;
                GlPage.noOp();

                if (layoutMode == LayoutMode.CONTINUOUS) {
                    activity.isTocMode = true;
                    allowScroll = true;
                    GlPage.disablePageLoad();
                    GlPage.disableRectLoad();
                    // A spread index c becomes page 2c, clamped; with 10 pages, c = 3 gives 6 and
                    // c = 6 gives 12, clamped to 9.
                    if (prevLayoutMode == LayoutMode.SPREAD) {
                        centerX = centerX << 1;
                        centerX = centerX > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : centerX;
                        centerX = centerX < 0 ? 0 : centerX;
                    }
                    activity.runOnUiThread(new FlipUpdateRunnable(this));
                    GlPage.setFlipMode(GlPage.FlipMode.SINGLE);
                    // Continuous pages are 150 units apart, at initialScale.
                    pageStep = pageGap;
                    animOffset = -250;
                    animDelay = 50;
                    animSpeed = 100;

                    pageSource.scale = initialScale;
                    for (int i2 = firstVisible; i2 <= lastVisible; i2++) {
                        pages[i2].setScale(initialScale);
                        pages[i2].setPosition(pageStep * i2 * direction);
                    }
                    // deltaX is the int-truncated change in scrollX. Each repositioned page is
                    // translated by -deltaX, so scrollX going from -2000 to -450 gives deltaX 1550
                    // and a translate of -1550.
                    int deltaX = (int) scrollX;
                    scrollX = -pageStep * centerX * direction;
                    deltaX = (int) (scrollX - deltaX);
                    this.computeVisibleRange();
                    this.updatePageSlots();
                    // pages[centerX] must be populated by updatePageSlots, since it is positioned
                    // without a null check.
                    pages[centerX].setPosition(pageStep * centerX * direction);
                    pages[centerX].translate(-deltaX, 0);
                    for (int i2 = centerX + 1; i2 <= lastVisible; i2++) {
                        pages[i2].setPosition(pageStep * i2 * direction);

                        pages[i2].translate(-deltaX, 0);
                    }

                    for (int i2 = centerX - 1; i2 >= firstVisible; i2--) {
                        pages[i2].setPosition(pageStep * i2 * direction);
                        pages[i2].translate(-deltaX, 0);
                    }

                } else if (layoutMode == LayoutMode.SINGLE) {
                    activity.isTocMode = false;

                    allowScroll = true;
                    activity.runOnUiThread(new FlipResetRunnable(this));
                    GlPage.enablePageLoad();
                    GlPage.enableRectLoad();
                    zoomScale = 1;
                    if (prevLayoutMode == LayoutMode.SPREAD) {
                        centerX = centerX << 1;
                        centerX = centerX > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : centerX;
                        centerX = centerX < 0 ? 0 : centerX;
                    } else if (prevLayoutMode == LayoutMode.GRID) {
                        // Maps the tapped grid cell back to its position in the book
                        centerX = pageSource.book.relatedIds.indexOf(pageSource.pageIds.get(tappedPage));
                    }

                    GlPage.setFlipMode(GlPage.FlipMode.SINGLE);

                    for (int i2 = 0; i2 <= pages.length - 1; i2++)
                        if (pages[i2] != null)
                            pages[i2].setScale(1);
                    pageStep = viewWidth;
                    animOffset = 0;

                    animDelay = 0;
                    animSpeed = 100;

                    pageSource.scale = 1;
                    int deltaX = (int) scrollX;
                    scrollX = -pageStep * centerX * direction;
                    deltaX = (int) (scrollX - deltaX);
                    // Puts every page back into the slot of its own index
                    GlPage[] tempPages = new GlPage[this.pages.length];
                    for (int i2 = 0; i2 < this.pages.length; i2++)
                        if (pages[i2] != null)
                            tempPages[pages[i2].pageIndex] = pages[i2];
                    pages = new GlPage[tempPages.length];
                    for (int i2 = 0; i2 < tempPages.length; i2++)
                        pages[i2] = tempPages[i2];

                    this.computeVisibleRange();
                    this.updatePageSlots();
                    pages[centerX].setPosition(pageStep * centerX * direction);
                    pages[centerX].translate(-deltaX, 0);
                    for (int i2 = centerX + 1; i2 <= lastVisible; i2++) {
                        pages[i2].setPosition(pageStep * i2 * direction);

                        pages[i2].translate(-deltaX, 0);
                    }

                    for (int i2 = centerX - 1; i2 >= firstVisible; i2--) {
                        pages[i2].setPosition(pageStep * i2 * direction);
                        pages[i2].translate(-deltaX, 0);
                    }

                } else if (layoutMode == LayoutMode.SPREAD) {
                    activity.isTocMode = false;

                    allowScroll = true;
                    activity.runOnUiThread(new FlipHideRunnable(this));
                    GlPage.enablePageLoad();
                    GlPage.enableRectLoad();

                    // From the grid, tappedPage is treated as a page number and converted below
                    // with (centerX + 1) / 2, so tapped page 5 opens spread 3.
                    if (prevLayoutMode == LayoutMode.GRID) {
                        centerX = tappedPage;
                    }
                    GlPage.setFlipMode(GlPage.FlipMode.SLIDE);
                    for (int i2 = 0; i2 <= pages.length - 1; i2++)
                        if (pages[i2] != null)
                            pages[i2].setScale(1);
                    pageStep = viewWidth;
                    animOffset = 0;
                    animDelay = 0;
                    animSpeed = 0;
                    pageSource.scale = 1;

                    int deltaX = (int) scrollX;
                    scrollX = -pageStep * ((centerX + 1) / 2) * direction;
                    deltaX = (int) (scrollX - deltaX);

                    this.computeVisibleRange();
                    this.updatePageSlots();

                    for (int i2 = firstVisible; i2 <= lastVisible; i2++) {
                        // Pages 2k-1 and 2k share position k * pageStep.
                        pages[i2].setPosition(((i2 + 1) / 2) * pageStep * direction);
                        pages[i2].translate(-deltaX, 0);
                    }
                }
                // The old animation is discarded before snapping. scrollX is already exact, so
                // only scrollY can still animate.
                animDeltas.clear();
                this.snapToPage();
            } else {
                // Entering the grid: the center index is saved, scrolling and page loading are
                // turned off, and the grid is built around anchorPage.
                if (isPdf) {
                    ControlPanel panel = activity;
                    panel.runOnUiThread(new ActivityTask(panel));
                    resetPageStates();
                }
                activity.isTocMode = false;
                savedPage = centerX;
                allowScroll = false;
                activity.runOnUiThread(new FlipFinishRunnable(this));
                pageSource.interactive = false;

                GlPage.noOp();
                GlPage.disablePageLoad();
                GlPage.disableRectLoad();
                renderer.beginFlip();

                // pageWidth is whatever the last getPageRect call stored.
                pageSource.scale = pageWidth / viewWidth;
                scrollDeltas.clear();
                animDeltas.clear();
                float tempScrollY = scrollY;
                // From single mode the anchor page's row is centered; from other modes anchorPage
                // is read as a spread and mapped to page 2 * anchorPage, clamped. Both results go
                // through clampScrollY.
                if (prevLayoutMode == LayoutMode.SINGLE)
                    scrollY = clampScrollY((int) getPageRect(anchorPage).centerY());
                else {
                    centerX = anchorPage << 1;
                    centerX = centerX > pageSource.getPageCount() - 1 ? pageSource.getPageCount() - 1 : centerX;
                    centerX = centerX < 0 ? 0 : centerX;
                    scrollY = clampScrollY((int) getPageRect(centerX).centerY());
                }
                scrollX = -direction * anchorPage * pageStep;
                // A fresh array drops every held page; the pool is cleared at the end of the
                // method as well.
                this.pages = new GlPage[pageSource.getPageCount()];
                this.computeVisibleRange();
                this.updatePageSlots();
                for (int i = firstVisible; i <= lastVisible; i++) {
                    RectF rect = getPageRect(i);
                    pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                    pages[i].setPosition(rect.centerX(), rect.centerY());
                    pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                    // Pages are shifted by the change in scrollY so that they move with the new
                    // scroll.
                    pages[i].translate(0, scrollY - tempScrollY);
                }
            }
        }
        // The pool is emptied after every switch, so pages recycled during it are not reused
        // later.
        recycledPages.clear();
    }

    public final PointF screenToPage(float x, float y) {
        float pageX;
        float pageY;
        if (rotated) {
            GlPage.noOp();
            float[] size = {pages[currentPage].pageWidth, pages[currentPage].pageHeight};
            float[] insets = new float[4];
            computeCropInsets(insets);
            float translateX = ((Integer) null).intValue() * GlPage.cropLeft
                    + ((Integer) null).intValue() * (1f - GlPage.cropLeft - GlPage.cropRight) * insets[0];
            float translateY = ((Integer) null).intValue() * GlPage.cropTop
                    + ((Integer) null).intValue() * (1f - GlPage.cropTop - GlPage.cropBottom) * insets[1];
            pageX = translateX + ((Integer) null).intValue() / (size[0] * zoomScale * zoomFactor) * x;
            pageY = translateY + ((Integer) null).intValue() / (size[1] * zoomScale * zoomFactor)
                    * (size[1] * zoomScale * zoomFactor <= viewHeight ? y - (viewHeight - size[1]) / 2f : y);
        } else {
            GlPage.noOp();
            float[] size = {pages[currentPage].pageWidth, pages[currentPage].pageHeight};
            float[] insets = new float[4];
            computeCropInsets(insets);
            float translateX = ((Integer) null).intValue() * insets[0];
            float translateY = ((Integer) null).intValue() * insets[1];
            pageX = translateX + ((Integer) null).intValue() / (size[0] * zoomScale) * x;
            pageY = translateY + ((Integer) null).intValue() / (size[1] * zoomScale)
                    * (size[1] * zoomScale <= viewHeight ? y - (viewHeight - size[1]) / 2f : y);
        }
        return new PointF(pageX, pageY);
    }

    // Reorders the grid by the selected page filter
    public final void setViewMode(int mode) {
        // Reordering is skipped when the requested mode is already active.
        if (viewMode == mode)
            return;

        GlPage[] ordered = new GlPage[this.pages.length];
        synchronized (pages) {
            // The loader's mode and viewMode change before the early return that BY_LIST can take,
            // so those two stay changed even when the page order does not.
            pageSource.setLoadMode(mode);
            viewMode = mode;
            // BY_INDEX moves each held page back to the slot of its pageIndex and re-lays it out
            // at that slot's grid cell.
            if (mode == LoadMode.BY_INDEX) {
                for (int i = 0; i < pages.length; i++) {
                    if (pages[i] != null) {
                        ordered[pages[i].pageIndex] = pages[i];
                    }
                }

                for (int i = 0; i < ordered.length; i++) {
                    pages[i] = ordered[i];
                    if (pages[i] != null) {
                        RectF rect = getPageRect(i);
                        pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                        pages[i].setPosition(rect.centerX(), rect.centerY());
                        pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                        pages[i].homeX = pages[i].homeY;
                    }
                }

            } else if (mode == LoadMode.BY_LIST) {
                // BY_LIST fills slot ii with the held page whose index is the ii-th unsynced
                // marked page. Pages not in the list, or not held, leave their slots null.
                MarkedPageDao pageDao = new MarkedPageDao();

                List<Integer> pagesToLoad = book == null ? null : pageDao.getUnsyncedPages(book.title);

                // Without a book or a list, the method returns with pages unchanged and scrollY
                // not reset.
                if (pagesToLoad == null)
                    return;

                for (int ii = 0; ii < pagesToLoad.size(); ii++) {
                    Integer pageIndex = pagesToLoad.get(ii);
                    for (int i = 0; i < pages.length; i++) {
                        if (pages[i] != null && pages[i].pageIndex == pageIndex.intValue()) {
                            ordered[ii] = pages[i];
                        }
                    }
                }

                for (int i = 0; i < ordered.length; i++) {
                    pages[i] = ordered[i];
                    if (pages[i] != null) {
                        RectF rect = getPageRect(i);
                        pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                        pages[i].setPosition(rect.centerX(), rect.centerY());
                        pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                        pages[i].homeX = pages[i].homeY;
                    }
                }

            } else if (mode == LoadMode.BY_MERGED_LIST) {
                // BY_MERGED_LIST starts from the pages with notes and inserts each page with saved
                // metadata before the first larger entry, skipping duplicates. Notes [2, 7] and
                // metadata [5, 7, 9] merge to [2, 5, 7, 9].
                PenNoteDao penNoteDao = new PenNoteDao();
                List<Integer> pagesWithNotes = penNoteDao.getUnsyncedPageNumbers(book.title);

                PenMarkDao pageRecordDao = new PenMarkDao();
                List<Integer> pagesWithSavedMetaData = pageRecordDao.findUnsyncedPageNumbers(book.title);

                List<Integer> mergedPages = new ArrayList<>();
                List<Integer> uniqueMergedPages = new ArrayList<>();

                if (pagesWithNotes != null) {
                    for (int ii = 0; ii < pagesWithNotes.size(); ii++) {
                        mergedPages.add(pagesWithNotes.get(ii));
                    }
                }

                if (pagesWithSavedMetaData != null) {
                    for (int ii = 0; ii < pagesWithSavedMetaData.size(); ii++) {
                        Integer pageWithSavedMetaData = pagesWithSavedMetaData.get(ii);
                        if (!mergedPages.contains(pageWithSavedMetaData)) {
                            // Keeps page ordering ascending
                            boolean inserted = false;
                            for (int j = 0; j < mergedPages.size(); j++) {
                                int pageNumber = mergedPages.get(j);
                                if (pageWithSavedMetaData.intValue() < pageNumber) {
                                    mergedPages.add(j, pageWithSavedMetaData);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted)
                                mergedPages.add(pageWithSavedMetaData);
                        }
                    }
                }

                // Removes null entries
                for (int ii = 0; ii < mergedPages.size(); ii++) {
                    Integer pageNumber = mergedPages.get(ii);
                    if (pageNumber != null) {
                        uniqueMergedPages.add(pageNumber);
                    }
                }

                for (int ii = 0; ii < uniqueMergedPages.size(); ii++) {
                    int pageNumberWithRects = uniqueMergedPages.get(ii);
                    for (int i = 0; i < pages.length; i++) {
                        if (pages[i] != null && pages[i].pageIndex == pageNumberWithRects) {
                            ordered[ii] = pages[i];
                        }
                    }
                }

                for (int i = 0; i < ordered.length; i++) {
                    pages[i] = ordered[i];
                    if (pages[i] != null) {
                        RectF rect = getPageRect(i);
                        pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                        pages[i].setPosition(rect.centerX(), rect.centerY());
                        pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                        pages[i].homeX = pages[i].homeY;
                    }
                }

            } else if (mode == LoadMode.BY_KEYS) {
                // BY_KEYS follows the iteration order of book.groups. A key missing from
                // relatedIds yields -1 and matches no page.
                Iterator<String> keys = book.groups.keySet().iterator();
                List<String> pageKeys = new ArrayList<>();

                while (keys.hasNext()) {
                    pageKeys.add(keys.next());
                }

                for (int ii = 0; ii < pageKeys.size(); ii++) {
                    String pageKey = pageKeys.get(ii);
                    int pageNumberWithRects = book.relatedIds.indexOf(pageKey);
                    for (int i = 0; i < pages.length; i++) {
                        if (pages[i] != null && pages[i].pageIndex == pageNumberWithRects) {
                            ordered[ii] = pages[i];
                        }
                    }
                }

                for (int i = 0; i < ordered.length; i++) {
                    pages[i] = ordered[i];
                    if (pages[i] != null) {
                        RectF rect = getPageRect(i);
                        pages[i].setScale(pageWidth / GlPage.pageWidthPx);
                        pages[i].setPosition(rect.centerX(), rect.centerY());
                        pages[i].setPosition(pages[i].x + anchorPage * pageStep * direction, pages[i].y);
                        pages[i].homeX = pages[i].homeY;
                    }
                }
            }
            // Each reorder restarts the grid at its top.
            scrollY = 0;
        }
    }

    // Toggles between a 2x zoom at the touch point and the fitted page
    @Override
    public final boolean onLongPress(MotionEvent e) {
        // A long press works only in single and spread modes, and for PDF books only once the
        // shown pages report running.
        if (layoutMode != LayoutMode.SINGLE && layoutMode != LayoutMode.SPREAD)
            return false;

        synchronized (pages) {
            if (isPdf && !isPageReady())
                return false;
        }

        renderer.beginFlip();
        if (layoutMode == LayoutMode.SINGLE)
            renderer.isRunning = true;
        centerPage = computeCenterIndex();
        activity.hideNavigationBar();

        // For a non-PDF book at scale 1, a long press zooms to 2x around the press point.
        // Otherwise it fits the page, so a PDF book never zooms in this way. A PDF fit also stores
        // the unzoomed states and requests the pages again.
        if (zoomScale == 1 && !isPdf) {
            scaleChanged = true;
            fitOnRelease = false;
            zooming = true;
            focusX = e.getX();
            focusY = e.getY();

            zoomScale = 2;
        } else {
            scaleChanged = false;
            if (!rotated)
                renderer.isRunning = false;
            zooming = false;
            zoomScale = 1;
            fitOnRelease = true;

            if (layoutMode == LayoutMode.SINGLE && isPdf)
                storePageInfo();
            else if (layoutMode == LayoutMode.SPREAD && isPdf)
                storeSpreadState();
        }
        return true;
    }

    // Whether the shown pages exist and have finished loading
    private boolean isPageReady() {
        // Readiness means that every shown page slot is populated and that its AnimatedSprite
        // running flag is set; spread sides reported as -1 are skipped. The cast requires the held
        // pages to be AnimatedSprite instances.
        if (layoutMode == LayoutMode.SINGLE) {
            if (pages[currentPage] == null)
                return false;

            if (!((AnimatedSprite) pages[currentPage]).running)
                return false;
        } else if (layoutMode == LayoutMode.SPREAD) {
            int leftIndex = getLeftPageIndex();
            int rightIndex = getRightPageIndex();
            if (leftIndex != -1) {
                if (pages[leftIndex] == null)
                    return false;

                if (!((AnimatedSprite) pages[leftIndex]).running)
                    return false;
            }
            if (rightIndex != -1) {
                if (pages[rightIndex] == null)
                    return false;

                if (!((AnimatedSprite) pages[rightIndex]).running)
                    return false;
            }
        }
        return true;
    }

    // Moves a tenth of the way toward the target, snapping to it once close enough
    private static float easeTowards(float current, float target) {
        // Moves a tenth of the remaining distance per call: 0 toward 100 goes 10, 19, 27.1 and so
        // on, and it snaps once less than 1 remains. The equality and overshoot checks guarantee
        // that loops calling it reach the exact target even when float rounding stalls.
        if (current == target)
            return target;
        float movedCurrent = (target - current) * 0.1f + current;
        if (Math.abs(movedCurrent - current) < 0.1f)
            return target;
        if (movedCurrent == current)
            return target;
        if (current > target && movedCurrent < target)
            return target;
        if (current < target && movedCurrent > target)
            return target;

        return movedCurrent;
    }

    // Same as easeTowards, with a much smaller snapping distance
    static float easeTowardsFine(float current, float target) {
        // The snap distance is 0.00001, so it snaps only once less than 0.0001 remains; for large
        // values the no-progress test is what ends a loop.
        if (current == target)
            return target;
        float movedCurrent = (target - current) * 0.1f + current;
        if (Math.abs(movedCurrent - current) < 0.00001f)
            return target;
        if (movedCurrent == current)
            return target;
        if (current > target && movedCurrent < target)
            return target;
        if (current < target && movedCurrent > target)
            return target;
        return movedCurrent;
    }

    // Rectangle of a grid cell; also stores the cell size in pageWidth and pageHeight
    private RectF getPageRect(int pageNum) {
        // With viewWidth 1200, 3 column pairs and margin 20, cellWidth is 180. Page 3 is in pair
        // (4/2) % 3 = 2, where left = 910, and odd pages sit left of it, giving cellX 820. Page 4
        // shares the pair on the right at 1000, and page 0 sits alone as the right half of the
        // first pair.
        float cellWidth = (viewWidth - gridColumns * 2 * gridMarginX) / (gridColumns * 2);
        float left = cellWidth / 2.0F + gridMarginX + (pageNum + 1) / 2 % gridColumns * viewWidth / gridColumns;
        float cellX = pageNum % 2 == 0 ? left + cellWidth / 2.0F : left - cellWidth / 2.0F;

        // Cell height scales the view height by the cell width over the page pixel width. The row
        // is (pageNum + 1) / (gridColumns * 2), so pages 5..10 form row 1 when there are six cells
        // per row.
        float cellHeight = viewHeight * cellWidth / GlPage.pageWidthPx;
        float top = (cellHeight + gridMarginY) * ((pageNum + 1) / (gridColumns * 2)) - viewHeight / 2;
        float rectLeft = cellX - viewWidth / 2;

        pageWidth = cellWidth;
        pageHeight = cellHeight;

        // y is negated so that rows grow downward from the top. direction -1 mirrors the cell
        // across the vertical center, and the whole grid then moves 100 units down.
        RectF rec = new RectF(rectLeft, -(top + cellHeight), rectLeft + cellWidth, -top);
        if (direction == -1)
            rec.offset(rec.centerX() * direction * 2.0F, 0);
        rec.offset(0, -100);
        return rec;
    }

    // Clamps scroll position so the view cannot go above the first page or below the last page
    private int clampScrollY(int y) {
        // Uses the same limits as snapToPage's grid branch: positive values become 0, and past the
        // end the value is the last cell's top minus two margins plus half the view height.
        if (y > 0)
            y = 0;
        else if (-y + viewHeight / 2 > -getPageRect(pageSource.getPageCount() - 1).top)
            y = (int) (getPageRect(pageSource.getPageCount() - 1).top - gridMarginY * 2 + viewHeight / 2);
        return y;
    }

    // Index of the page shown on the left of a spread, or -1
    public final int getLeftPageIndex() {
        // Spread c shows pages 2c-1 and 2c. With direction 1 the left page is 2c-1; with -1 it is
        // 2c. Indices below 0 or past the end give -1, so c = 0 with direction 1 has no left page.
        // Only single mode returns -1 outright.
        if (layoutMode == LayoutMode.SINGLE)
            return -1;
        int index;

        if (direction == 1)
            index = (computeCenterIndex() << 1) - 1;
        else
            index = computeCenterIndex() << 1;

        if (index < 0)
            index = -1;
        return (index > pageSource.getPageCount() - 1 ? -1 : index);
    }

    // Index of the page shown on the right of a spread, or -1
    public final int getRightPageIndex() {
        if (layoutMode == LayoutMode.SINGLE)
            return -1;
        int index;

        // Mirrors getLeftPageIndex: with direction 1 the right page is 2c, and with -1 it is 2c-1.
        if (direction == 1)
            index = computeCenterIndex() << 1;
        else
            index = (computeCenterIndex() << 1) - 1;

        if (index < 0)
            index = -1;
        return (index > pageSource.getPageCount() - 1 ? -1 : index);
    }

    public final void scrollToPage(int page, boolean spotFix) {
        synchronized (pages) {
            // With spotFix, spread mode converts a page number to its spread, so page 5 becomes
            // spread 3. Out-of-range targets return silently in spread and single modes only.
            if (this.layoutMode == LayoutMode.SPREAD && spotFix)
                page = (page + 1) / 2;

            if (layoutMode == LayoutMode.SPREAD) {
                if (page < 0 || page > pageSource.getPageCount() / 2)
                    return;
            } else if (this.layoutMode == LayoutMode.SINGLE) {
                if (page < 0 || page > pageSource.getPageCount() - 1)
                    return;
            }

            // The jump is immediate: zoom and queued motion are cleared and scrollY returns to 0,
            // with no animation.
            zooming = false;
            zoomScale = 1;
            animDeltas.clear();
            scrollDeltas.clear();
            if (!rotated) {
                renderer.isRunning = false;
            }
            scrollX = -page * pageStep * direction;
            scrollY = 0;

        }
    }

    // Fractions of the current page cut off at the left, top, right and bottom of the view
    final void computeCropInsets(float[] insets) {

        // Leaves the insets untouched when the current page slot is empty.
        int pi = currentPage;
        if (pages[pi] == null)
            return;

        // Clamping mirrors startSnapAnimation, using currentPage and zoomScale, so the insets
        // describe where the page will settle rather than where it is dragged.
        float scaledWidth = rotated ? (int) pages[pi].contentWidth * zoomScale : pages[pi].pageWidth * zoomScale;
        float scaledHeight;
        if (rotated)
            scaledHeight = (int) pages[pi].contentHeight * zoomScale;
        else
            scaledHeight = pages[pi].pageHeight * zoomScale;
        int pageOffset = pi * pageStep;
        float clampX = 0;
        float offset = (scaledWidth / 2 - viewWidth / 2) / zoomScale;
        boolean xClamped = false;
        if (-scrollX * direction > (pageOffset + offset)) {
            clampX = -(pageOffset + offset) * direction;
            xClamped = true;
        }
        if (-scrollX * direction < (pageOffset - offset)) {
            clampX = -(pageOffset - offset) * direction;
            xClamped = true;
        }
        float clampY = 0;
        boolean yClamped = false;
        if (scrollY > (scaledHeight / 2 - viewHeight / 2) / zoomScale) {
            clampY = (scaledHeight / 2 - viewHeight / 2) / zoomScale;
            yClamped = true;
        }
        if (scrollY < -(scaledHeight / 2 - viewHeight / 2) / zoomScale) {
            clampY = -(scaledHeight / 2 - viewHeight / 2) / zoomScale;
            yClamped = true;
        }

        int index = currentPage;
        int pageRenderWidth = rotated ? (int) pages[index].contentWidth : (int) pages[index].pageWidth;
        int pageRenderHeight = rotated ? (int) pages[index].contentHeight : (int) pages[index].pageHeight;
        float scale = zoomScale;
        float translateX = xClamped ? (-pageStep * index * direction - clampX) * zoomScale : (-pageStep * index * direction - scrollX) * zoomScale;
        float translateY = yClamped ? -clampY * zoomScale : -scrollY * zoomScale;

        RectF pageBounds = new RectF(0, 0, pageRenderWidth, pageRenderHeight);
        RectF targetBounds = new RectF();

        RectF screenBounds = new RectF(0, 0, viewWidth, viewHeight);

        // The page rectangle is scaled about its own center and then translated by the scroll
        // offset to give its screen rectangle. For a 1000x1500 page on a view of the same size at
        // 2x, unpanned, the rectangle spans -500..1500 horizontally, so the left and right insets
        // are each 500 / 2000 = 0.25.
        Matrix mx = new Matrix();
        mx.postScale(scale, scale, pageRenderWidth / 2, pageRenderHeight / 2);
        mx.postTranslate(-(translateX - (viewWidth - pageRenderWidth) / 2), -(translateY - (viewHeight - pageRenderHeight) / 2));

        mx.mapRect(targetBounds, pageBounds);

        // The current zoom offset and scale are recorded as a side effect.
        savedOffsetX = -(scrollX + pageStep * currentPage * direction) * zoomScale;
        savedOffsetY = -scrollY * zoomScale;
        savedScale = zoomScale;

        // Only overflow beyond the screen counts: a side that lies inside the view gives 0. Each
        // overflow is then divided by the scaled page size.
        float leftCoor = targetBounds.left - screenBounds.left;
        leftCoor = leftCoor > 0 ? 0 : -leftCoor;
        float topCoor = targetBounds.top - screenBounds.top;
        topCoor = topCoor > 0 ? 0 : -topCoor;
        float rightCoor = targetBounds.right - screenBounds.right;
        rightCoor = rightCoor < 0 ? 0 : rightCoor;
        float bottomCoor = targetBounds.bottom - screenBounds.bottom;
        bottomCoor = bottomCoor < 0 ? 0 : bottomCoor;

        leftCoor = leftCoor / targetBounds.width();
        topCoor = topCoor / targetBounds.height();
        rightCoor = rightCoor / targetBounds.width();
        bottomCoor = bottomCoor / targetBounds.height();

        insets[0] = leftCoor;
        insets[1] = topCoor;
        insets[2] = rightCoor;
        insets[3] = bottomCoor;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector d) {
        // A step that would reach 0.5 or less is refused but still reported as handled; for
        // example 0.6 times 0.8 is rejected. There is no upper bound here.
        if (zoomScale * d.getScaleFactor() <= .5)
            return true;

        zoomScale *= d.getScaleFactor();

        scaleChanged = true;
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector d) {
        // Returning false outside single and spread modes, or while a PDF page is still loading,
        // makes the detector ignore the pinch.
        if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.SPREAD) {
            synchronized (pages) {
                if (isPdf && !isPageReady())
                    return false;
            }

            renderer.beginFlip();
            activity.hideNavigationBar();
            if (layoutMode == LayoutMode.SINGLE)
                renderer.isRunning = true;
            this.centerPage = this.computeCenterIndex();
            zooming = true;

            // The pinch focus is recorded as the zoom center.
            focusX = d.getFocusX();
            focusY = d.getFocusY();

            return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        scaleChanged = false;
        scrollDeltas.clear();

        if (zoomScale < .5 && fitOnRelease) {
            renderer.isRunning = false;
            zooming = false;
            zoomScale = 1;
            anchorPage = centerPage;
            snapToPage();

        } else if (zoomScale <= 1) {
            if (!rotated)
                renderer.isRunning = false;
            zooming = false;
            zoomScale = 1;
            fitOnRelease = true;

            snapToPage();

            if (layoutMode == LayoutMode.SINGLE && isPdf)
                storePageInfo();
            else if (layoutMode == LayoutMode.SPREAD && isPdf)
                storeSpreadState();

        } else {
            fitOnRelease = false;
            if (zoomScale > maxZoomLimit) {
                zoomScale = maxZoomLimit;
            }
            startSnapAnimation();
        }
    }

    // Stores an unzoomed state for the current page and requests it again
    final void storePageInfo() {
        // The state describes an unscaled, unshifted page; frameIndex and zOrder carry the full
        // view width and height.
        SpriteState state = new SpriteState();
        state.scaleX = 1;
        state.scaleY = 1;
        state.positionX = 0;
        state.positionY = 0;
        state.frameIndex = viewWidth;
        state.zOrder = viewHeight;
        state.flipped = rotated;
        PageLoader.getInstance().pages.put(this.currentPage, state);

        // The state is stored and requested under currentPage.
        PageLoader.getInstance().requestPage(this.currentPage);
    }

    // Stores unzoomed states for both pages of the spread and requests them again
    final void storeSpreadState() {
        // Both pages of the spread get half-width states, but only one request is issued: for the
        // left page, or the right one when there is no left page.
        int savedIndex = getLeftPageIndex();
        savedIndex = savedIndex == -1 ? getRightPageIndex() : savedIndex;
        for (int pi = 0; pi < 2; pi++) {
            SpriteState state;
            int i = pi == 0 ? getLeftPageIndex() : getRightPageIndex();

            if (i != -1) {
                state = new SpriteState();
                state.scaleX = 1;
                state.scaleY = 1;
                state.positionX = 0;
                state.positionY = 0;
                state.frameIndex = viewWidth / 2;
                state.zOrder = viewHeight;
                state.flipped = false;
                PageLoader.getInstance().pages.put(i, state);

            }
        }
        PageLoader.getInstance().requestPage(savedIndex);
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final void onTaskUpdate(DownloadRequest state) {
        // Reacts only to a download for this book whose path equals the id of a page currently
        // shown.
        try {
            boolean update = false;
            if (state.book.serverKey.equals(book.serverKey)) {
                if (layoutMode == LayoutMode.SPREAD) {
                    int leftIndex = getLeftPageIndex();
                    int rightIndex = getRightPageIndex();

                    if (leftIndex != -1 && state.path.equals(book.relatedIds.get(leftIndex)) ||
                            rightIndex != -1 && state.path.equals(book.relatedIds.get(rightIndex)))
                        update = true;
                } else {
                    if (currentPage != -1 && state.path.equals(book.relatedIds.get(currentPage)))
                        update = true;
                }
            }

            if (!update)
                return;

            // For a PDF page that is not yet running, the unzoomed state is stored unless the page
            // is already queued. A zoom that no pinch step changed is then re-snapped.
            PageLoader pageLoader = PageLoader.getInstance();
            synchronized (pages) {
                if (isPdf && !((AnimatedSprite) pages[currentPage]).running) {
                    int ix = currentPage;
                    boolean found = false;
                    for (Integer x : pageLoader.requestQueue) {
                        if (x.intValue() == ix) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        storePageInfo();

                    if (zooming && !scaleChanged) {
                        startSnapAnimation();
                    }
                }
            }

            // The shown pages are requested again, one page in single or continuous mode and each
            // existing side in spread mode.
            if (layoutMode == LayoutMode.SINGLE || layoutMode == LayoutMode.CONTINUOUS) {
                PageLoader.getInstance().requestPage(currentPage);
            } else if (layoutMode == LayoutMode.SPREAD) {
                int leftIndex = getLeftPageIndex();
                int rightIndex = getRightPageIndex();
                if (leftIndex != -1)
                    PageLoader.getInstance().requestPage(leftIndex);
                if (rightIndex != -1)
                    PageLoader.getInstance().requestPage(rightIndex);

                if (isPdf) {
                    // A PDF spread stores states again if either side is missing or not running;
                    // the -1 checks come first so that no missing side is indexed.
                    if (leftIndex == -1 || !((AnimatedSprite) pages[leftIndex]).running ||
                            rightIndex == -1 || !((AnimatedSprite) pages[rightIndex]).running) {
                        storeSpreadState();
                        if (zooming && !scaleChanged) {
                            startSnapAnimation();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static interface PositionListener {
        void onPositionChanged(int page);
    }

    /**
     * Grid orderings for setViewMode: by page index, by marked pages, by merged notes and
     * metadata, and by group keys.
     */
    public static final class LoadMode {
        public static final int BY_INDEX = 1;
        public static final int BY_LIST  = 2;
        public static final int BY_MERGED_LIST = 3;
        public static final int BY_KEYS = 4;
    }
    /**
     * Gesture point at which the current zoom started, from a long press or from the pinch focus.
     */
    float focusX, focusY;

    void resetPageStates() {
        // Clears the effect, paused and bitmapDirty fields of every held page; each held page must
        // be an AnimatedSprite.
        for (int i = 0; i < pages.length; i++) {
            GlPage page = pages[i];
            if (page != null) {
                AnimatedSprite sprite = (AnimatedSprite) page;
                sprite.effect = null;
                sprite.paused = false;
                sprite.bitmapDirty = false;
                ((AnimatedSprite) page).bitmapDirty = false;
            }

        }
    }

}
