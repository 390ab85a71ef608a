/*
 * Each click toggles the owning activity between a colour-panel layout and the normal page layout,
 * using autoFlipMode as a 0/1 flag.
 */
package app.reader;

import android.view.View;

final class ColorPanelToggleListener implements View.OnClickListener {
    private LegacyReaderActivity owner;

    ColorPanelToggleListener(LegacyReaderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // With mode 0, the side bar and right panel are shown and the page views are hidden.
        // Otherwise the page views are restored and the web view runs its hideColorPickerPanel
        // script.
        if (owner.autoFlipMode == 0) {
            owner.sideBar.setVisibility(View.VISIBLE);
            owner.pageNumberPanel.setVisibility(View.GONE);
            owner.rightPanel.setVisibility(View.VISIBLE);
            owner.pageImage.setVisibility(View.GONE);
            owner.topBarLayout.setVisibility(View.GONE);
        } else {
            owner.sideBar.setVisibility(View.GONE);
            owner.pageNumberPanel.setVisibility(View.VISIBLE);
            owner.pageImage.setVisibility(View.VISIBLE);
            owner.topBarLayout.setVisibility(View.VISIBLE);
            owner.currentWebView.loadUrl("javascript:hideColorPickerPanel();");
        }
        // 1 - mode maps 0 to 1 and 1 to 0, so the flag must hold only 0 or 1.
        owner.autoFlipMode = 1 - owner.autoFlipMode;
    }
}
