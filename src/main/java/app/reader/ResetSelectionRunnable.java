/*
 * Posted 200 ms after a filter reload to mark the grid for refresh, re-enable paging and, when
 * asked, select the first item.
 */
package app.reader;

final class ResetSelectionRunnable implements Runnable {
	private CabinetGridView grid;
	private boolean resetToTop;

	ResetSelectionRunnable(CabinetGridView grid, boolean toTop) {
		this.grid = grid;
		this.resetToTop = toTop;
	}

	@Override
	public final void run() {
		this.grid.needsRefresh = true;
		this.grid.canLoadMore = true;
		if (this.resetToTop)
			this.grid.setSelection(0);
	}
}
