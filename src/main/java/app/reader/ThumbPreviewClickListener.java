package app.reader;

import android.content.Intent;
import android.view.View;

final class ThumbPreviewClickListener implements View.OnClickListener {
    private final BookActivity activity;

    ThumbPreviewClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ThumbPreviewActivity.class);
        intent.putExtra("book", activity.bookInfo);
        intent.putExtra("page", activity.pager.getPageIndex());
        intent.putExtra("LIBRARY", activity.annotationStore);
        activity.startActivityForResult(intent, 0);
    }
}
