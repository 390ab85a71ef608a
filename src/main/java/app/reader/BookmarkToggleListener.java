package app.reader;

import android.view.View;

final class BookmarkToggleListener implements View.OnClickListener {
    private final BookActivity activity;

    BookmarkToggleListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int page = activity.pager.getPageIndex();
        activity.toggleBookmark(page);
        activity.setBookmarkState(page);
    }
}
