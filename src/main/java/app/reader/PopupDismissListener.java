/*
 * A dismiss listener for a popup window that holds the reader; onDismiss is empty, so closing the
 * popup changes nothing here.
 */
package app.reader;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private EpubReaderActivity reader;

    PopupDismissListener(EpubReaderActivity reader) {
        this.reader = reader;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
    }
}
