package app.reader;

import android.view.View;

final class ButtonClickListener1 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener1(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeBook();
        activity.finish();
    }
}
