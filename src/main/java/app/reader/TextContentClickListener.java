package app.reader;

import android.view.View;

final class TextContentClickListener implements View.OnClickListener {
    private final BookActivity activity;

    TextContentClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allTextBtnOnClick(view);
    }
}
