/*
 * Adapter that prunes each freshly loaded list after the superclass load. Books are tested by
 * download state and last query, then by source category looked up in CacheManager, then by media
 * type and reading progress, and finally by search text. Every flag starts true and resetFlags
 * restores that state; callers set fields between loads to narrow the results. Books to drop are
 * gathered in a second list and removed afterwards, so the source list is never changed while it
 * is being iterated.
 */
package app.reader;

import android.content.Context;

import app.reader.LibraryBook.DownloadState;
import app.reader.LibraryBook.MediaType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BookListFilter extends BookListAdapter {
    Context context2;
    String headerText = "";
    boolean includeUnused = true;
    boolean includeNotPhej = true;
    boolean filterPhej = true;
    boolean includeBooks = true;
    boolean includeMagazines = true;
    boolean includeOthers = true;
    boolean filterNew = true;
    boolean filterBookstore = true;
    boolean filterLibrary = true;
    boolean includeFullProgress = true;
    boolean includePartialProgress = true;
    boolean includeComplete = true;
    boolean includeIncomplete = true;
    /**
     * Null by default, which turns the keyword test off.
     */
    String searchText;

    public BookListFilter(Context applicationContext) {
        super(applicationContext);
        this.context2 = applicationContext;
    }

    /**
     * Sets all thirteen boolean flags back to true; headerText and searchText are left as they
     * are.
     */
    public final void resetFlags() {
        this.includeUnused = true;
        this.includeNotPhej = true;
        this.filterPhej = true;
        this.includeBooks = true;
        this.includeMagazines = true;
        this.includeOthers = true;
        this.filterNew = true;
        this.filterBookstore = true;
        this.filterLibrary = true;
        this.includeFullProgress = true;
        this.includePartialProgress = true;
        this.includeComplete = true;
        this.includeIncomplete = true;
    }

    // Removes from the list every book that does not pass the enabled filters.
    private void filterBooks(ArrayList arrayList) {
        // Removing after the loop rather than inside it avoids a ConcurrentModificationException
        // on the list being iterated.
        List arrayList2 = new ArrayList();
        for (LibraryBook book : (ArrayList<LibraryBook>) arrayList) {
            // First gate: the previous state must not be NOUSE and lastQuery must contain "phej"
            // (filterPhej) or lack it (includeNotPhej), or else the current state must not be
            // NOUSE with includeUnused set. A null lastQuery fails both query tests, and a book
            // failing all three is dropped.
            if ((this.filterPhej && book.prevDownloadState != DownloadState.NOUSE && book.getLastQuery() != null
                    && book.getLastQuery().contains("phej"))
                    || (this.includeNotPhej && book.prevDownloadState != DownloadState.NOUSE
                            && book.getLastQuery() != null && !book.getLastQuery().contains("phej"))
                    || (this.includeUnused && book.getDownloadState() != DownloadState.NOUSE)) {
                boolean fromBookstore;
                // Source lookup is keyed by vendorId concatenated with userId. With no
                // cache entry for that key, the book counts as not from the bookstore.
                // CacheManager.instance is created on first use.
                if (this.filterBookstore) {
                    if (CacheManager.instance == null) {
                        CacheManager.instance = new CacheManager();
                    }
                    CacheManager cacheManager = CacheManager.instance;
                    String key = book.vendorId + book.userId;
                    if (cacheManager.entries.get(key) != null) {
                        if (CacheManager.instance == null) {
                            CacheManager.instance = new CacheManager();
                        }
                        CacheManager cacheManager2 = CacheManager.instance;
                        String key2 = book.vendorId + book.userId;
                        fromBookstore = cacheManager2.entries.get(key2).detail.category.equals("bookstore");
                    } else {
                        fromBookstore = false;
                    }
                } else {
                    fromBookstore = false;
                }
                // A book reaches the media and progress tests if it is from the bookstore, from
                // the library and not new, or new while filterNew is set; any other book breaks
                // out and is dropped.
                sourceCheck: {
                    if (!fromBookstore) {
                        boolean fromLibrary;
                        if (this.filterLibrary) {
                            if (CacheManager.instance == null) {
                                CacheManager.instance = new CacheManager();
                            }
                            CacheManager cacheManager = CacheManager.instance;
                            String key = book.vendorId + book.userId;
                            if (cacheManager.entries.get(key) != null) {
                                if (CacheManager.instance == null) {
                                    CacheManager.instance = new CacheManager();
                                }
                                CacheManager cacheManager2 = CacheManager.instance;
                                String key2 = book.vendorId + book.userId;
                                fromLibrary = cacheManager2.entries.get(key2).detail.category.equals("library")
                                        && !book.isNew;
                            } else {
                                fromLibrary = false;
                            }
                        } else {
                            fromLibrary = false;
                        }
                        if (!fromLibrary && (!this.filterNew || !book.isNew)) {
                            break sourceCheck;
                        }
                    }
                    // Media and progress tests: the flag for the book's media type must be set,
                    // and completion means exactly 100 from getAverageProgress, so 99.9 counts as
                    // incomplete.
                    if (((this.includeBooks && book.getMediaType() == MediaType2.Book)
                            || (this.includeMagazines && book.getMediaType() == MediaType2.Magazine)
                            || (this.includeOthers && book.getMediaType() != MediaType2.Book
                                    && book.getMediaType() != MediaType2.Magazine))
                            && ((this.includeComplete && getAverageProgress(book) == 100.0f)
                                    || (this.includeIncomplete && getAverageProgress(book) != 100.0f))) {
                        // With a search text set, a book with null keywords or keywords lacking
                        // the text is dropped; continue skips the unconditional drop below for
                        // every other book that passed all tests.
                        if (this.searchText != null && (book.keywords == null
                                || book.keywords != null && !book.keywords.contains(this.searchText))) {
                            arrayList2.add(book);
                        }
                        continue;
                    }
                }
            }
            arrayList2.add(book);
        }
        for (LibraryBook book : (List<LibraryBook>) arrayList2) {
            // remove(Object) deletes the first equal element per call; a book listed twice was
            // queued twice, so both copies go.
            arrayList.remove(book);
        }
    }

    @Override
    public final void reloadBooks(String str, String str2) {
        super.reloadBooks(str, str2);
        // Filters the books list in place once the superclass reload has filled it.
        filterBooks(this.books);
    }

    @Override
    public final void loadPage(int i, String str) {
        super.loadPage(i, str);
        flushPending();
        // Only pendingBooks is filtered, after the superclass page load and flushPending have both
        // run.
        filterBooks(this.pendingBooks);
    }

    /**
     * Reduces the per-format progress map to one value: the epub entry against any other key,
     * where with several non-epub keys the one iterated last wins. One value present gives that
     * value, none gives -1, either at 100 gives 100, and otherwise their mean is returned; e.g.
     * epub 40 and pdf 60 give 50, epub 100 and pdf 20 give 100.
     */
    private static float getAverageProgress(LibraryBook libraryBook) {
        float otherProgress = -1.0f;
        float epubProgress = -1.0f;
        HashMap<String, Float> scores = libraryBook.getScores();
        for (String str : scores.keySet()) {
            if (str.equals("application/epub+zip")) {
                epubProgress = scores.get(str).floatValue();
            } else {
                otherProgress = scores.get(str).floatValue();
            }
        }
        if (epubProgress == -1.0f || otherProgress == -1.0f) {
            if (epubProgress != -1.0f) {
                return epubProgress;
            }
            return otherProgress;
        } else if (epubProgress == 100.0f || otherProgress == 100.0f) {
            return 100.0f;
        } else {
            return (epubProgress + otherProgress) / 2.0f;
        }
    }
}
