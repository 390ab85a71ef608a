package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch; the stored owner is not read.
 */
final class ConsumeTouchListener2 implements View.OnTouchListener {

    private BookActionBar owner;

    ConsumeTouchListener2(BookActionBar owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
