package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class ToolbarClickListener implements View.OnClickListener {
    private ControlPanel ui;

    ToolbarClickListener(ControlPanel r) {
        this.ui = r;
    }

    @Override
    public final void onClick(View view) {
        this.ui.loadMode = PageViewController.LoadMode.BY_MERGED_LIST;
        PageRenderer presenter = this.ui.readerPresenter;
        // presenter.viewMode and the page view's mode are set together so they stay in step.
        presenter.pendingPage = 3;
        presenter.bookView.setViewMode(3);
        // Buttons are reset before this one is marked, so only it shows the pressed background.
        this.ui.resetToolbarButtons();
        this.ui.mergedToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
    }
}
