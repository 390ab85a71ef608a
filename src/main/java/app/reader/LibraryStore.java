/*
 * Declares the library operations a book store provides. These cover listing, counting and looking
 * up books by a BookRecord and string keys, reading media type sizes and recent books, assigning
 * categories, and updating fields, dates and progress. They also cover removing and saving books.
 * The parameter names carry no meaning of their own.
 */
package app.reader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface LibraryStore
{
    int countBooks(final BookRecord p0, final String p1, final String p2);
    
    void deleteAll();
    
    ArrayList getAllBooks();
    
    ArrayList getBookList(final BookRecord p0, final String p1);
    
    ArrayList getBookListByCategory(final BookRecord p0, final String p1, final String p2);
    
    /**
     * The trailing int varargs accept any number of values, including none, and these arrive as a
     * possibly empty array.
     */
    ArrayList getBookListFiltered(final BookRecord p0, final String p1, final String p2, final int... p3);
    
    LibraryBook getBookByKey(final String p0, final String p1, final String p2);
    
    ArrayList getBookSerialIds(final BookRecord p0, final String p1);
    
    ArrayList getBooksByCategoryFiltered(final BookRecord p0, final String p1, final String p2, final String p3, final int... p4);
    
    ArrayList getBooksByStatus(final BookRecord p0, final String p1, final String p2, final int... p3);
    
    int getCount();
    
    String getDefaultUserId();
    
    int getBookTotal();
    
    HashMap getMediaTypeSizes(final String p0, final String p1);
    
    ArrayList getRecentBooks();
    
    String[] queryIds(final String p0, final String p1, final String p2);
    
    void removeBook(final String p0, final String p1);
    
    void removeBookRecord(final LibraryBook p0);
    
    void setCategories(final BookRecord p0, final ArrayList p1, final String p2);
    
    void setFlag(final String p0, final String p1);
    
    void setValue(final String p0, final String p1, final String p2);
    
    void updateBook(final String p0, final String p1, final String p2, final String p3, final String p4);
    
    void updateBookField(final LibraryBook p0, final String p1, final String p2);
    
    void updateDate(final LibraryBook p0, final Date p1);
    
    void updateProgress(final LibraryBook p0, final String p1, final int p2, final int p3);
    
    LibraryBook getBook(String p0);
    
    void insertBook(final LibraryBook p0);
    
    /**
     * Saves from the nested DownloadState type, whereas saveBook takes a whole LibraryBook.
     */
    void saveBookInfo(final LibraryBook.DownloadState p0);
    
    void saveBook(final LibraryBook p0);
}
