package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class ResetScrollClickListener implements View.OnClickListener {
	private TocBrowserActivity screen;

    ResetScrollClickListener(TocBrowserActivity mainScreen) {
	super();
	this.screen=mainScreen;
    }

    @Override
    public final void onClick(final View v) {
	// Scroll back to the top and remove any touch handler before the TOC entries are reloaded.
	TocBrowserActivity.showZoomTab(this.screen);
	this.screen.scrollView.scrollTo(0,0);
	this.screen.scrollView.setOnTouchListener(null);
	
	TocBrowserActivity.loadTocEntries(this.screen);
	// The title is set before updateTitle and refreshContent run.
	this.screen.title = screen.getString(R.string.toc_mode);
	TocBrowserActivity.updateTitle(this.screen);
	TocBrowserActivity.refreshContent(this.screen);
    }
}
