package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class PanelClickListener implements View.OnClickListener {
	private final ControlPanel panel;

	PanelClickListener(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.loadMode = PageViewController.LoadMode.BY_KEYS;
		PageRenderer presenter = panel.readerPresenter;
		presenter.pendingPage = 4;
		presenter.bookView.setViewMode(4);
		panel.resetToolbarButtons();
		panel.keysToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
	}
}
