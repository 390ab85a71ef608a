package app.reader;

import android.view.View;

final class ThumbListAllModeClickListener implements View.OnClickListener {
    private final BookActivity activity;

    ThumbListAllModeClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onThumbListAllModeBtnClick(view);
    }
}
