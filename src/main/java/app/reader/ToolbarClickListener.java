package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class ToolbarClickListener implements View.OnClickListener {
    private ReaderActivity3 ui;

    ToolbarClickListener(ReaderActivity3 r) {
        this.ui = r;
    }

    @Override
    public final void onClick(View view) {
        this.ui.loadMode = ReaderModes.LoadMode.BY_MERGED_LIST;
        ReaderActivity3 r = this.ui;
        ReaderPresenter presenter = r.readerPresenter;
        // presenter.viewMode and the page view's mode are set together so they stay in step.
        presenter.viewMode = 3;
        presenter.pageView.setViewMode(3);
        // Buttons are reset before this one is marked, so only it shows the pressed background.
        r.resetToolbarButtons();
        r.toolButton.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
    }
}
