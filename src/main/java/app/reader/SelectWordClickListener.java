package app.reader;

import android.view.View;

final class SelectWordClickListener implements View.OnClickListener {
    private final BookActivity activity;

    SelectWordClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allTextBtnOnClick(view);
    }
}
