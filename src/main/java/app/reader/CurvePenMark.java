/*
 * Builds a smoothed freehand stroke. Each added point goes into the inherited points list and also
 * extends an Android Path with quadratic segments, so draw only paints the prepared path with the
 * inherited paint.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * Stores Points and attributes of freehand curved drawings
 * 
 */
public final class CurvePenMark extends PenMark {

	private Path path = new Path();

	public CurvePenMark(int newLeftPage, int newRightPage,
			int newPageOnLeftSideOfSpread, String newColor) {
		super(newLeftPage, newRightPage, newPageOnLeftSideOfSpread, newColor);
	}

	/**
	 * Adds point to freehand shape.
	 */
	@Override
	public final void addPoint(float x, float y) {
		List<PointF> pts = points;
		PointF p = new PointF(x, y);
		if (pts.isEmpty()) {
			pts.add(p);
			path.moveTo(p.x, p.y);
		} else {
			pts.add(p);
			// No segment is added until the third point; with two points the path holds only the
			// moveTo. The control point is the previous point, and the end is the midpoint between
			// it and the new point. For example, points (0,0),(2,2),(4,0) give quadTo(2,2,3,1).
			if (pts.size() >= 3) {
				PointF prePre = pts.get(pts.size() - 2);
				PointF cur = pts.get(pts.size() - 1);
				float nx = (cur.x + prePre.x) / 2.0f;
				float ny = (cur.y + prePre.y) / 2.0f;
				path.quadTo(prePre.x, prePre.y, nx, ny);
			}

		}
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawPath(path, paint);

	}

	@Override
	public final StrokeType getType() {
		return PenMark.StrokeType.CURVE;
	}
}
