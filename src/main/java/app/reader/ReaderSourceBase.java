package app.reader;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener of a view that opens a popup: a drag out of the view or a long press starts
 * forwarding, and the rest of the gesture goes to the popup's list.
 */
abstract class ReaderSourceBase implements View.OnTouchListener {
    private final View source;
    private final float touchSlop;
    private final int longPressTimeout;
    private boolean forwarding;
    private long downTime;

    ReaderSourceBase(View source) {
        this.source = source;
        this.touchSlop = ViewConfiguration.get(source.getContext()).getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public abstract DropDownContract createSource();

    protected boolean onStartRequested() {
        DropDownContract popup = createSource();
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
        return true;
    }

    protected boolean onStopRequested() {
        DropDownContract popup = createSource();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (!this.forwarding) {
            if (action == MotionEvent.ACTION_DOWN) {
                this.downTime = SystemClock.uptimeMillis();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                boolean outside = x < -this.touchSlop || y < -this.touchSlop
                        || x > this.source.getWidth() + this.touchSlop || y > this.source.getHeight() + this.touchSlop;
                if (outside || SystemClock.uptimeMillis() - this.downTime >= this.longPressTimeout) {
                    this.forwarding = onStartRequested();
                }
            }
            return this.forwarding;
        }
        DropDownContract popup = createSource();
        ListView list = popup != null && popup.isShowing() ? popup.getListView() : null;
        if (list != null && list.isShown()) {
            int[] sourceLoc = new int[2];
            int[] listLoc = new int[2];
            this.source.getLocationOnScreen(sourceLoc);
            list.getLocationOnScreen(listLoc);
            MotionEvent forwarded = MotionEvent.obtainNoHistory(event);
            forwarded.offsetLocation(sourceLoc[0] - listLoc[0], sourceLoc[1] - listLoc[1]);
            list.dispatchTouchEvent(forwarded);
            forwarded.recycle();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.forwarding = false;
            onStopRequested();
        }
        return true;
    }
}
