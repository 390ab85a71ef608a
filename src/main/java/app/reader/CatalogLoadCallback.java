package app.reader;

/**
 * Shows the detail of a shelf book, as the library's catalogue serves it, in the activity's book
 * view; when the catalogue has no answer the shelf's own record is shown.
 */
final class CatalogLoadCallback implements Callback {
    private LibraryCallbacks cabinet;
    private BookFeedLoadTask task;
    private LibraryBook book;
    private EpubBook library;

    CatalogLoadCallback(LibraryCallbacks cabinet, BookFeedLoadTask task, LibraryBook book, EpubBook library) {
        this.cabinet = cabinet;
        this.task = task;
        this.book = book;
        this.library = library;
    }

    @Override
    public final void onComplete() {
        if (task.failed) {
            task.result = book;
        }
        new BookEventHandler(cabinet.activity, task, library).onComplete();
    }
}
