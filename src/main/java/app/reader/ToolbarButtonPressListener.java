/*
 * Switches the reader to list view. It sets the load mode to by-list, stores view mode 2 as the
 * presenter's pending page and applies it to the book view.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class ToolbarButtonPressListener implements View.OnClickListener {

	private ControlPanel toolbar;

	ToolbarButtonPressListener(ControlPanel toolbar) {
		super();
		this.toolbar = toolbar;
	}

	public final void onClick(View view) {
		toolbar.loadMode = PageViewController.LoadMode.BY_LIST;
		ControlPanel panel = toolbar;
		PageRenderer presenter = panel.readerPresenter;
		int listMode = 2;
		presenter.pendingPage = listMode;
		presenter.bookView.setViewMode(listMode);
		// Resets all toolbar buttons first, so that only the list button shows the pressed
		// background afterwards.
		panel.resetToolbarButtons();
		panel.listToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
	}
}
