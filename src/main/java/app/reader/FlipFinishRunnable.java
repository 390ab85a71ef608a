package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

/**
 * Runnable that restores the ToolBar view.
 * Holds reference to owning PageViewController.
 */
final class FlipFinishRunnable implements Runnable
{
	private PageViewController owner;

    // Constructor refers to owning PageViewController
	FlipFinishRunnable(PageViewController controller) {
		this.owner = controller;
	}

    /**
     * Show ToolBar and navigation bar; hide other views
     */
	@Override
    public final void run() {
        final ControlPanel activity = owner.activity;
        // The TOC toolbar is shown and its first button selected before the sub-toolbars and the
        // annotation button are hidden.
        activity.showTocToolbar();
        activity.showNavigationBar();
        activity.selectFirstToolbarButton();
        activity.findViewById(R.id.nav_toc_toolbar).setVisibility(View.GONE);
        activity.findViewById(R.id.nav_bookmark_toolbar).setVisibility(View.GONE);
        activity.annotationBtn.setVisibility(View.GONE);
    }
}
