/*
 * Draws a page's media shapes over a ReaderImageView and finds which shape lies under a touch
 * point. Both methods fit the drawable's intrinsic rectangle into the view and scale shape
 * coordinates by the fitted width over a reference width. They then offset by the fitted
 * rectangle's left and top and apply the view's crop matrix (only in crop mode) and its zoom
 * matrix. Nothing happens until the shapes list is set, and a null or empty list draws nothing and
 * hits nothing.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ImageShapeRenderer implements StrokeRenderer {
    /**
     * Holds MediaItem objects, and is cast to ArrayList<MediaItem> when iterated. Items with null
     * bounds are skipped by both methods.
     */
    ArrayList shapes;
    private LibraryBook pageOwner;
    private int pageIndex;

    public ImageShapeRenderer(LibraryBook book, int pageindex) {
        pageOwner = book;
        pageIndex = pageindex;
    }

    @Override
    public final void draw(Canvas canvas, ReaderImageView readerimageview) {
        Paint paint = new Paint();
        paint.setColor(-16776961);
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        RectTransforms aspectfit = new RectTransforms();
        // The fitted rectangle is the area the drawable occupies inside the view. Its width sets
        // the shape scale, and its left and top become the translation.
        RectF rectf = RectTransforms.fitCentered(new RectF(0.0F, 0.0F,
                        readerimageview.getDrawable().getIntrinsicWidth(),
                        readerimageview.getDrawable().getIntrinsicHeight()),
                new RectF(0.0F, 0.0F, readerimageview.getWidth(),
                        readerimageview.getHeight()));
        if (shapes != null && !shapes.isEmpty()) {
            canvas.save();
            // The first shape's index is the reference width for every shape. A value of 0 falls
            // back to the drawable's intrinsic width. For example, a fitted width of 600 with a
            // reference of 1200 gives a scale of 0.5.
            float f = (float) ((MediaItem) shapes.get(0)).index;
            if (f == 0.0F)
                f = readerimageview.getDrawable().getIntrinsicWidth();
            // Scale shape coordinates onto the displayed image, then apply the view's crop and zoom
            Matrix matrix = new Matrix();
            matrix.postScale(rectf.width() / f, rectf.width() / f);
            matrix.postTranslate(rectf.left, rectf.top);
            if (readerimageview.cropMode)
                matrix.postConcat(new Matrix(
                    readerimageview.cropBaseMatrix));
            matrix.postConcat(new Matrix(
                    readerimageview.zoomMatrix));
            // The canvas's existing matrix is concatenated last so the shape transform sits on top
            // of whatever the canvas already had, and restore undoes it afterwards.
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            for (MediaItem mediaitem : (ArrayList<MediaItem>) shapes) {
                if (mediaitem.bounds == null)
                    continue;
                // Where a shape has an existing file, that file is decoded on each draw, stored as
                // the item's thumbnail and stretched into its bounds. If decoding returns null, an
                // outline is drawn instead.
                if (mediaitem.getExistingFilePath() != null) {
                    Bitmap bitmap = null;
                    if (mediaitem.getExistingFilePath() != null) {
                        mediaitem.thumbnail = BitmapFactory
                                .decodeFile(mediaitem
                                        .getExistingFilePath());
                        if (mediaitem.thumbnail != null)
                            bitmap = mediaitem.thumbnail;
                    }
                    if (bitmap != null)
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap
                                .getWidth(), bitmap.getHeight()),
                                mediaitem.bounds,
                                null);
                    else
                        canvas.drawRect(mediaitem.bounds, paint);
                }
                // Every shape with bounds gets the blue outline, whether or not an image was drawn
                // under it.
                canvas.drawRect(mediaitem.bounds, paint);
            }

            canvas.restore();
        }
    }

    /**
     * Builds the same scale, offset, crop and zoom matrix as draw, without the canvas matrix. It
     * returns the first shape in list order whose mapped bounds contain (f, f1), or null.
     */
    @Override
    public final MediaItem hitTest(float f, float f1,
            ReaderImageView readerimageview) {
        RectTransforms aspectfit = new RectTransforms();
        RectF rectf = RectTransforms.fitCentered(new RectF(0.0F, 0.0F,
                readerimageview.getDrawable().getIntrinsicWidth(),
                readerimageview.getDrawable().getIntrinsicHeight()),
                new RectF(0.0F, 0.0F, readerimageview.getWidth(),
                        readerimageview.getHeight()));
        if (shapes == null || shapes.isEmpty())
            return null;
        float f2 = (float) ((MediaItem) shapes.get(0)).index;
        if (f2 == 0.0F)
            f2 = readerimageview.getDrawable().getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(rectf.width() / f2,
                rectf.width() / f2);
        matrix.postTranslate(rectf.left, rectf.top);
        if (readerimageview.cropMode)
            matrix.postConcat(new Matrix(
                    readerimageview.cropBaseMatrix));
        matrix.postConcat(new Matrix(
                readerimageview.zoomMatrix));
        for (MediaItem mediaitem : (ArrayList<MediaItem>) shapes) {
            if (mediaitem.bounds == null)
                continue;
            RectF rectf1 = new RectF();
            // mapRect gives the shape's bounds in view coordinates, so the touch point can be
            // tested against it directly.
            matrix.mapRect(rectf1, mediaitem.bounds);
            if (rectf1.contains(f, f1))
                return mediaitem;
        }

        return null;
    }
}
