package app.reader;

/**
 * Runnable that shows or hides the navigation bar of the owning controller's activity.
 * Holds reference to owning PageViewController.
 */
final class FlipStartRunnable implements Runnable
{
	private PageViewController owner;

    // Constructor refers to owning PageViewController
	FlipStartRunnable(PageViewController controller) {
		this.owner = controller;
	}

    /**
     * Hide the navigation bar while the toolbar is visible, otherwise show it
     */
	@Override
    public final void run() {
        // The activity is read from the owner when the runnable runs, not when it is built, so it
        // always follows the controller's current activity.
        final ControlPanel activity = owner.activity;
        if (activity.toolbarVisible)
            activity.hideNavigationBar();
        else
            activity.showNavigationBar();
    }
}
