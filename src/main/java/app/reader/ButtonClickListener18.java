package app.reader;

import android.view.View;

final class ButtonClickListener18 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener18(BookActivity activity) {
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
