/*
 * Draws the saved pen strokes of a two-page spread as a read-only LightPen. The constructor loads
 * the strokes for the left and right page indexes from PenMarkDao. draw places each page's strokes
 * with the same fitting, edge pinning, scaling and zoom as the spread's page image, then lets each
 * PenMark draw itself. Every editing, history and styling call does nothing, and every query
 * returns false.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class PageOverlay implements LightPen {
    private ArrayList leftItems;
    private ArrayList rightItems;
    /**
     * Set through SpreadView.setLeftPageSize and setRightPageSize, which share the same array with
     * the view. draw only checks these for null and takes the dimensions from the strokes instead.
     */
    float[] leftPageSize;
    float[] rightPageSize;

    @Override
    public final void onTouch(View view, MotionEvent event) {
    }

    @Override
    public final void draw(Canvas canvas, ReaderImageView view) {
        new RectTransforms();
        RectF drawableBounds = new RectF(0.0F, 0.0F, (float) view.getDrawable().getIntrinsicWidth(), (float) view.getDrawable().getIntrinsicHeight());
        RectF viewBounds = new RectF(0.0F, 0.0F, (float) view.getWidth(), (float) view.getHeight());
        RectF fittedRect = RectTransforms.fitCentered(drawableBounds, viewBounds);
        // Unlike MediaAreaLayer, there is no fallback to leftPageSize: the first stroke's
        // startIndex and endIndex are always used as the page width and height.
        if (this.leftPageSize != null && this.leftItems != null && !this.leftItems.isEmpty()) {
            canvas.save();
            float pageWidth = ((PenMark) this.leftItems.get(0)).startIndex;
            float pageHeight = ((PenMark) this.leftItems.get(0)).endIndex;
            new RectTransforms();
            RectF pageBounds = new RectF(0.0F, 0.0F, pageWidth, pageHeight);
            // getWidth() / 2 is integer division, so an odd view width loses half a pixel.
            RectF halfBounds = new RectF(0.0F, 0.0F, (float) (view.getWidth() / 2), (float) view.getHeight());
            RectF pageRect = RectTransforms.fitCentered(pageBounds, halfBounds);
            pageRect.offsetTo(fittedRect.left, fittedRect.top);
            Matrix matrix = new Matrix();
            // The page is scaled by fitted width over page width on both axes, moved to the pinned
            // corner, run through zoomMatrix and then through the canvas's prior matrix. The save
            // and restore around setMatrix keep later drawing unaffected.
            matrix.postScale(pageRect.width() / pageWidth, pageRect.width() / pageWidth);
            matrix.postTranslate(pageRect.left, pageRect.top);
            matrix.postConcat(new Matrix(view.zoomMatrix));
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            Iterator iterator = this.leftItems.iterator();

            while (iterator.hasNext()) {
                PenMark stroke = (PenMark) iterator.next();
                stroke.draw(canvas);
            }

            canvas.restore();
        }

        if (this.rightPageSize != null && this.rightItems != null && !this.rightItems.isEmpty()) {
            canvas.save();
            float pageWidth = ((PenMark) this.rightItems.get(0)).startIndex;
            float pageHeight = ((PenMark) this.rightItems.get(0)).endIndex;
            new RectTransforms();
            RectF pageBounds = new RectF(0.0F, 0.0F, pageWidth, pageHeight);
            RectF halfBounds = new RectF(0.0F, 0.0F, (float) (view.getWidth() / 2), (float) view.getHeight());
            RectF pageRect = RectTransforms.fitCentered(pageBounds, halfBounds);
            // The right page sits flush with the right edge of the fitted spread: its left edge is
            // fittedRect.right minus the fitted page width.
            pageRect.offsetTo(fittedRect.right - pageRect.width(), fittedRect.top);
            Matrix matrix = new Matrix();
            matrix.postScale(pageRect.width() / pageWidth, pageRect.width() / pageWidth);
            matrix.postTranslate(pageRect.left, pageRect.top);
            matrix.postConcat(new Matrix(view.zoomMatrix));
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            Iterator iterator = this.rightItems.iterator();

            while (iterator.hasNext()) {
                PenMark stroke = (PenMark) iterator.next();
                stroke.draw(canvas);
            }

            canvas.restore();
        }

    }

    /**
     * undo and redo do nothing, which matches canUndo and canRedo returning false.
     */
    @Override
    public final void undo() {
    }

    @Override
    public final void redo() {
    }

    @Override
    public final boolean canUndo() {
        return false;
    }

    @Override
    public final boolean canRedo() {
        return false;
    }

    @Override
    public final void clearAll() {
    }

    @Override
    public final void clearHistory() {
    }

    @Override
    public final void cancelStroke() {
    }

    /**
     * Ignores the stroke; the stroke lists are filled only by the constructor.
     */
    @Override
    public final void removeStroke(PenMark stroke) {
    }

    @Override
    public final void addStroke(PenMark stroke) {
    }

    /**
     * Returns false even when no strokes were loaded.
     */
    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final void setColor(int color) {
    }

    @Override
    public final void setAlpha(float alpha) {
    }

    @Override
    public final void setStrokeWidth(int width) {
    }

    @Override
    public final void setStrokeType(PenMark.StrokeType style) {
    }

    @Override
    public final void setEraserMode(boolean enabled) {
    }

    @Override
    public final boolean isEraserMode() {
        return false;
    }

    public PageOverlay(LibraryBook document, int leftPageIndex, int rightPageIndex) {
        // A null result from findByPage becomes an empty list, which draw treats as nothing to
        // show for that page.
        this.leftItems = (new PenMarkDao()).findByPage(document.title, leftPageIndex);
        if (this.leftItems == null) {
            this.leftItems = new ArrayList();
        }

        this.rightItems = (new PenMarkDao()).findByPage(document.title, rightPageIndex);
        if (this.rightItems == null) {
            this.rightItems = new ArrayList();
        }
    }
}
