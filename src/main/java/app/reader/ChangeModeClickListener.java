package app.reader;

import android.view.View;

final class ChangeModeClickListener implements View.OnClickListener {
    private final BookActivity activity;

    ChangeModeClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.changeModeBtnOnClick(view);
    }
}
