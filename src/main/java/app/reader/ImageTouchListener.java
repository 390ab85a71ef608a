package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    private final HelpImageClickListener listener;

    ImageTouchListener(HelpImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BookActivity.bookmarkIconOf(listener.owner).setVisibility(View.GONE);
        return true;
    }
}
