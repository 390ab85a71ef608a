package app.reader;

public final class BookSelectAction implements Action {
    private AsyncTaskBase task;
    private LibraryBook book;

    BookSelectAction(AsyncTaskBase asyncTaskBase, LibraryBook libraryBook) {
        this.task = asyncTaskBase;
        this.book = libraryBook;
    }

    @Override
    public final void execute() {
        this.task.setLoading(false);
        this.task.getPanel().setBook(new RecordStore().getBook(this.book.title));
    }

    public BookSelectAction() {
    }
}
