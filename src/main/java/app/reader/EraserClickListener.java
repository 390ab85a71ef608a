/*
 * On a tap, puts the current page into light-pen delete mode and switches the pen toolbar to
 * eraser mode.
 */
package app.reader;

import android.view.View;

final class EraserClickListener implements View.OnClickListener {
    private BookActivity owner;

    EraserClickListener(BookActivity readerActivity2) {
        this.owner = readerActivity2;
    }

    @Override
    public final void onClick(View view) {
        this.owner.pager.getCurrentPage().setDeleteLightPenMode(true);
        this.owner.dialogHolder.setEraserMode();
    }
}
