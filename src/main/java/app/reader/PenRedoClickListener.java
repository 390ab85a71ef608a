package app.reader;

import android.view.View;

final class PenRedoClickListener implements View.OnClickListener {
    private final BookActivity activity;

    PenRedoClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ReaderImageView page = activity.pager.getCurrentPage();
        page.lightPenController.redo();
        page.invalidate();
        activity.updateUndoRedo();
    }
}
