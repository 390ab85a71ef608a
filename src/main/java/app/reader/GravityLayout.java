package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GravityLayout extends LinearLayout {

    public GravityLayout(Context context) {
        super(context);
    }

    public GravityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getDivider() {
        return getDividerDrawable();
    }

    /**
     * Whether showDividers puts a divider before the child at childIndex: at the beginning, at the
     * end, or in the middle after a child that is not gone.
     */
    protected boolean isDividerBefore(int childIndex) {
        int showDividers = getShowDividers();
        if (childIndex == 0) {
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        }
        if (childIndex == getChildCount()) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        }
        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }
        }
        return false;
    }
}
