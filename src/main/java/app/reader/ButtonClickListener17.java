package app.reader;

import android.content.DialogInterface;

final class ButtonClickListener17 implements DialogInterface.OnDismissListener {
    private final BookActivity activity;
    private final ReaderImageView page;

    ButtonClickListener17(BookActivity activity, ReaderImageView page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.updateBookmarkButton(page.pageNumber);
        page.invalidate();
    }
}
