package app.reader;

import android.view.View;

/**
 * Clicking toggles the color panel. autoFlipMode holds the open state: 0 means closed, so a click
 * opens it.
 */
final class ColorPanelToggleListener implements View.OnClickListener {
    private LegacyReaderActivity owner;

    ColorPanelToggleListener(LegacyReaderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        if (owner.autoFlipMode == 0) {
            owner.sideBar.setVisibility(0);
            owner.pageNumberPanel.setVisibility(8);
            owner.rightPanel.setVisibility(0);
            owner.pageImage.setVisibility(8);
            owner.topBarLayout.setVisibility(8);
        } else {
            owner.sideBar.setVisibility(8);
            owner.pageNumberPanel.setVisibility(0);
            owner.pageImage.setVisibility(0);
            owner.topBarLayout.setVisibility(0);
            owner.currentWebView.loadUrl("javascript:hideColorPickerPanel();");
        }
        // 1 - x flips 0 and 1. Any other value would never return to 0.
        owner.autoFlipMode = 1 - owner.autoFlipMode;
    }
}
