package app.reader;

import android.view.View;

final class TocButtonClickListener implements View.OnClickListener {
    private final BookActivity activity;

    TocButtonClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onTocPageBtnClick(view);
    }
}
