package app.reader;

import android.view.View;

final class LayoutRunnable implements Runnable {
    final ListPopupWindow owner;

    LayoutRunnable(ListPopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View anchor = this.owner.getAnchorView();
        if (anchor != null && anchor.getWindowToken() != null) {
            this.owner.show();
        }
    }
}
