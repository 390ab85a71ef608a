package app.reader;

import android.content.Context;

/**
 * The list popup of a menu popup; modal means focusable.
 */
class MenuPopupHelper extends ListPopupWindow {

    MenuPopupHelper(Context context, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
    }

    final void setModal(boolean modal) {
        setFocusable(modal);
    }

    final boolean isModal() {
        return isFocusable();
    }

    final void setGravity(int gravity) {
        setDropDownGravity(gravity);
    }
}
