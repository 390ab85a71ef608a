/*
 * Declares callbacks for touch gestures (down, tap-up, show-press, long press and scroll, each
 * taking MotionEvent arguments) and for scale gestures taking a ScaleGestureDetector, plus a reset
 * hook.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public interface GestureListener {
    void reset();
    
    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onDown(MotionEvent motionEvent);
    
    boolean onSingleTapUp(MotionEvent motionEvent);

    void onShowPress(MotionEvent motionEvent);
    
    boolean onLongPress(MotionEvent motionEvent);
    
    boolean onScale(ScaleGestureDetector detector);

    boolean onScaleBegin(ScaleGestureDetector detector);
}
