/*
 * Notifies the grid's adapter, which must be a PageThumbPreviewAdapter or the cast throws, then
 * starts the layout animation.
 */
package app.reader;

final class ThumbRefreshRunnable implements Runnable {
	private ThumbPreviewGrid grid;

	ThumbRefreshRunnable(ThumbPreviewGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void run() {
		((PageThumbPreviewAdapter) this.grid.getAdapter())
				.notifyDataSetChanged();
		this.grid.startLayoutAnimation();
	}
}
