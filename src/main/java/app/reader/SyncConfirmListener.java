package app.reader;

import android.content.DialogInterface;

final class SyncConfirmListener implements DialogInterface.OnClickListener {
    private final BookActivity activity;
    private final ChapterRecord record;

    SyncConfirmListener(BookActivity activity, ChapterRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.pager.goToPage(record.index);
    }
}
