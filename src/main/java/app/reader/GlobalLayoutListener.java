/*
 * Recomputes the grid's column count on the next layout pass after a flag requests it, then clears
 * the flag so it runs once per request.
 */
package app.reader;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private CategoryCallback parentGrid;

	GlobalLayoutListener(CategoryCallback grid) {
		parentGrid = grid;
	}

	@Override
	public final void onGlobalLayout() {
		if (parentGrid.needsRelayout) {
			parentGrid.applyColumnCount();
			parentGrid.needsRelayout = false;
		}
	}
}
