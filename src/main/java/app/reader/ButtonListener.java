package app.reader;

import android.view.View;

final class ButtonListener implements View.OnClickListener {
    private final BookActivity activity;

    ButtonListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeBook();
        activity.finish();
    }
}
