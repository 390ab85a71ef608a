package app.reader;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Menus shown one beside the other, each in its own list popup; entries holds them from the root
 * menu outward.
 */
final class LayoutOwner {
    final Handler handler = new Handler(Looper.getMainLooper());
    final ArrayList<Entry> entries = new ArrayList<>();
    final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new PopupLayoutListener(this);
    View anchorView;
    ViewTreeObserver observer;
    boolean hoverSuppressed;

    boolean isEnabled() {
        return this.entries.size() > 0 && this.entries.get(0).presenter.isShowing();
    }

    void dismiss() {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            Entry entry = this.entries.get(i);
            if (entry.presenter.isShowing()) {
                entry.presenter.dismiss();
            }
        }
    }

    static final class Entry {
        final MenuPopupHelper presenter;
        final ActionMenu menu;

        Entry(MenuPopupHelper presenter, ActionMenu menu) {
            this.presenter = presenter;
            this.menu = menu;
        }
    }
}
