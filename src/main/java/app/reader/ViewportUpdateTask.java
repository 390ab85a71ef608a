package app.reader;

/**
 * Brings the toolbar in line with a new surface size once the page view has been rebuilt.
 */
final class ViewportUpdateTask implements Runnable {
	private final PageRenderer renderer;
	private final int width;
	private final int height;

	ViewportUpdateTask(PageRenderer renderer, int width, int height) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		ControlPanel activity = renderer.activity;
		activity.isPortrait = height > width;
		activity.refreshBookmarkIcons();
		activity.updateMarkButton();
	}
}
