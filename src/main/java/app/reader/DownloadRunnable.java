package app.reader;

final class DownloadRunnable implements Runnable {
    private final BookActivity activity;
    private final LibraryBook book;

    DownloadRunnable(BookActivity activity, LibraryBook book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public final void run() {
        if (!book.title.equals(activity.bookInfo.title)) {
            return;
        }
        for (int i = 0; i < activity.pager.getChildCount(); ++i) {
            ReaderImageView page = (ReaderImageView) activity.pager.getChildAt(i);
            if (page.reloader != null) {
                page.reloader.reload();
            }
        }
        activity.pager.loadBitmaps();
        activity.annotationView.invalidateAdapter();
    }
}
