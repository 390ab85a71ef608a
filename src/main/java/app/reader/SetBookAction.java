/*
 * Loads the book's stored record by title into the controller's reader, after preparing the
 * controller and clearing its loading state.
 */
package app.reader;

public final class SetBookAction implements Action
{
    private AsyncTaskBase reader;
    private LibraryBook book;
    SetBookAction(AsyncTaskBase mainReaderController, LibraryBook libraryBook)
    {
        reader = mainReaderController;
        book = libraryBook;
    }

    @Override
    public final void execute() {
        reader.prepare();
        reader.setLoading(false);
        reader.getReader().setBook(new RecordStore().findBook(book.title));
    }

    public SetBookAction() {}

}
