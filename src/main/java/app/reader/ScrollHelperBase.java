package app.reader;

import android.view.View;

/**
 * Scrolls a target view's content; subclasses say whether and how the target scrolls.
 */
public abstract class ScrollHelperBase {
    final View target;

    public ScrollHelperBase(View target) {
        this.target = target;
    }

    public abstract void scrollListBy(int offset);

    public abstract boolean canScrollList(int direction);
}
