/*
 * Click listener that switches the control panel to index-based loading, then selects its first
 * toolbar button.
 */
package app.reader;

import android.view.View;

final class ClickHandler implements View.OnClickListener {
    private ControlPanel target;

    ClickHandler(ControlPanel target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.loadMode = PageViewController.LoadMode.BY_INDEX;
        target.selectFirstToolbarButton();
    }
}
