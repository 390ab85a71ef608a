/*
 * Returns the color picker and eraser buttons to their normal look whenever the toolbar's popup is
 * dismissed, however it was closed.
 */
package app.reader;

import android.widget.PopupWindow;

public final class ColorPopupDismissListener implements
        PopupWindow.OnDismissListener {
    private LightPenToolbar host;

    public ColorPopupDismissListener(LightPenToolbar toolbar) {
        host = toolbar;
    }

    @Override
    public final void onDismiss() {
        host.setColorPickerBtnNormal();
        host.setEraserBtnNormal();
    }
}
