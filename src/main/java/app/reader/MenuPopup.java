package app.reader;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a menu in a StandardMenuPopup under an anchor view; the popup is built on first use and
 * dropped when it is dismissed.
 */
class MenuPopup {
    private final Context context;
    private final ActionMenu menu;
    private final boolean overflowOnly;
    private final int popupStyleAttr;
    private final int popupStyleRes;
    View anchorView;
    boolean forceShowIcon;
    int gravity = Gravity.START;
    MenuBuilder.MenuCallback presenterCallback;
    BaseMenuPopup popup;
    PopupWindow.OnDismissListener dismissListener;
    private final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MenuPopup.this.onDismiss();
        }
    };

    MenuPopup(Context context, ActionMenu menu, View anchorView, boolean overflowOnly) {
        this(context, menu, anchorView, overflowOnly, android.R.attr.popupMenuStyle, 0);
    }

    MenuPopup(Context context, ActionMenu menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    final BaseMenuPopup getPopup() {
        if (this.popup == null) {
            this.popup = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            this.popup.setOnDismissListener(this.internalDismissListener);
            this.popup.setCallback(this.presenterCallback);
            this.popup.setForceShowIcon(this.forceShowIcon);
            this.popup.setGravity(this.gravity);
        }
        return this.popup;
    }

    final boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    /**
     * False when there is no anchor; true when the popup shows or already showed.
     */
    final boolean tryShow() {
        if (isShowing()) {
            return true;
        }
        if (this.anchorView == null) {
            return false;
        }
        showPopup(0, 0, false, false);
        return true;
    }

    /**
     * With useOffsets the popup is placed at the offsets, right-aligned gravity measuring from the
     * anchor's right edge, and it grows from a 48dp square around that point.
     */
    final void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        BaseMenuPopup popup = getPopup();
        popup.setShowTitle(showTitle);
        if (useOffsets) {
            int horizontalGravity = GravityCompat.getAbsoluteGravity(this.gravity, ViewUtils.getLayoutDirection(this.anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontalGravity == Gravity.RIGHT) {
                xOffset -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            int halfSize = (int) (48.0f * this.context.getResources().getDisplayMetrics().density / 2.0f);
            popup.epicenterBounds = new Rect(xOffset - halfSize, yOffset - halfSize, xOffset + halfSize, yOffset + halfSize);
        }
        popup.show();
    }

    final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    protected void onDismiss() {
        this.popup = null;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }
}
