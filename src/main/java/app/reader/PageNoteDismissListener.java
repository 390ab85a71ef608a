package app.reader;

import android.content.DialogInterface;

final class PageNoteDismissListener implements DialogInterface.OnDismissListener {
    private final BookActivity activity;
    private final ReaderImageView page;

    PageNoteDismissListener(BookActivity activity, ReaderImageView page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.updateBookmarkButton(page.pageNumber);
        page.invalidate();
    }
}
