package app.reader;

import android.view.View;

final class ReaderSettingsClickListener implements View.OnClickListener {
    private final BookActivity activity;

    ReaderSettingsClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setupBtnOnClick(view);
    }
}
