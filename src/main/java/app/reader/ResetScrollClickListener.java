/*
 * A click handler that switches TocBrowserActivity to the text tab. It cancels loading, scrolls to
 * the top, removes the touch listener and clears the entries.
 */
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
	TocBrowserActivity.clearLoadTask(this.screen);
	this.screen.scroll_view.scrollTo(0,0);
	this.screen.scroll_view.setOnTouchListener(null);
	
	TocBrowserActivity.clearEntries(this.screen);
	// which is set before updateTabButtons, so the buttons reflect the text tab before its entries
	// are shown.
	this.screen.which = screen.getString(R.string.tab_text);
	TocBrowserActivity.updateTabButtons(this.screen);
	TocBrowserActivity.showTextEntries(this.screen);
    }
}
