package app.reader;

import android.widget.FrameLayout;

final class PanelCallbacks extends ReaderSourceBase {
    final ItemListView itemListView;

    PanelCallbacks(ItemListView itemListView, FrameLayout frameLayout) {
        super(frameLayout);
        this.itemListView = itemListView;
    }

    @Override
    protected final boolean onStopRequested() {
        this.itemListView.dismiss();
        return true;
    }

    @Override
    public final DropDownContract createSource() {
        return this.itemListView.getPanel();
    }

    @Override
    protected final boolean onStartRequested() {
        ItemListView itemListView = this.itemListView;
        // Only when the panel is hidden and a show is pending is shown reset and the pending panel
        // shown; true is returned either way.
        if (!itemListView.getPanel().isShowing() && itemListView.hasPendingShow) {
            itemListView.shown = false;
            itemListView.showPanel(itemListView.pendingPanel);
        }
        return true;
    }
}
