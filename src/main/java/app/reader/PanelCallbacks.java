package app.reader;

import android.widget.FrameLayout;

final class PanelCallbacks extends FramePanel {
    final ItemListView itemListView;

    PanelCallbacks(ItemListView itemListView, FrameLayout frameLayout) {
        super(frameLayout);
        this.itemListView = itemListView;
    }

    @Override
    protected final boolean onClearRequested() {
        this.itemListView.dismiss();
        return true;
    }

    @Override
    public final PanelHandle getPanel() {
        return this.itemListView.getPanel();
    }

    @Override
    protected final boolean onDismissRequested() {
        ItemListView itemListView = this.itemListView;
        // Only when the panel is hidden and a show is pending is shown reset and the pending panel
        // shown; true is returned either way.
        if (!itemListView.getPanel().isVisible() && itemListView.hasPendingShow) {
            itemListView.shown = false;
            itemListView.showPanel(itemListView.pendingPanel);
        }
        return true;
    }
}
