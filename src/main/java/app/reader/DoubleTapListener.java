package app.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private SlideshowActivity host;

    DoubleTapListener(SlideshowActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (host.autoPlaying) {
            host.pauseButton.performClick();
        } else if (host.gallery != null) {
            host.gallery.setVisibility(host.gallery.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
