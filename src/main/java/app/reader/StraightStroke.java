/*
 * A pen mark drawn as one straight line. The first point starts the path and the second draws the
 * line. Each later point replaces the stored end point and rebuilds the path, so points holds at
 * most two entries and the path runs from the first point to the newest one.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public final class StraightStroke extends PenMark {
    private Path path;

    public StraightStroke(final int n, final int n2, final int n3, final String s) {
        super(n, n2, n3, s);
        path = new Path();
    }

    @Override
    public final void addPoint(final float n, final float n2) {
        final List points = this.points;
        final PointF pointF = new PointF(n, n2);
        if (points.size() == 0) {
            path.moveTo(pointF.x, pointF.y);
        }
        if (points.size() == 1) {
            path.lineTo(pointF.x, pointF.y);
        }
        // keep only the start point and move the end point
        if (points.size() == 2) {
            points.remove(1);
            path.reset();
            path.moveTo(((PointF) points.get(0)).x, ((PointF) points.get(0)).y);
            path.lineTo(pointF.x, pointF.y);
        }
        points.add(pointF);
    }

    @Override
    public final void draw(final Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public final StrokeType getType() {
        return StrokeType.STRAIGHT;
    }
}
