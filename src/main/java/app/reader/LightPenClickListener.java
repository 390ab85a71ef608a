package app.reader;

import android.view.View;

final class LightPenClickListener implements View.OnClickListener {
    private final BookActivity activity;

    LightPenClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.editBtnOnClick(view);
    }
}
