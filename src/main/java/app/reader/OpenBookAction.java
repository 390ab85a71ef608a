/*
 * Opens a book in the reader controller from a fresh RecordStore lookup by title. When polling is
 * enabled, it also starts a ReadingSession with the configured interval.
 */
package app.reader;

public final class OpenBookAction implements Action
{
    private AsyncTaskBase reader;
    private LibraryBook book;
    private PollingSettings settings;
    OpenBookAction(AsyncTaskBase mainReaderController, LibraryBook libraryBook, PollingSettings pollingSettings)
    {
        reader = mainReaderController;
        book = libraryBook;
        settings = pollingSettings;
    }

    @Override
    public final void execute() {
        // prepare runs before openBook, the same order SetBookAction uses.
        reader.prepare();
        reader.getBookView().openBook(new RecordStore().findBook(book.title));

        if (settings.enabled) {
            // The last argument is always the literal "1" here.
            ReadingSession session = new ReadingSession(book.userId, book.serverKey, settings.interval, book.vendorId, "1");
            reader.startSession(session);
        }
    }

    public OpenBookAction() {}

    /**
     * Appends the class's short name, '{' and the hexadecimal identity hash, with no closing
     * brace, or "null". Anonymous classes have an empty simple name, so the text after the last
     * dot of the full name is used. For example, a.b.Foo$1 with hash 0x1f becomes "Foo$1{1f".
     */
    public static void appendObjectTag( Object o, StringBuilder sb ) {
        if( o == null ) {
            sb.append( "null" );
        } else {
            String className = o.getClass().getSimpleName();
            if (className == null || className.length() <= 0) {
                className = o.getClass().getName();
                int i = className.lastIndexOf('.');
                if (i > 0) {
                    className = className.substring(i + 1);
                }
            }
            sb.append(className);
            sb.append('{').append(Integer.toHexString(System.identityHashCode(o)));
        }
    }

}
