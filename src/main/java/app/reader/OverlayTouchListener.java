package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 載入中遮罩：吞下所有觸控，讓底下的書櫃不被點到
 */
final class OverlayTouchListener implements View.OnTouchListener {
    private LibraryHandler handler;

    OverlayTouchListener(LibraryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
