package app.reader;

import android.view.View;

/**
 * Runnable that toggles ToolBar, hides colors and updates Bookmarks display.
 * Holds reference to owning PageViewController.
 */
final class FlipHideRunnable implements Runnable
{
	private PageViewController owner;

    // Constructor refers to owning PageViewController
	FlipHideRunnable(PageViewController controller) {
		this.owner = controller;
	}

    /**
     * Toggle ToolBar, hide colors, update bookmarks and the mark button
     */
	@Override
    public final void run() {
        final ControlPanel activity = owner.activity;
        activity.toggleToolbar(); 
        // The only difference from FlipResetRunnable. The color button is hidden on every run,
        // whichever way the toolbar toggled.
        activity.colorBtn.setVisibility(View.GONE);
        activity.refreshBookmarkIcons();
        activity.updateMarkButton();
    }
}
