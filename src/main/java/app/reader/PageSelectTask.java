package app.reader;

/**
 * Hands the page now in view from the GL thread to the activity: it becomes the book's current
 * page, and the bookmark icons and text button follow it.
 */
final class PageSelectTask implements Runnable {
	private final PageRenderer renderer;
	private final int position;

	PageSelectTask(PageRenderer renderer, int position) {
		this.renderer = renderer;
		this.position = position;
	}

	@Override
	public final void run() {
		ControlPanel activity = renderer.activity;
		ControlPanel.currentBook.retryCount = position;
		activity.page = position;
		activity.mediaIndex = position;
		activity.refreshBookmarkIcons();
		activity.updateMarkButton();
	}
}
