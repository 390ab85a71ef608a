/*
 * Plain model with five public strings, left null by the no-argument constructor or copied from a
 * LibraryBook.
 */
package app.reader;

public final class BookSnapshot extends BaseModel
{
    public String title;
    public String bookId;
    public String filePath;
    public String isbn;
    public String author;
    
    public BookSnapshot() {
    }
    
    /**
     * Fields are paired as the code gives them: title from serverKey, author from userId, isbn
     * from vendorId, filePath from title, bookId from joinKeywords().
     */
    public BookSnapshot(final LibraryBook libraryBook) {
        this.title = libraryBook.serverKey;
        this.author = libraryBook.userId;
        this.isbn = libraryBook.vendorId;
        this.filePath = libraryBook.title;
        this.bookId = libraryBook.joinKeywords();
    }
}
