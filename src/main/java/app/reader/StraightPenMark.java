package app.reader;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.List;

/**
 * Stores the two end points and attributes of straight line drawings
 * 
 */
public final class StraightPenMark extends PenMark {

	public StraightPenMark(int newLeftPage, int newRightPage,
			int newPageOnLeftSideOfSpread, String newColor) {
		super(newLeftPage, newRightPage, newPageOnLeftSideOfSpread, newColor);
	}

	/**
	 * The first point is the start; every later point replaces the end.
	 */
	@Override
	public final void addPoint(float x, float y) {
		List<PointF> pts = points;
		if (pts.size() >= 2) {
			pts.remove(1);
		}
		pts.add(new PointF(x, y));
	}

	@Override
	public final void draw(Canvas canvas) {
		List<PointF> pts = points;
		if (pts.size() == 2) {
			canvas.drawLine(pts.get(0).x, pts.get(0).y, pts.get(1).x, pts.get(1).y, paint);
		}
	}

	@Override
	public final StrokeType getType() {
		return PenMark.StrokeType.STRAIGHT;
	}
}
