package app.reader;

import android.widget.PopupWindow;

/**
 * Resets both toolbar buttons however the popup was closed.
 */
public final class PopupDismissListener2 implements
        PopupWindow.OnDismissListener {
    private LightPenToolbar host;

    public PopupDismissListener2(LightPenToolbar toolbar) {
        host = toolbar;
    }

    @Override
    public final void onDismiss() {
        host.setColorPickerBtnNormal();
        host.setEraserBtnNormal();
    }
}
