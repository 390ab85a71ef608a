package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class HelpTouchListener implements View.OnTouchListener {
    private final BookActivity activity;

    HelpTouchListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BookActivity.bookmarkIconOf(activity).setVisibility(View.GONE);
        return BookActivity.clearHelpShown(activity);
    }
}
