/*
 * Click listener that returns the book activity to its normal toolbar, turns off delete-light-pen
 * mode on the current page, and closes the color popup if it is open.
 */
package app.reader;

import android.view.View;

final class ToolbarCancelListener implements View.OnClickListener {
    private BookActivity activity;

    ToolbarCancelListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.backToNormalToolbarBtnOnClick(v);
        this.activity.pager.getCurrentPage().setDeleteLightPenMode(false);
        LightPenToolbar toolbar = this.activity.dialogHolder;
        // The popup may never have been created, hence the null check before isShowing.
        if (toolbar.colorPopup != null && toolbar.colorPopup.isShowing()) {
            toolbar.colorPopup.dismiss();
        }
    }
}
