/*
 * Moves a point into the frame of dstRect's top-left corner, then rescales it by source size over
 * destination size.
 */
package app.reader;

import android.graphics.PointF;
import android.graphics.RectF;

public final class RectMapper {

    public static PointF mapPointToRect(PointF point, RectF srcRect, RectF dstRect) {
        PointF result = new PointF();
        final float xs = dstRect.width() / srcRect.width();
        final float ys = dstRect.height() / srcRect.height();

        PointF ps = result;
        ps.x = point.x;
        ps.y = point.y;

        ps.offset(-dstRect.left, -dstRect.top);

        // With src width 100, dst width 200 and dst left 50, x 150 becomes 100, then 50.
        float x2 = ps.x/xs;
        float y2 = ps.y/ys;


        result.x = x2;
        result.y = y2;

        return result;
    }

}
