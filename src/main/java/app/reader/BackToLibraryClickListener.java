package app.reader;

import android.view.View;

final class BackToLibraryClickListener implements View.OnClickListener {
    private final BookActivity activity;

    BackToLibraryClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeBook();
        activity.finish();
    }
}
