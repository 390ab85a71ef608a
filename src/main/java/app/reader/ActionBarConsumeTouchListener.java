/*
 * Consumes every touch event it receives, so touches on its view go no further.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class ActionBarConsumeTouchListener implements View.OnTouchListener {

    private BookActionBar owner;

    ActionBarConsumeTouchListener(BookActionBar owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the event handled; the stored owner is not consulted.
        return true;
    }

}
