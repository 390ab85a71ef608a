/*
 * Runs an OpenGL reading surface: it builds a page-flipping control overlay and a page view
 * controller, lays both out each time the surface size changes, and on every frame advances
 * scrolling, zoom and page animations before it draws pages, their overlays and the controls.
 * onSurfaceChanged must run before onDrawFrame or onTouchEvent, because it creates bookView and
 * the control geometry that both use. Scroll offsets and zoom live in static fields of
 * PageViewController and carry over between frames, while queued deltas on the controllers are
 * drained on the GL thread under their locks. Touches go to one of two gesture handlers by index
 * or, in pen mode, become strokes that are saved to or deleted from the PenMark table. Another
 * thread can request a screenshot, and the next frame fills it by reading back the framebuffer.
 */
package app.reader;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.database.sqlite.SQLiteDatabase;

import tw.edu.ncl.reader.R;

/**
 * GL renderer for page viewing with viewport setup, page updates, and
 * touch handling.
 */
public final class PageRenderer implements GLSurfaceView.Renderer, PageViewController.PositionListener {

    /**
     * Null until the first onSurfaceChanged, and replaced by a new controller on every size
     * change, so any reference to the old one goes stale.
     */
    public PageViewController bookView;
    /**
     * While true, onTouchEvent consumes every event and never forwards it to the gesture handlers,
     * even when drawing is false.
     */
    public boolean penEnabled = false;
    /**
     * Only takes effect together with penEnabled; it lets down, move and up events start, extend
     * and finish a stroke.
     */
    public boolean drawing = false;
    /**
     * Read on ACTION_UP to decide whether the finished stroke erases overlapping strokes or is
     * saved as a new one.
     */
    public boolean eraseMode = false;
    ControlPanel activity;
    public PageFlipper pageControls;
    /**
     * When pen mode is off, a true value makes onTouchEvent swallow events before routing.
     */
    public boolean inputLocked = false;
    boolean initialized = false;
    /**
     * Order matters: pageControls is added first in the constructor, and bookView is removed and
     * re-added at the end on each surface change, so after the first change index 0 is the
     * controls and index 1 is the page view.
     */
    ArrayList touchHandlers;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture, so move and up events go to the
     * handler that received the down.
     */
    int activeSide;
    /**
     * Holds the stroke from ACTION_DOWN to ACTION_UP and is set back to null when the stroke is
     * saved or used for erasing.
     */
    private PolylineTrace currentStroke;

    /**
     * Last surface size, set in onSurfaceChanged; viewHeight/2 also serves as the camera distance
     * in onDrawFrame.
     */
    public static int viewWidth;
    public static int viewHeight;

