package app.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of action item views; a click on an item view invokes the item on the menu.
 */
public class ActionMenuView extends LinearLayout {
    ActionMenu menu;
    private boolean reserveOverflow;

    public ActionMenuView(Context context) {
        super(context);
        setBaselineAligned(false);
    }

    final void setOverflowReserved(boolean reserveOverflow) {
        this.reserveOverflow = reserveOverflow;
    }

    final boolean invokeItem(MenuItemImpl item) {
        return this.menu != null && this.menu.openSubMenu(item, null, 0);
    }

    static LinearLayout.LayoutParams createOverflowLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LinearLayout.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LinearLayout.LayoutParams params = super.generateLayoutParams(p);
        if (params.gravity <= Gravity.NO_GRAVITY) {
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        return params;
    }

    interface ActionMenuViewCallback {

        boolean needsDividerBefore();

        boolean needsDividerAfter();
    }
}
