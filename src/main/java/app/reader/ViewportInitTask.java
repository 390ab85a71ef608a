package app.reader;

/**
 * After a surface change that kept the page grid, shows the grid's toolbar again for the new size.
 */
final class ViewportInitTask implements Runnable {
	private final PageRenderer renderer;
	private final int width;
	private final int height;

	ViewportInitTask(PageRenderer renderer, int width, int height) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		ControlPanel activity = renderer.activity;
		activity.isPortrait = height > width;
		activity.showTocToolbar();
	}
}
