/*
 * An action that ends the cabinet's busy state and shows, in its results view, the book that
 * RecordStore looks up by the library book's title.
 */
package app.reader;

public final class BookSelectAction implements Action {
    private AbstractCabinet task;
    private LibraryBook book;

    BookSelectAction(AbstractCabinet asyncTaskBase, LibraryBook libraryBook) {
        this.task = asyncTaskBase;
        this.book = libraryBook;
    }

    @Override
    public final void execute() {
        this.task.setBusy(false);
        this.task.getResultsView().setBook(new RecordStore().getBook(this.book.title));
    }

    public BookSelectAction() {
    }
}
