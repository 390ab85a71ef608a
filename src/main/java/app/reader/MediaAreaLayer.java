/*
 * Draws the media areas of a two-page spread over the page image and finds which area a touch
 * lands on. Both draw and hitTest build the same transform for each page. The page is fitted into
 * half the view width and pinned to the left or right edge of the fitted drawable. It is then
 * scaled on both axes by fitted width over page width and passed through the view's zoomMatrix.
 * draw also adds the canvas's existing matrix and paints a thumbnail and an outline for each area,
 * while hitTest maps each area's bounds to view coordinates and returns the first one that holds
 * the point.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaAreaLayer implements StrokeRenderer {
    private LibraryBook document;
    private int pageIndex;
    /**
     * Each page is skipped in both draw and hitTest while its list is null or empty.
     */
    ArrayList leftMediaAreas;
    ArrayList rightMediaAreas;

    public MediaAreaLayer(LibraryBook document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void draw(Canvas canvas, ReaderImageView readerContainer) {
        SpreadView spreadView = (SpreadView) readerContainer;
        // One blue, anti-aliased stroke paint serves both for the outline of every area and for
        // the fallback when no bitmap can be shown.
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        new RectTransforms();
        // fittedRect is where RectTransforms.fitCentered places the whole spread drawable inside
        // the view; the left page is pinned to its top-left corner and the right page to its
        // top-right.
        RectF drawableRect = new RectF(0.0F, 0.0F, (float) spreadView.getDrawable().getIntrinsicWidth(), (float) spreadView.getDrawable().getIntrinsicHeight());
        RectF containerRect = new RectF(0.0F, 0.0F, (float) spreadView.getWidth(), (float) spreadView.getHeight());
        RectF fittedRect = RectTransforms.fitCentered(drawableRect, containerRect);
        // The left half needs both a page size on the view and at least one area, because the
        // first area is read for the page dimensions.
        if (spreadView.leftPageSize != null && this.leftMediaAreas != null && !this.leftMediaAreas.isEmpty()) {
            canvas.save();
            // The first area's index and count fields give the page width and height in area
            // coordinates. An index of 0 falls back to the view's leftPageSize, so leftPageSize
            // must be non-null even when it is not used.
            float pageWidth = ((MediaItem) this.leftMediaAreas.get(0)).index;
            float pageHeight = ((MediaItem) this.leftMediaAreas.get(0)).count;
            if (pageWidth == 0.0F) {
                pageWidth = spreadView.leftPageSize[0];
                pageHeight = spreadView.leftPageSize[1];
            }

            new RectTransforms();
            RectF pageRect = new RectF(0.0F, 0.0F, pageWidth, pageHeight);
            // getWidth() / 2 is integer division, so a 1081-pixel view gives a 540-pixel half.
            RectF halfRect = new RectF(0.0F, 0.0F, (float) (spreadView.getWidth() / 2), (float) spreadView.getHeight());
            RectF fittedPage = RectTransforms.fitCentered(pageRect, halfRect);
            fittedPage.offsetTo(fittedRect.left, fittedRect.top);
            Matrix matrix = new Matrix();
            // The same factor, taken from the width ratio, is used on both axes, so areas keep
            // their aspect. For example, a fitted page 450 wide for a 900-wide page gives 0.5,
            // which maps an area at (100, 200) to (50, 100) before the translation.
            matrix.postScale(fittedPage.width() / pageWidth, fittedPage.width() / pageWidth);
            matrix.postTranslate(fittedPage.left, fittedPage.top);
            // The order matters: page scale and offset come first, then zoomMatrix, then whatever
            // the canvas already had, so areas move with the zoomed page image.
            matrix.postConcat(new Matrix(spreadView.zoomMatrix));
            matrix.postConcat(canvas.getMatrix());
            // setMatrix replaces the canvas matrix, which is why its old value is joined in above
            // and brought back by canvas.restore() after the loop.
            canvas.setMatrix(matrix);
            Iterator iterator = this.leftMediaAreas.iterator();

            while (iterator.hasNext()) {
                MediaItem mediaArea = (MediaItem) iterator.next();
                // Areas without bounds have no place on the page and are skipped.
                if (mediaArea.bounds == null) {
                    continue;
                }
                String path = mediaArea.getExistingFilePath();
                if (path != null) {
                    Bitmap thumbnail = null;
                    if (mediaArea.getExistingFilePath() != null) {
                        path = mediaArea.getExistingFilePath();
                        // The file is decoded again on every draw, and the result, which is null
                        // if decoding fails, overwrites the area's thumbnail field.
                        mediaArea.thumbnail = BitmapFactory.decodeFile(path);
                        if (mediaArea.thumbnail != null) {
                            thumbnail = mediaArea.thumbnail;
                        }
                    }

                    if (thumbnail != null) {
                        // The whole bitmap is stretched into bounds, so its own aspect ratio is
                        // not kept.
                        canvas.drawBitmap(thumbnail, new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), mediaArea.bounds, null);
                    } else {
                        canvas.drawRect(mediaArea.bounds, paint);
                    }
                }

                // An outline is drawn for every area that has bounds, on top of any thumbnail.
                canvas.drawRect(mediaArea.bounds, paint);
            }

            canvas.restore();
        }

        if (spreadView.rightPageSize != null && this.rightMediaAreas != null && !this.rightMediaAreas.isEmpty()) {
            canvas.save();
            // Same steps as the left page, with rightPageSize as the fallback size.
            float pageWidth = ((MediaItem) this.rightMediaAreas.get(0)).index;
            float pageHeight = ((MediaItem) this.rightMediaAreas.get(0)).count;
            if (pageWidth == 0.0F) {
                pageWidth = spreadView.rightPageSize[0];
                pageHeight = spreadView.rightPageSize[1];
            }

            new RectTransforms();
            RectF pageRect = new RectF(0.0F, 0.0F, pageWidth, pageHeight);
            RectF halfRect = new RectF(0.0F, 0.0F, (float) (spreadView.getWidth() / 2), (float) spreadView.getHeight());
            RectF fittedPage = RectTransforms.fitCentered(pageRect, halfRect);
            // The right page sits flush with the right edge of fittedRect: with fittedRect.right
            // at 1000 and a fitted width of 450, the page starts at x = 550.
            fittedPage.offsetTo(fittedRect.right - fittedPage.width(), fittedRect.top);
            Matrix matrix = new Matrix();
            matrix.postScale(fittedPage.width() / pageWidth, fittedPage.width() / pageWidth);
            matrix.postTranslate(fittedPage.left, fittedPage.top);
            matrix.postConcat(new Matrix(spreadView.zoomMatrix));
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            Iterator iterator = this.rightMediaAreas.iterator();

            while (iterator.hasNext()) {
                MediaItem mediaArea = (MediaItem) iterator.next();
                if (mediaArea.bounds == null) {
                    continue;
                }
                String path = mediaArea.getExistingFilePath();
                if (path != null) {
                    Bitmap thumbnail = null;
                    if (mediaArea.getExistingFilePath() != null) {
                        path = mediaArea.getExistingFilePath();
                        mediaArea.thumbnail = BitmapFactory.decodeFile(path);
                        if (mediaArea.thumbnail != null) {
                            thumbnail = mediaArea.thumbnail;
                        }
                    }

                    if (thumbnail != null) {
                        canvas.drawBitmap(thumbnail, new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), mediaArea.bounds, null);
                    } else {
                        canvas.drawRect(mediaArea.bounds, paint);
                    }
                }

                canvas.drawRect(mediaArea.bounds, paint);
            }

            canvas.restore();
        }

    }

    /**
     * Returns the first area whose mapped bounds hold (x, y), or null when none does. The left
     * page is checked before the right, and each list in order. The matrix leaves out the canvas
     * matrix, so x and y must be in the view's own coordinates.
     */
    @Override
    public final MediaItem hitTest(float x, float y, ReaderImageView readerImageView) {
        SpreadView spreadView = (SpreadView) readerImageView;
        new RectTransforms();
        RectF drawableRect = new RectF(0.0f, 0.0f, (float) spreadView.getDrawable().getIntrinsicWidth(), (float) spreadView.getDrawable().getIntrinsicHeight());
        RectF containerRect = new RectF(0.0f, 0.0f, (float) spreadView.getWidth(), (float) spreadView.getHeight());
        RectF fittedRect = RectTransforms.fitCentered(drawableRect, containerRect);
        if (spreadView.leftPageSize != null && this.leftMediaAreas != null && !this.leftMediaAreas.isEmpty()) {
            float leftPageWidth = ((MediaItem) this.leftMediaAreas.get(0)).index;
            float leftPageHeight = ((MediaItem) this.leftMediaAreas.get(0)).count;
            if (leftPageWidth == 0.0f) {
                leftPageWidth = spreadView.leftPageSize[0];
                leftPageHeight = spreadView.leftPageSize[1];
            }

            new RectTransforms();
            RectF pageRect = new RectF(0.0F, 0.0F, leftPageWidth, leftPageHeight);
            RectF halfRect = new RectF(0.0F, 0.0F, (float) (spreadView.getWidth() / 2), (float) spreadView.getHeight());
            RectF fittedPage = RectTransforms.fitCentered(pageRect, halfRect);
            fittedPage.offsetTo(fittedRect.left, fittedRect.top);
            Matrix matrix = new Matrix();
            matrix.postScale(fittedPage.width() / leftPageWidth, fittedPage.width() / leftPageWidth);
            matrix.postTranslate(fittedPage.left, fittedPage.top);
            matrix.postConcat(new Matrix(spreadView.zoomMatrix));
            Iterator areaIterator = this.leftMediaAreas.iterator();

            while (areaIterator.hasNext()) {
                MediaItem mediaArea = (MediaItem) areaIterator.next();
                if (mediaArea.bounds == null) {
                    continue;
                }
                RectF mappedBounds = new RectF();
                // mapRect writes the axis-aligned bounding box of the transformed bounds into
                // mappedBounds, so the containment test is made against that box.
                matrix.mapRect(mappedBounds, mediaArea.bounds);
                if (mappedBounds.contains(x, y)) {
                    return mediaArea;
                }
            }
        }

        if (spreadView.rightPageSize != null && this.rightMediaAreas != null && !this.rightMediaAreas.isEmpty()) {
            float rightPageWidth = ((MediaItem) this.rightMediaAreas.get(0)).index;
            float rightPageHeight = ((MediaItem) this.rightMediaAreas.get(0)).count;
            if (rightPageWidth == 0.0f) {
                rightPageWidth = spreadView.rightPageSize[0];
                rightPageHeight = spreadView.rightPageSize[1];
            }

            new RectTransforms();
            RectF pageRect = new RectF(0.0F, 0.0F, rightPageWidth, rightPageHeight);
            RectF destinationRect = new RectF(0.0F, 0.0F, (float) (spreadView.getWidth() / 2), (float) spreadView.getHeight());
            RectF fittedDestination = RectTransforms.fitCentered(pageRect, destinationRect);
            // Right-page placement matches draw: flush with the right edge of fittedRect.
            fittedDestination.offsetTo(fittedRect.right - fittedDestination.width(), fittedRect.top);
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(fittedDestination.width() / rightPageWidth, fittedDestination.width() / rightPageWidth);
            scaleMatrix.postTranslate(fittedDestination.left, fittedDestination.top);
            scaleMatrix.postConcat(new Matrix(spreadView.zoomMatrix));
            Iterator areaIterator = this.rightMediaAreas.iterator();

            while (areaIterator.hasNext()) {
                MediaItem mediaArea = (MediaItem) areaIterator.next();
                if (mediaArea.bounds == null) {
                    continue;
                }
                RectF mappedBounds = new RectF();
                scaleMatrix.mapRect(mappedBounds, mediaArea.bounds);
                if (mappedBounds.contains(x, y)) {
                    return mediaArea;
                }
            }
        }

        return null;
    }
}
