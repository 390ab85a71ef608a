package app.reader;

/**
 * Runnable that updates the Bookmarks display.
 * Holds reference to owning PageViewController.
 */
final class FlipUpdateRunnable implements Runnable
{
	private PageViewController owner;

    // Constructor refers to owning PageViewController
	FlipUpdateRunnable(PageViewController controller) {
		this.owner = controller;
	}

	/**
	 * Handle bookmarks display updating
	 */
	@Override
    public final void run() {
        // The activity is fetched when this runs. Only the bookmark icons are refreshed.
        final ControlPanel activity = owner.activity;
        activity.refreshBookmarkIcons();
    }
}
