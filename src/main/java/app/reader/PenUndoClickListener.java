package app.reader;

import android.view.View;

final class PenUndoClickListener implements View.OnClickListener {
    private final BookActivity activity;

    PenUndoClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ReaderImageView page = activity.pager.getCurrentPage();
        page.lightPenController.undo();
        page.invalidate();
        activity.updateUndoRedo();
    }
}
