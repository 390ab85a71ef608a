package app.reader;

/**
 * Runnable that resets ToolBar and Bookmarks display.
 * Holds reference to owning PageViewController.
 */
final class FlipResetRunnable implements Runnable
{
	private PageViewController owner;

    // Constructor refers to owning PageViewController
	FlipResetRunnable(PageViewController controller) {
		this.owner = controller;
	}

    /**
     * Toggle ToolBar, update bookmarks and the mark button
     */
	@Override
    public final void run() {
        final ControlPanel activity = owner.activity;
        // The toolbar is toggled before the refreshes, so the icons and the mark button are
        // updated against its new state.
        activity.toggleToolbar();
        activity.refreshBookmarkIcons();
        activity.updateMarkButton();
    }
}
