/*
 * On every global layout pass, acts only while the owner is enabled and its first entry's
 * presenter is not modal. It dismisses the owner if the anchor view is gone or hidden, and
 * otherwise calls show on every entry's presenter again. Only the first entry's modality is
 * checked.
 */
package app.reader;

import android.view.View;
import android.view.ViewTreeObserver;

final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutOwner owner;

    PopupLayoutListener(LayoutOwner layoutOwner) {
        this.owner = layoutOwner;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.owner.isEnabled() && this.owner.entries.size() > 0
                && !this.owner.entries.get(0).presenter.isModal()) {
            View anchorView = this.owner.anchorView;
            if (anchorView == null || !anchorView.isShown()) {
                this.owner.dismiss();
                return;
            }
            for (LayoutOwner.Entry entry : this.owner.entries) {
                entry.presenter.show();
            }
        }
    }
}
