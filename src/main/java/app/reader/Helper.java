package app.reader;

/**
 * Syncs the book's notes, pen marks, bookmarks and last page with the cloud off the UI thread.
 * With refresh set, it then offers to jump to a last page read on another device.
 */
final class Helper extends Thread {
    private final BookActivity activity;
    private final boolean refresh;

    Helper(BookActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        if (LibraryLoader.instance == null) {
            LibraryLoader.instance = new LibraryLoader(activity);
        }
        LibraryLoader.instance.syncBookData(activity.annotations.downloadUrl.toLowerCase(), activity.annotations.version, activity.bookInfo.title, activity.bookInfo.serverKey);
        if (refresh) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BookActivity.showSyncDialog(activity);
                }
            });
        }
    }
}
