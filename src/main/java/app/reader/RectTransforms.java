/*
 * Maps rectangles between coordinate spaces with stateless static helpers: one centers and scales
 * a rectangle to fit a frame, one rescales by the size ratio of two reference rectangles, and one
 * does the same after cropping fractional margins from the source space. Each returns a new RectF.
 */
package app.reader;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public final class RectTransforms {
    /**
     * Fits rectangle rect into rectangle frame, centering and scaling
     * it so that it fits inside the frame without distortion.
     */
    public static RectF fitCentered(RectF rect_arg, RectF frame_arg) {
        // Works on copies so the caller's rectangles are left unchanged.
        RectF rectOut = new RectF(rect_arg);
        RectF frame = new RectF(frame_arg);
        PointF frameCenter = new PointF(frame.centerX(), frame.centerY());
        PointF rectCenter = new PointF(rectOut.centerX(), rectOut.centerY());
        rectOut.offset(frameCenter.x - rectCenter.x, // Center
                frameCenter.y - rectCenter.y); // in frame

        float rectRatio = rectOut.height() / rectOut.width();
        float frameRatio = frame.height() / frame.width();

        // The fit side is the one that is larger relative to the frame. Example: rect 100x50 in
        // frame 200x200 gives ratios 0.5 and 1, so scale = 100/200 = 0.5; scaling by 2 about
        // (100,100) yields (0,50,200,150). Smaller rects are enlarged, not only shrunk.
        float scale = rectRatio > frameRatio
                ? rectOut.height() / frame.height()
                : rectOut.width() / frame.width();

        Matrix matrix = new Matrix();
        matrix.setScale(1 / scale, 1 / scale, frameCenter.x, frameCenter.y);
        matrix.mapRect(rectOut);

        return rectOut;
    }

    public static RectF scaleRect(RectF rect, RectF scaleFromRect, RectF scaleToRect) {
        RectF dstRect = new RectF();

        // Scales about the origin, not about either reference rectangle's corner. Example: from
        // 100x100 to 200x50 maps (10,10,20,20) to (20,5,40,10).
        final float scaleX = scaleToRect.width() / scaleFromRect.width();
        final float scaleY = scaleToRect.height() / scaleFromRect.height();

        dstRect.left = scaleX * rect.left;
        dstRect.top = scaleY * rect.top;
        dstRect.right = scaleX * rect.right;
        dstRect.bottom = scaleY * rect.bottom;
        return dstRect;
    }

    public static RectF scaleWithinMargins(RectF srcRect_arg, RectF scaleFromRect_arg, RectF scaleToRect_arg,
                                           float left_arg, float top_arg,
                                           float right_arg, float bottom_arg) {
        RectF dstRect = new RectF();

        // Margins are fractions of the source size, so only the inner 1-left-right share of the
        // width maps onto the target. Example: width 100, margins 0.1 each, target 160 gives
        // scaleX = 160/80 = 2.
        final float scaleX = scaleToRect_arg.width() / (scaleFromRect_arg.width() * (1 - left_arg - right_arg));
        final float scaleY = scaleToRect_arg.height() / (scaleFromRect_arg.height() * (1 - top_arg - bottom_arg));

        RectF fromRect = new RectF(srcRect_arg);
        // A rectangle lying wholly outside the inner area is collapsed to an empty rect before
        // mapping.
        if (fromRect.right < scaleFromRect_arg.width() * left_arg || fromRect.left > scaleFromRect_arg.width() * (1 - right_arg)
                || fromRect.top > scaleFromRect_arg.height() * (1 - bottom_arg) || fromRect.bottom < scaleFromRect_arg.height() * top_arg) {
            fromRect.set(0, 0, 0, 0);
        }
        // Moves the inner area's top-left to the origin, so left 30 becomes 20 and maps to 40.
        fromRect.offset(-scaleFromRect_arg.width() * left_arg, -scaleFromRect_arg.height() * top_arg);
        dstRect.left = scaleX * fromRect.left;
        dstRect.top = scaleY * fromRect.top;
        dstRect.right = scaleX * fromRect.right;
        dstRect.bottom = scaleY * fromRect.bottom;
        return dstRect;
    }
}