    public PageRenderer(ControlPanel activity, LibraryBook libraryBook) {
        // "left" selects the forward direction
        GlPage.setDirection(libraryBook.getLocalPath().equals("left")
                ? GlPage.Direction.FORWARD : GlPage.Direction.BACKWARD);
        // GlPage keeps this state in static fields, so it is cleared here after the direction is
        // set, before any page of this book is built.
        GlPage.resetState();
        touchHandlers = new ArrayList();
        this.activity = activity;
        pageControls = new PageFlipper(libraryBook, activity);

        // RGB_565 uses two bytes per pixel, and inSampleSize 4 decodes at a quarter of the width
        // and height; an 800x1200 resource becomes 200x300, one sixteenth of the pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 4;

        // Vendor ids in the list below get the alternate drawable; any other value, null included,
        // gets the default one, since the constant-first equals calls return false on null.
        final String bookType = libraryBook.vendorId;

        if (!"ntpcgov".equals(bookType) && !"ntpccitizen".equals(bookType)
                && !"imc".equals(bookType) && !"rde".equals(bookType)) {

            PageFlipper flipper = pageControls;
            // The decoded bitmap is shared, stored both as the flipper's pageBitmap and as the
            // page source's selected icon.
            Bitmap bmp = flipper.pageBitmap = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.try_read, opts);
            flipper.pageSource.selectedIcon = bmp;
        } else {
            PageFlipper flipper2 = pageControls;
            Bitmap bmp2 = flipper2.pageBitmap = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.try_read_ntpc, opts);
            flipper2.pageSource.selectedIcon = bmp2;
        }
        // Added first so pageControls sits at index 0, the index that onTouchEvent picks for hits
        // on controls.
        touchHandlers.add(pageControls);
        // Must be set before onSurfaceChanged, which passes it to each new PageViewController.
        bookInfo = libraryBook;
        pageControls.resetForPageSet(PageFlipper.navMode);
    }

    // -- GLSurfaceView.Renderer --

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // With depth testing off, draw order alone decides what lies on top, which onDrawFrame
        // relies on when it draws the centre page last and the overlays after the pages; with
        // culling off, quads show from either side.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        // Standard source-over alpha blending, needed for the translucent label background and for
        // the glColor4f alpha fade of the label.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Rebuilds the page view and the whole control layout for the new size, then resets the
     * projection so one GL unit is one pixel at the page plane.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The old controller is detached from download notifications before it is replaced; the
        // new one is registered near the end, once it has its size.
        DownloadManager.getInstance().removeListener(bookView);
        viewWidth = width;
        viewHeight = height;

        // Texture dimensions: full portrait or half landscape
        if (height > width) {
            // Portrait gets full-screen page textures, while landscape halves the width for two
            // pages side by side; for example, 1920x1080 gives 960x1080 and 1080x1920 gives
            // 1080x1920.
            TexturedQuad.textureWidth = width;
            TexturedQuad.textureHeight = height;
        } else {
            TexturedQuad.textureWidth = width / 2;
            TexturedQuad.textureHeight = height;
        }

        PolylineTrace.screenWidth = width;
        PolylineTrace.screenHeight = height;
        PageThumbnail.thumbWidth = width;
        PageThumbnail.thumbHeight = height;

        // On the first call bookView is still null and is not in the list, so nothing is removed;
        // later calls take out the old controller so the new one can take index 1.
        touchHandlers.remove(bookView);
        // Saves the old layout mode so grid mode survives a resize; 0 is used when there was no
        // previous controller.
        int previousMode = 0;
        if (bookView != null) {
            previousMode = bookView.layoutMode;
        }
        bookView = new PageViewController(bookInfo, activity);

        if (this != null) {
            // Registers this renderer as a position listener, so the frame loop's position updates
            // reach onPositionChanged.
            bookView.pageHistory.add(this);
        }

        touchHandlers.add(bookView);
        // The page controls and the page view keep references to each other; onDrawFrame reaches
        // the controls through bookView.renderer.
        pageControls.pageController = bookView;
        bookView.renderer = pageControls;

        // Reinitialize page control element sizes and positions
        PageFlipper flipper = pageControls;
        // Cleared while the layout is rebuilt and set to true again only after every element is
        // placed.
        flipper.needsLayout = false;
        flipper.viewWidth = width;
        flipper.viewHeight = height;
        flipper.leftArrowPos.setBitmap(flipper.leftArrow);
        flipper.rightArrowPos.setBitmap(flipper.rightArrow);
        flipper.unlockPos.setBitmap(flipper.unlockIcon);
        ListItemBinder source = flipper.pageSource;
        // One slot per visible name when priority is 0, otherwise priority + 1 slots; for example,
        // priority 5 gives 6 slots.
        flipper.pageViews = new SelectableView[
                source.model.priority == 0 ? source.visibleNames.size() : source.model.priority + 1];
        flipper.scopePos.setBitmap(flipper.allThumbIcon);
        flipper.scopePosAlt.setBitmap(flipper.bookmarkThumbIcon);
        // clampRange sets the visible range before loadPages fills the slots that were just
        // allocated.
        flipper.clampRange();
        flipper.loadPages();
        flipper.leftArrowPos.rotationY = 0.0f;
        // Width, height and size are all set to the same 64-pixel square, and rotationY is reset
        // first so no leftover rotation carries into the new layout.
        flipper.leftArrowPos.setWidth(64);
        flipper.leftArrowPos.setHeight(64);
        flipper.leftArrowPos.setSize(64, 64);
        flipper.rightArrowPos.rotationY = 0.0f;
        flipper.rightArrowPos.setWidth(64);
        flipper.rightArrowPos.setHeight(64);
        flipper.rightArrowPos.setSize(64, 64);
        flipper.unlockPos.rotationY = 0.0f;
        flipper.unlockPos.setWidth(64);
        flipper.unlockPos.setHeight(64);
        flipper.unlockPos.setSize(64, 64);
        flipper.scopePos.rotationY = 0.0f;
        flipper.scopePos.setWidth(32);
        flipper.scopePos.setHeight(32);
        flipper.scopePos.setSize(32, 32);
        flipper.scopePosAlt.rotationY = 0.0f;
        flipper.scopePosAlt.setWidth(32);
        flipper.scopePosAlt.setHeight(32);
        flipper.scopePosAlt.setSize(32, 32);
        // A 128x64 box centred on the origin and then moved to strideY - viewHeight/2 vertically;
        // the label takes its width of 128 and two thirds of its height, which truncates to 42.
        RectF oldRect = new RectF(0.0f, 0.0f, 128.0f, 64.0f);
        oldRect.offset(-oldRect.width() / 2.0f, -oldRect.height() / 2.0f);
        oldRect.offset(0.0f, flipper.strideY - flipper.viewHeight / 2.0f);
        flipper.centerer = new TextLabel();
        flipper.centerer.resize((int) oldRect.width(), (int) oldRect.height());
        flipper.centerer.setPosition(0.0f, 0.0f);
        flipper.centerer.setWidth((int) oldRect.width());
        flipper.centerer.setHeight((int) ((oldRect.height() * 2.0f) / 3.0f));
        TextLabel label = flipper.centerer;
        // Each property below is compared first, so the label redraws only when a value really
        // changes; alpha 100 of 255 gives a roughly 39% opaque white background.
        int bgColor = Color.argb(100, 255, 255, 255);
        if (label.backgroundColor != bgColor) {
            label.backgroundColor = bgColor;
            label.redraw();
        }
        TextLabel label2 = flipper.centerer;
        // -1 is 0xFFFFFFFF, opaque white, in ARGB.
        if (label2.textColor != -1) {
            label2.textColor = -1;
            label2.paint.setColor(-1);
            label2.redraw();
        }
        TextLabel label3 = flipper.centerer;
        if (label3.textSize != 30.0f) {
            label3.textSize = 30.0f;
            label3.paint.setTextSize(30.0f);
            label3.redraw();
        }
        TextLabel label4 = flipper.centerer;
        // Calling equals on label4.text requires the new label's text to be non-null.
        if (!label4.text.equals("3")) {
            label4.text = "3";
            label4.redraw();
        }
        flipper.midY = flipper.viewHeight / 2.0f - flipper.strideY;
        // A full-width bar 5 pixels high, first shifted up by its own height and then by strideY +
        // 5 - viewHeight/2; with viewHeight 1000 and strideY 100 it spans y -400 to -395.
        flipper.scrollBar = new RectF(0.0f, 0.0f, flipper.viewWidth, 5.0f);
        flipper.scrollBar.offset(0.0f, -flipper.scrollBar.height());
        flipper.scrollBar.offset(0.0f, flipper.strideY + 5.0f - flipper.viewHeight / 2.0f);
        flipper.scrollPulse = new PulseRect(flipper.scrollBar);
        PulseRect scrollPulse = flipper.scrollPulse;
        // Colour components are in the 0 to 1 range that GL uses.
        scrollPulse.red = 0.0f;
        scrollPulse.green = 0.7372549f;
        scrollPulse.blue = 0.89411765f;
        // Applying the current edge and orientation again recomputes their geometry for the new
        // size.
        flipper.setEdge(flipper.edge);
        flipper.setOrientation(flipper.orientation);
        // Four edge strips in screen pixels with y pointing down: left (strideX wide), top
        // (strideY tall), right and bottom; the index matches edge.index, and onTouchEvent tests
        // raw touch coordinates against these rectangles.
        flipper.pageBounds = new RectF[4];
        flipper.pageBounds[0] = new RectF(0.0f, 0.0f, flipper.strideX, flipper.viewHeight);
        flipper.pageBounds[1] = new RectF(0.0f, 0.0f, flipper.viewWidth, flipper.strideY);
        flipper.pageBounds[2] = new RectF(flipper.viewWidth - flipper.strideX, 0.0f,
                flipper.viewWidth, flipper.viewHeight);
        flipper.pageBounds[3] = new RectF(0.0f, flipper.viewHeight - flipper.strideY,
                flipper.viewWidth, flipper.viewHeight);

        // Flip Y and center on origin so bounds match GL coordinate space
        for (int idx = 0; idx < 4; idx++) {
            // Copies convert to GL space for drawing by centring on the origin and negating y;
            // with a 1000x800 view and strideX 100, the left strip (0,0,100,800) becomes left
            // -500, right -400, top 400, bottom -400.
            RectF copy = new RectF(flipper.pageBounds[idx]);
            copy.offset(-flipper.viewWidth / 2.0f, -flipper.viewHeight / 2.0f);
            copy.top = -copy.top;
            copy.bottom = -copy.bottom;
            // indicators must already exist with at least four entries; only the copies go there,
            // so pageBounds stays in screen pixels.
            flipper.indicators[idx] = new PulseRect(copy);
        }
        // Re-enters the current flip state so its animation targets match the new geometry.
        if (!flipper.animating) {
            flipper.endFlip();
        } else {
            flipper.beginFlip();
        }
        flipper.needsLayout = true;
        bookView.setViewSize(width, height);
        DownloadManager.getInstance().addListener(bookView);

        // Restores grid mode when it was active before the resize; any other mode starts from the
        // new controller's default.
        if (previousMode == PageViewController.LayoutMode.GRID) {
            bookView.setLayoutMode(PageViewController.LayoutMode.GRID);
        }

        // Reset OpenGL viewport and projection
        gl.glViewport(0, 0, width, height);
        // A 90-degree field of view shows a half-height equal to the distance, and onDrawFrame
        // moves the scene back by viewHeight/2; with a height of 800, content at z -400 spans y
        // -400 to 400, so one unit is one pixel, and the aspect ratio does the same for x.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 90.0f, (float) width / height, 0.1f, 2000.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // A resize leaves pen and lock modes off, so a stroke in progress is not carried into the
        // new layout.
        penEnabled = false;
        inputLocked = false;
        drawing = false;
        eraseMode = false;
        // -1 differs from any valid page index, so the next single or spread frame treats the
        // current page as changed and loads it.
        bookView.pendingPage = -1;

        // Update the views on the UI thread
        if (previousMode != PageViewController.LayoutMode.GRID) {
            // This callback runs on the GL thread, so view changes are posted to the UI thread,
            // with a different task depending on whether grid mode was restored.
            activity.runOnUiThread(new ViewportUpdateTask(this, width, height));
        } else {
            activity.runOnUiThread(new ViewportInitTask(this, width, height));
        }
    }

    public int pendingPage;
    public Bitmap capturedBitmap;
    PageThumbnail screen;
    public LibraryBook bookInfo;
    /**
     * Volatile because the requesting thread sets it and the GL thread clears it.
     */
    private volatile boolean captureRequested = false;

    /** Blocks until the next render frame captures a bitmap. */
    public final Bitmap awaitCapture() {
        // Polls every 100 ms until onDrawFrame clears the flag and ignores interrupts; called on
        // the GL thread it would never return, since that thread must run the frame that clears
        // the flag.
        captureRequested = true;
        while (captureRequested) {
            try { Thread.sleep(100L); } catch (InterruptedException e) { }
        }
        // onDrawFrame stores the bitmap before it clears the volatile flag, so once the loop ends
        // this read sees the new bitmap.
        return capturedBitmap;
    }

    /**
     * Per frame: drains scroll or animation deltas, updates page states and zoom, and draws pages
     * under the scroll matrix; it then updates listeners, animates and draws the control strip and
     * overlays, and finally answers any pending capture.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(16384 | 256); // COLOR_BUFFER_BIT | DEPTH_BUFFER_BIT
        gl.glPushMatrix();
        // viewHeight/2 is integer division before the negation, so a height of 801 moves the
        // camera back by 400.
        gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);

        // --- Update page view for scrolling ---
        PageViewController view = bookView;
        gl.glPushMatrix();

        // The queues, the page array and the page-change bookkeeping are all handled under the
        // view.pages lock.
        synchronized (view.pages) {
            // Animation deltas: scroll in small increments
            if (!view.animDeltas.isEmpty()) {
                view.scrollDeltas.clear();
                try {
                    if (view.layoutMode != PageViewController.LayoutMode.GRID) {
                        // With direction 1, scrolling forward makes scrollX more negative, so with
                        // 10 pages and pageStep 500 the valid range is -4500 to 0; the other
                        // direction mirrors it as 0 to 4500.
                        boolean atBoundary;
                        if (!view.zooming) {
                            if (view.direction == 1) {
                                if (PageViewController.scrollX > 0.0f) {
                                    atBoundary = true;
                                } else {
                                    atBoundary = PageViewController.scrollX < (view.pageSource.getPageCount() - 1) * -PageViewController.pageStep;
                                }
                            } else if (PageViewController.scrollX < 0.0f) {
                                atBoundary = true;
                            } else {
                                atBoundary = PageViewController.scrollX > (view.pageSource.getPageCount() - 1) * PageViewController.pageStep;
                            }
                            // Once outside the range, the animation is dropped and the view snaps
                            // to a page instead of going on.
                            if (atBoundary) {
                                view.animDeltas.clear();
                                view.snapToPage();
                            }
                        }
                    } else if (view.isAtBoundary()) {
                        view.animDeltas.clear();
                        view.snapToPage();
                    }
                    // After a boundary clear, remove(0) throws IndexOutOfBoundsException, which is
                    // caught, so no delta is applied that frame.
                    Float[] delta = (Float[])view.animDeltas.remove(0);
                    PageViewController.scrollX += delta[0];
                    PageViewController.scrollY += delta[1];
                } catch (IndexOutOfBoundsException e) { }
            } else {
                // Drag deltas: queue-based smooth scrolling
                while (!view.scrollDeltas.isEmpty()) {
                    float dx, dy;
                    dx = 0.0f;
                    dy = 0.0f;
                    // If removing a delta fails, dx and dy stay 0 and that pass moves nothing.
                    try {
                        Float[] d = view.scrollDeltas.remove(0);
                        dx = d[0];
                        dy = d[1];
                    } catch (IndexOutOfBoundsException e) { }
                    // Each delta is capped just under half a page step; with pageStep 500, a dx of
                    // 300 becomes 249, so one drag event can never pass the centring threshold of
                    // the next page.
                    if (Math.abs(dx) >= PageViewController.pageStep / 2) {
                        if (dx > 0.0f) {
                            dx = PageViewController.pageStep / 2 - 1;
                        } else {
                            dx = -PageViewController.pageStep / 2 + 1;
                        }
                    }
                    if (view.layoutMode != PageViewController.LayoutMode.GRID) {
                        // Non-grid: clamp at first/last page
                        float maxScroll;
                        // Spread mode scrolls by two-page spreads, so 9 pages give a maximum index
                        // of 4 through integer division; other modes use count - 1.
                        if (view.layoutMode == PageViewController.LayoutMode.SPREAD) {
                            maxScroll = view.pageSource.getPageCount() / 2;
                        } else {
                            maxScroll = view.pageSource.getPageCount() - 1;
                        }
                        // Allow bounce at boundaries
                        boolean atStart = (PageViewController.scrollX > 0.0f && dx > 0.0f) || (PageViewController.scrollX < -PageViewController.pageStep * maxScroll && dx < 0.0f);
                        boolean atEnd = (PageViewController.scrollX > PageViewController.pageStep * maxScroll && dx > 0.0f) || (PageViewController.scrollX < 0.0f && dx < 0.0f);
                        if ((view.direction == 1 && atStart) || (view.direction == -1 && atEnd)) {
                            if (view.zooming) {
                                PageViewController.scrollX += dx;
                            } else {
                                // Bounce damping
                                PageViewController.scrollX += PageViewController.pageStep * dx / 2.0f / view.viewWidth;
                            }
                            PageViewController.scrollY += dy;
                        } else {
                            PageViewController.scrollX += dx;
                            PageViewController.scrollY += dy;
                        }
                    } else {
                        // Grid: vertical scrolling with bounce at top/bottom
                        int rowCount = view.pageSource.getPageCount() / (view.gridColumns << 1) + 2;
                        float scaledRows = rowCount * view.pageHeight;
                        // Moving out past the top or the bottom divides dy by viewHeight, so in a
                        // 1000-pixel view a 50-pixel drag moves 0.05.
                        if (PageViewController.scrollY >= 0.0f && dy >= 0.0f
                                || PageViewController.scrollY - view.viewHeight <= -scaledRows && dy <= 0.0f) {
                            PageViewController.scrollY += dy / view.viewHeight;
                        } else {
                            PageViewController.scrollY += dy;
                        }
                    }
                }
            }

            // After 20 idle frames in continuous mode, switch to single or spread layout
            if (view.animDeltas.isEmpty() && view.scrollDeltas.isEmpty()
                    && view.layoutMode == PageViewController.LayoutMode.CONTINUOUS
                    && !view.touching) {
                // flipDirection counts idle frames here; any activity resets it to 0, and after
                // the switch the mode is no longer continuous, so the switch happens once per idle
                // stretch.
                view.flipDirection++;
                if (view.flipDirection == 20) {
                    // Portrait settles into single-page mode and landscape into spread mode.
                    if (view.viewHeight > view.viewWidth) {
                        view.setLayoutMode(PageViewController.LayoutMode.SINGLE);
                    } else {
                        view.setLayoutMode(PageViewController.LayoutMode.SPREAD);
                    }
                    view.flingCount = 0.0f;
                }
            } else {
                view.flipDirection = 0;
            }

            // Compute visible page range and update positions (unless zooming)
            if (!view.zooming) {
                // Sets firstVisible and lastVisible, which bound every page loop below in this
                // frame.
                view.computeVisibleRange();
                view.updatePageSlots(new GL10[]{gl});
                if (view.layoutMode != PageViewController.LayoutMode.GRID) {
                    for (int idx = view.firstVisible; idx <= view.lastVisible; idx++) {
                        GlPage page = view.pages[idx];
                        // dist is the viewport's position along the page axis. A page within half
                        // a step of its base is centred; for example, with pageStep 1000 and base
                        // 2000, dist 1600 to 2400 centres it, 1200 sends it out to the right and
                        // 2600 to the left.
                        float dist = -PageViewController.scrollX;
                        float base = page.basePosition;
                        if (dist <= PageViewController.pageStep / 2 + base
                                && dist >= base - PageViewController.pageStep / 2) {
                            page.state = GlPageBase.PageStateValue.CENTERING;
                        } else if (dist < base - PageViewController.pageStep / 2) {
                            page.state = GlPageBase.PageStateValue.MOVE_RIGHT_OUT;
                        } else if (dist > PageViewController.pageStep / 2 + base) {
                            page.state = GlPageBase.PageStateValue.MOVE_LEFT_OUT;
                        }

                        // Animate page sliding off-screen
                        if (page.state == GlPageBase.PageStateValue.MOVE_RIGHT_OUT) {
                            // States move to parked or idle only once the page's current posX,
                            // posY and posZ equal exactly the targets assigned here.
                            page.setPosition(PageViewController.animSpeed + base, 0.0f);
                            page.y = -PageViewController.animDelay;
                            page.z = PageViewController.animOffset;
                            if (page.posX == PageViewController.animSpeed + base
                                    && page.posY == -PageViewController.animDelay
                                    && page.posZ == PageViewController.animOffset) {
                                page.state = GlPageBase.PageStateValue.PARKED_RIGHT;
                            }
                        } else if (page.state == GlPageBase.PageStateValue.MOVE_LEFT_OUT) {
                            page.setPosition(-PageViewController.animSpeed + base, 0.0f);
                            page.y = PageViewController.animDelay;
                            page.z = PageViewController.animOffset;
                            if (page.posX == -PageViewController.animSpeed + base
                                    && page.posY == PageViewController.animDelay
                                    && page.posZ == PageViewController.animOffset) {
                                page.state = GlPageBase.PageStateValue.PARKED_LEFT;
                            }
                        } else if (page.state == GlPageBase.PageStateValue.CENTERING) {
                            page.setPosition(base, 0.0f);
                            page.y = 0.0f;
                            page.z = 0.0f;
                            if (page.posX == base
                                    && page.posY == 0.0f
                                    && page.posZ == 0.0f) {
                                page.state = GlPageBase.PageStateValue.IDLE;
                            }
                        }
                    }
                }
                // Each visible page is updated after its state and targets are set, so the new
                // targets apply in this frame.
                for (int vi = view.firstVisible; vi <= view.lastVisible; vi++) {
                    view.pages[vi].update();
                }
            } else {
                // Zoom mode -- just update visible pages
                for (int vi = view.firstVisible; vi <= view.lastVisible; vi++) {
                    view.pages[vi].update();
                }
            }

            // Interpolate zoom scale and adjust scroll to keep focus point stable
            if (PageViewController.fitScale != PageViewController.zoomScale && view.scaleChanged) {
                // The focus offset term is removed at the old scale and added back at the eased
                // scale. With the focus 100 pixels right of centre, a scale of 0.5 gives a term of
                // 100 and 0.8 gives 25, so scrollX moves by -75 and the focused point stays put.
                PageViewController.scrollX -= (view.focusX - view.viewWidth / 2) * (1.0f - PageViewController.fitScale) / PageViewController.fitScale;
                PageViewController.scrollY -= (view.focusY - view.viewHeight / 2) * (1.0f - PageViewController.fitScale) / PageViewController.fitScale;
                PageViewController.fitScale = PageViewController.easeTowardsFine(PageViewController.fitScale, PageViewController.zoomScale);
                PageViewController.scrollX += (view.focusX - view.viewWidth / 2) * (1.0f - PageViewController.fitScale) / PageViewController.fitScale;
                PageViewController.scrollY += (view.focusY - view.viewHeight / 2) * (1.0f - PageViewController.fitScale) / PageViewController.fitScale;
            } else {
                // Without a pending focus change the scale still eases toward zoomScale, but the
                // scroll is not corrected.
                PageViewController.fitScale = PageViewController.easeTowardsFine(PageViewController.fitScale, PageViewController.zoomScale);
            }

            // Apply zoom scale and scroll position to GL modelview
            gl.glScalef(PageViewController.fitScale, PageViewController.fitScale, 1.0f);
            // scrollY is applied with the opposite sign to scrollX.
            gl.glTranslatef(PageViewController.scrollX, -PageViewController.scrollY, 0.0f);

            // Draw visible pages in back-to-front order
            try {
                // Spread and grid pages are drawn in plain index order, each with its links (when
                // the flag is set) and overlays.
                if (view.layoutMode != PageViewController.LayoutMode.CONTINUOUS && view.layoutMode != PageViewController.LayoutMode.SINGLE) {
                    for (int idx = view.firstVisible; idx <= view.lastVisible; idx++) {
                        view.pages[idx].draw(gl);
                        if (ControlPanel.pageOffsetFlag) {
                            view.pages[idx].drawLinks(gl);
                        }
                        view.pages[idx].drawOverlays(gl);
                    }
                } else {
                    // Continuous/Single: draw the side pages first, center page last
                    int center = view.computeCenterIndex();
                    for (int idx = view.lastVisible; idx > center; idx--) {
                        view.pages[idx].draw(gl);
                        // When rotated, side pages are drawn bare, without links or overlays.
                        if (!view.rotated) {
                            if (ControlPanel.pageOffsetFlag) {
                                view.pages[idx].drawLinks(gl);
                            }
                            view.pages[idx].drawOverlays(gl);
                        }
                    }
                    for (int idx = view.firstVisible; idx < center; idx++) {
                        view.pages[idx].draw(gl);
                        if (!view.rotated) {
                            if (ControlPanel.pageOffsetFlag) {
                                view.pages[idx].drawLinks(gl);
                            }
                            view.pages[idx].drawOverlays(gl);
                        }
                    }
                    // A rotated single page is drawn without links or overlays as well; every
                    // other case gets both.
                    if (view.layoutMode == PageViewController.LayoutMode.SINGLE && view.rotated) {
                        view.pages[center].draw(gl);
                    } else {
                        view.pages[center].draw(gl);
                        if (ControlPanel.pageOffsetFlag) {
                            view.pages[center].drawLinks(gl);
                        }
                        view.pages[center].drawOverlays(gl);
                    }
                }
            } catch (Exception e) { }

            // Reset page states in continuous/grid mode
            if (view.isPdf && (view.layoutMode == PageViewController.LayoutMode.CONTINUOUS
                    || view.layoutMode == PageViewController.LayoutMode.GRID)) {
                // For PDFs in continuous or grid mode, page states are reset on every frame.
                view.resetPageStates();
            }

            // Clear the state of pages other than the shown ones
            if (view.isPdf && (view.layoutMode == PageViewController.LayoutMode.SINGLE
                    || view.layoutMode == PageViewController.LayoutMode.SPREAD)) {
                // Only the current page keeps its effect and dirty flag; the cast requires every
                // non-null page here to be an AnimatedSprite.
                if (view.layoutMode == PageViewController.LayoutMode.SINGLE) {
                    for (int idx = view.firstVisible; idx <= view.lastVisible; idx++) {
                        GlPage page = view.pages[idx];
                        if (page != null && idx != view.currentPage) {
                            AnimatedSprite anim = (AnimatedSprite)page;
                            anim.effect = null;
                            anim.paused = false;
                            anim.bitmapDirty = false;
                            ((AnimatedSprite)page).bitmapDirty = false;
                        }
                    }
                } else if (view.layoutMode == PageViewController.LayoutMode.SPREAD) {
                    // In spread mode, the left and right pages of the current spread are both
                    // kept.
                    int leftIdx = view.getLeftPageIndex();
                    int rightIdx = view.getRightPageIndex();
                    for (int idx = view.firstVisible; idx <= view.lastVisible; idx++) {
                        GlPage page = view.pages[idx];
                        if (page != null && idx != leftIdx && idx != rightIdx) {
                            AnimatedSprite anim = (AnimatedSprite)page;
                            anim.effect = null;
                            anim.paused = false;
                            anim.bitmapDirty = false;
                            ((AnimatedSprite)page).bitmapDirty = false;
                        }
                    }
                }
            }

            // Handle page change for single/spread mode
            if (view.layoutMode == PageViewController.LayoutMode.SINGLE) {
                // pendingPage records the last page handled, so this block runs once per page
                // change: PDFs reset and store the page info, and other books ask PageLoader for
                // the page.
                if (view.pendingPage != view.currentPage) {
                    view.pendingPage = view.currentPage;
                    if (view.isPdf) {
                        view.resetPageStates();
                        view.storePageInfo();
                    } else {
                        PageLoader.getInstance().requestPage(view.pendingPage);
                    }
                }
                // Toggle the color button depending on the current page's state
                if (view.pages[view.currentPage] != null && !view.pages[view.currentPage].bitmapDirty) {
                    if (view.activity.colorBtn.isEnabled()) {
                        ControlPanel viewActivity = view.activity;
                        viewActivity.runOnUiThread(new NavigatorEnableTask(viewActivity));
                    }
                } else {
                    if (!view.activity.colorBtn.isEnabled()) {
                        ControlPanel viewActivity = view.activity;
                        viewActivity.runOnUiThread(new NavigatorDisableTask(viewActivity));
                    }
                }
            } else if (view.layoutMode == PageViewController.LayoutMode.SPREAD) {
                if (view.pendingPage != view.currentPage) {
                    view.pendingPage = view.currentPage;
                    int leftIdx = view.getLeftPageIndex();
                    int pageToLoad;
                    // A left index of -1 means the spread has no left page, so the right page is
                    // requested instead.
                    if (leftIdx != -1) {
                        pageToLoad = leftIdx;
                    } else {
                        pageToLoad = view.getRightPageIndex();
                    }
                    if (view.isPdf) {
                        view.resetPageStates();
                        view.storeSpreadState();
                    } else {
                        PageLoader.getInstance().requestPage(pageToLoad);
                    }
                }
            }
        }

        // Pops the scroll and zoom matrix, so the control strip below is placed without page
        // scrolling.
        gl.glPopMatrix();

        synchronized (view.renderer) {

            // Update the scope state from the page loader in single/spread modes
            if (view.layoutMode == PageViewController.LayoutMode.SINGLE || view.layoutMode == PageViewController.LayoutMode.SPREAD) {
                // For PDFs in single or spread mode, the loader's waiting flag sets tapEnabled and
                // posts the matching UI task on every frame.
                if (view.isPdf) {
                    if (!PageLoader.getInstance().waiting) {
                        view.renderer.tapEnabled = false;
                        ControlPanel viewActivity = view.activity;
                        viewActivity.runOnUiThread(new TouchLockOffTask(viewActivity));
                    } else {
                        view.renderer.tapEnabled = true;
                        ControlPanel viewActivity = view.activity;
                        viewActivity.runOnUiThread(new ActivityTask(viewActivity));
                    }
                }
            }

            // Notify position listeners when scroll changes
            if (view.allowScroll) {
                // currentPage is recomputed from the scroll position on each frame that allows
                // scrolling, before listeners are told about it.
                view.currentPage = view.computeCenterIndex();
                for (int li = 0; li < view.pageHistory.size(); li++) {
                    PageViewController.PositionListener listener = (PageViewController.PositionListener)view.pageHistory.get(li);

                    if (view.layoutMode != PageViewController.LayoutMode.SINGLE && view.layoutMode != PageViewController.LayoutMode.CONTINUOUS) {
                        // A spread index doubles to a page index clamped to 0..count-1; with 9
                        // pages, spread 5 gives 10, which becomes 8. The flipper and the listener
                        // get the same value.
                        int spreadIndex = view.currentPage << 1;
                        if (spreadIndex > view.pageSource.getPageCount() - 1) {
                            spreadIndex = view.pageSource.getPageCount() - 1;
                        }
                        if (spreadIndex < 0) {
                            spreadIndex = 0;
                        }
                        view.renderer.setCurrentPage(spreadIndex);
                        spreadIndex = view.currentPage << 1;
                        if (spreadIndex > view.pageSource.getPageCount() - 1) {
                            spreadIndex = view.pageSource.getPageCount() - 1;
                        }
                        if (spreadIndex < 0) {
                            spreadIndex = 0;
                        }
                        listener.onPositionChanged(spreadIndex);
                    } else {
                        view.renderer.setCurrentPage(view.currentPage);
                        listener.onPositionChanged(view.currentPage);
                    }
                }
                // The page label is updated once per frame, after every listener has been
                // notified.
                view.updatePageLabel(view.currentPage);
            }
        }

        // --- Draw page control overlays (indicators, icons) ---

        // Smooth approach margin/offset to target
        PageFlipper pc = pageControls;
        // Margins and offsets approach their targets a little on each frame rather than jumping,
        // and topBias decays toward 0.
        if (pc.midLineW != pc.offsetX) {
            pc.midLineW = PageFlipper.approach(pc.midLineW, pc.offsetX);
        }
        if (pc.midLineH != pc.offsetY) {
            pc.midLineH = PageFlipper.approach(pc.midLineH, pc.offsetY);
        }
        if (pc.topBias != 0.0f) {
            pc.topBias = PageFlipper.approach(pc.topBias, 0.0f);
        }

        // The inner synchronized on the same lock below is reentrant, so it nests without
        // blocking.
        synchronized (pc.pageViewsLock) {
            // Draw edge indicators (all sides if tapped, else active edge)
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            // While tapped, all four edge indicators are drawn; otherwise only the active edge's
            // one is.
            if (pc.tapped) {
                for (int idx = 0; idx < pc.indicators.length; idx++) {
                    pc.indicators[idx].draw(gl);
                }
            } else {
                pc.indicators[pc.edge.index].draw(gl);
            }
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            gl.glScalef(pc.baseScale, pc.baseScale, 1.0f);
            gl.glPopMatrix();

            // Smooth scroll for control strip
            synchronized (pc.pageViewsLock) {
                // As with the page view, scroll steps run one per frame and drop drag steps; at an
                // edge the steps are rebuilt and the first rebuilt step, if any, is applied at
                // once.
                if (!pc.scrollSteps.isEmpty()) {
                    pc.dragSteps.clear();
                    try {
                        if (pc.isAtEdge()) {
                            pc.scrollSteps.clear();
                            pc.buildScrollSteps();
                        }
                        Float[] d = (Float[])pc.scrollSteps.remove(0);
                        pc.scrollX += d[0];
                        pc.scrollY += d[1];
                    } catch (IndexOutOfBoundsException e) { }
                } else {
                    while (!pc.dragSteps.isEmpty()) {
                        float dx, dy;
                        dx = 0.0f;
                        dy = 0.0f;
                        try {
                            Float[] d = (Float[])pc.dragSteps.remove(0);
                            dx = d[0];
                            dy = d[1];
                        } catch (IndexOutOfBoundsException e) { }
                        // Determine page count for clamping
                        ListItemBinder src = pc.pageSource;
                        // The maximum scroll index is one less than the slot count; 6 slots give
                        // 5, so a horizontal strip spans -5 * strideX to 0.
                        int pageCount = src.model.priority == 0 ? src.visibleNames.size()
                                : src.model.priority + 1;
                        pageCount--;
                        float maxScroll = pageCount;
                        boolean atStart = (pc.scrollX > 0.0f && dx > 0.0f) || (pc.scrollX < -pc.strideX * maxScroll && dx < 0.0f);
                        boolean atEnd = (pc.scrollX > pc.strideX * maxScroll && dx > 0.0f) || (pc.scrollX < 0.0f && dx < 0.0f);
                        if (pc.orientation == PageFlipper.Orientation.HORIZONTAL) {
                            if ((pc.direction == 1 && atStart) || (pc.direction == -1 && atEnd)) {
                                // The horizontal overscroll damping scales dx by strideX / (2 *
                                // viewWidth).
                                pc.scrollX += pc.strideX * dx / 2.0f / pc.viewWidth;
                                pc.scrollY += dy;
                            } else {
                                pc.scrollX += dx;
                                pc.scrollY += dy;
                            }
                        } else {
                            // offset is how many strideX lengths fit in viewHeight, truncated;
                            // 1000 / 120 gives 8, and the bottom limit is -strideY times (slot
                            // count - offset).
                            int offset = (int)(viewHeight / pc.strideX);
                            if ((pc.scrollY >= 0.0f && dy >= 0.0f)
                                    || (pc.scrollY < -pc.strideY * ((src.model.priority == 0 ? src.visibleNames.size() : src.model.priority + 1) - offset) && dy <= 0.0f)) {
                                pc.scrollX += dx;
                                // The vertical overscroll damping scales dy by strideY / (2 *
                                // viewHeight).
                                pc.scrollY += pc.strideY * dy / 2.0f / viewHeight;
                            } else {
                                pc.scrollX += dx;
                                pc.scrollY += dy;
                            }
                        }
                    }
                }
                // Approach target scale
                if (pc.baseScale != pc.scaleFactor) {
                    // Each frame closes 10% of the remaining gap, going from 1 toward 2 as 1.1,
                    // 1.19 and 1.271. It snaps to the target when a step is under 1e-5, makes no
                    // change or would overshoot, so it always settles exactly.
                    float current = pc.baseScale;
                    float target = pc.scaleFactor;
                    float next;
                    if (current == target) {
                        next = target;
                    } else {
                        next = (target - current) * 0.1f + current;
                        if (Math.abs(next - current) < 1.0E-5f) {
                            next = target;
                        }
                        if (next == current
                                || (current > target && next < target)
                                || (current < target && next > target)) {
                            next = target;
                        }
                    }
                    pc.baseScale = next;
                }
            }

            // Update animations on all control elements
            pc.leftArrowPos.update();
            pc.rightArrowPos.update();
            pc.unlockPos.update();
            pc.centerer.update();
            pc.scrollPulse.update();
            pc.indicators[pc.edge.index].update();
            pc.scopePos.update();
            pc.scopePosAlt.update();

            // Recompute the visible range unless the user is dragging
            if (!pc.dragging) {
                pc.clampRange();
            }

            // The loop below indexes pageViews from firstVisible to lastVisible, which loadPages
            // prepares when there are slots.
            if (pc.pageViews.length != 0) {
                pc.loadPages();
            }

            // Draw page control icons and labels
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            // Places the strip at its smoothed margins plus scroll, with half a stride added to
            // centre the first item; y terms are negated for GL's upward axis.
            gl.glTranslatef(
                    pc.midLineW + pc.scrollX + pc.strideX / 2.0f,
                    -pc.midLineH - pc.scrollY - pc.strideY / 2.0f,
                    0.0f);
            gl.glScalef(pc.baseScale, pc.baseScale, 1.0f);

            // Draw visible page control items
            for (int vi = pc.firstVisible; vi <= pc.lastVisible; vi++) {
                pc.pageViews[vi].update();
                pc.pageViews[vi].draw(gl);
            }
            gl.glPopMatrix();
        }

        // Pops the camera matrix pushed at the start of the frame.
        gl.glPopMatrix();

        // Draw overlay controls
        if (!pc.animating) {
            // Page indicator label
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            // Each overlay resets to identity and applies only the camera distance, so it stays
            // fixed on screen regardless of scroll or zoom.
            pc.centerer.draw(gl);
            gl.glPopMatrix();

            // Page control arrows
            if (pc.isRunning) {
                gl.glPushMatrix();
                gl.glLoadIdentity();
                gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
                pc.leftArrowPos.draw(gl);
                gl.glPopMatrix();
            }
            if (pc.isRunning) {
                gl.glPushMatrix();
                gl.glLoadIdentity();
                gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
                pc.rightArrowPos.draw(gl);
                gl.glPopMatrix();
            }
        } else {
            // Fade out label when animating
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            // Alpha is 1 / (refreshCount * 0.08): at 0 it is infinite and clamps to 1, at 25 it is
            // 0.5 and at 59 about 0.21, and from 60 onward the label is fully transparent.
            if (pc.refreshCount == 60) {
                gl.glColor4f(1.0f, 1.0f, 1.0f, 0.0f);
            } else {
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f / (pc.refreshCount * 0.08f));
                pc.refreshCount++;
            }
            pc.centerer.draw(gl);
            // Restores opaque white so later draws are not tinted by the fade.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glPopMatrix();
        }

        // Draw progress bar
        if (pc.hasEpub) {
            gl.glPushMatrix();
            gl.glLoadIdentity();
            // Because the translate comes before the scale, x maps to p * x - width / 2; with
            // width 1000 and fileFormatCode 40, the bar spans -500 to -100 and grows from the left
            // edge.
            gl.glTranslatef(-pc.scrollBar.width() / 2.0f, 0.0f, -pc.viewHeight / 2.0f);
            gl.glScalef(pc.fileFormatCode / 100.0f, 1.0f, 1.0f);
            pc.scrollPulse.alpha = 1.0f;
            pc.scrollPulse.draw(gl);
            gl.glPopMatrix();
        }

        // Draw unlock icon
        if (pc.scopeVisible && pc.tapEnabled && !ControlPanel.freeReading) {
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, -viewHeight / 2);
            pc.unlockPos.draw(gl);
            gl.glPopMatrix();
        }

        gl.glPopMatrix();

        // Screen capture: read GL pixels into bitmap (flip vertically, swap red and blue)
        if (captureRequested) {
            // Each int from glReadPixels holds bytes R, G, B, A, which on a little-endian device
            // reads as 0xAABBGGRR.
            int w = viewWidth;
            int h = viewHeight;
            int[] raw = new int[w * h];
            int[] flipped = new int[w * h];
            IntBuffer ibb = IntBuffer.wrap(raw);
            ((Buffer) ibb).position(0);
            gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ibb);
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int pixel = raw[row * w + col];
                    int r = pixel >> 16 & 0xff;
                    // GL rows start at the bottom, so source row 0 goes to the last bitmap row.
                    int addr = (h - row - 1) * w + col;
                    // Keeps alpha and green and swaps the low and third bytes, so 0xFF112233
                    // becomes 0xFF332211, the ARGB layout Bitmap expects.
                    flipped[addr] = ~0xff00ff & pixel | pixel << 16 & 0xff0000 | r;
                }
            }
            // RGB_565 drops alpha and cuts colour precision to 5, 6 and 5 bits.
            capturedBitmap = Bitmap.createBitmap(flipped, w, h, Bitmap.Config.RGB_565);
            // Cleared only after the bitmap is stored, which releases the thread waiting in
            // awaitCapture.
            captureRequested = false;
        }
    }

    /**
     * Returns true whenever pen mode is on or input is locked; otherwise it returns the chosen
     * gesture handler's result.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (penEnabled) {
            if (drawing) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentStroke = new PolylineTrace(
                            ((int[]) null)[0], ((int[]) null)[1],
                            bookView.computeCenterIndex(), bookInfo.title);

                    // Set pen style from the color panel settings
                    PolylineTrace trace = currentStroke;
                    // The pen width, colour and alpha are copied from the colour panel; paint
                    // alpha scales focusAlpha to 0..255, so 0.5 gives 127, while trace.alpha keeps
                    // the raw value.
                    float width = activity.colorPanel.focusWidth;
                    trace.paint.setStrokeWidth(width);
                    trace.lineWidth = width;
                    trace = currentStroke;
                    int color = activity.colorPanel.focusColor;
                    trace.paint.setColor(color);
                    trace.color = color;
                    trace = currentStroke;
                    float alpha = activity.colorPanel.focusAlpha;
                    trace.paint.setAlpha((int)(alpha * 255.0f));
                    trace.alpha = alpha;

                    // Every point is added while holding the stroke's own lock, the same lock
                    // taken for each later point.
                    synchronized (currentStroke) {
                        currentStroke.addPoint(bookView.screenToPage(event.getX(), event.getY()));
                    }

                    // Attach the stroke to the current page's overlays
                    PageViewController view = bookView;
                    PolylineTrace overlay = currentStroke;
                    int center = view.computeCenterIndex();
                    GlPage page = view.pages[center];
                    // The overlay list is created on first use, and the stroke is added at once so
                    // drawOverlays shows it as it is drawn.
                    page.overlaysLoaded = true;
                    if (page.overlays == null) {
                        page.overlays = new ArrayList();
                    }
                    synchronized (page.overlays) {
                        page.overlays.add(overlay);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Continue the stroke
                    synchronized (currentStroke) {
                        currentStroke.addPoint(bookView.screenToPage(event.getX(), event.getY()));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // End the stroke: add the last point, then save or erase
                    synchronized (currentStroke) {
                        currentStroke.addPoint(bookView.screenToPage(event.getX(), event.getY()));
                    }

                    // The eraser stroke is taken off the page and used only to find the strokes it
                    // overlaps.
                    if (eraseMode) {
                        // Remove the eraser stroke from the overlay list
                        PageViewController view = bookView;
                        PolylineTrace overlay = currentStroke;
                        GlPage page = view.pages[view.computeCenterIndex()];
                        page.removeOverlay(overlay);

                        // Find saved strokes that the eraser stroke overlaps
                        view = bookView;
                        overlay = currentStroke;
                        List hits = view.pages[view.computeCenterIndex()].findOverlapping(overlay);
                        // findOverlapping can return null, in which case no database work happens.
                        if (hits != null) {
                            // Remove the overlapping strokes from the PenMark table
                            PenMarkTable db = new PenMarkTable();
                            // All deletes share one transaction; each row is matched by book
                            // label, page index and encoded point string, and a failed delete is
                            // caught without ending the loop.
                            DatabaseHolder.getDatabase().beginTransaction();
                            Iterator iter = hits.iterator();
                            while (iter.hasNext()) {
                                PolylineTrace hit = (PolylineTrace)iter.next();
                                view = bookView;
                                page = view.pages[view.computeCenterIndex()];
                                page.removeOverlay(hit);
                                try {
                                    db.db.delete("PenMark",
                                            "bookSerialId=? and pageNumber=? and point=?",
                                            new String[]{hit.label,
                                                    String.valueOf(hit.index),
                                                    hit.encodePoints()});
                                } catch (Exception e) { }
                                finally {
                                    SQLiteDatabase.releaseMemory();
                                }
                                currentStroke = null;
                            }
                            DatabaseHolder.getDatabase().setTransactionSuccessful();
                            DatabaseHolder.getDatabase().endTransaction();
                        }
                        currentStroke = null;
                    } else {
                        // Save the new stroke to the PenMark table
                        PenMarkTable db = new PenMarkTable();
                        PolylineTrace t = currentStroke;
                        ContentValues cv = new ContentValues();
                        cv.put("bookSerialId", t.label);
                        cv.put("pageNumber", Integer.valueOf(t.index));
                        cv.put("pageWidth", Integer.valueOf(t.viewWidth));
                        cv.put("pageHeight", Integer.valueOf(t.viewHeight));
                        cv.put("penSize", Float.valueOf(t.lineWidth));
                        cv.put("penColor", Integer.valueOf(t.color));
                        cv.put("penAlpha", Float.valueOf(t.alpha / 255.0f));
                        cv.put("point", t.encodePoints());
                        try {
                            db.db.insertOrThrow("PenMark", null, cv);
                        } catch (Exception e) { }
                        finally {
                            SQLiteDatabase.releaseMemory();
                        }
                        cv.clear();
                        currentStroke = null;
                    }
                }
            }
            return true;
        }

        // Lock applies only when pen mode is off; pen events are handled above first.
        if (inputLocked) {
            return true;
        }

        // Touch routing: decide which gesture handler gets the event
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hitControl = false;
            PageFlipper pc = pageControls;
            // Check if touch lands on page control elements (arrows, edge bounds, scope icon)
            if (pc.leftArrowRect != null && pc.rightArrowRect != null && pc.pageBounds != null && pc.scopeRect != null && pc.scopeRectAlt != null) {

                // The scope icon is tested first; arrows and the active edge strip count only
                // while no flip animation is running.
                if (pc.prevRect.contains(event.getX(), event.getY()) && pc.scopeVisible && pc.tapEnabled) {
                    hitControl = true;
                } else if (!pc.animating) {
                    if (pc.leftArrowRect.contains(event.getX(), event.getY())) {
                        hitControl = true;
                    } else if (pc.rightArrowRect.contains(event.getX(), event.getY())) {
                        hitControl = true;
                    } else if (pc.pageBounds[pc.edge.index].contains(event.getX(), event.getY())) {
                        hitControl = true;
                    }
                }
            }
            // Control hits go to the page controls (0), everything else to the page view (1)
            activeSide = hitControl ? 0 : 1;
        }
        // Before the first surface change only pageControls is in the list, so a touch meant for
        // side 1 is consumed here.
        if (touchHandlers.size() > activeSide) {
            // Every action of the gesture, not only the down, is passed to the handler's onDown.
            return ((GestureListener)touchHandlers.get(activeSide)).onDown(event);
        }
        return true;
    }

    // PageViewController.PositionListener
    @Override
    public final void onPositionChanged(int position) {
        // Called from the frame loop on the GL thread, so the page selection is posted to the UI
        // thread.
        activity.runOnUiThread(new PageSelectTask(this, position));
    }

    /**
     * Calls Object's finalize and ignores any Throwable it raises.
     */
    @Override
    public final void finalize() {
        try {
            super.finalize();
        } catch (Throwable ignored) {
        }
    }

}
