/*
 * Keeps a SQLite table, DPage, of page and resource rows keyed by user, vendor and book, and picks
 * them out one at a time in book order, then page order. insertPages adds a list of entries in one
 * transaction. findFirstPage and findNextPage join DPage with Book and turn the first eligible row
 * into a ResourceEntry. The delete methods and isPageDownloaded remove or probe rows by their key
 * columns. Every method works on the database handle taken from DatabaseHolder in the constructor,
 * which also creates the table. The find methods read requestCount into ResourceEntry.index, and
 * insertPages writes index back into requestCount.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class PageDao {
    /**
     * Each row belongs to a Book through bookSerialId; when SQLite foreign key enforcement is on,
     * deleting that Book row also deletes its DPage rows. isEpub and requestCount start at 0 when
     * an insert leaves them out. The int(100) and varchar(n) sizes only set SQLite type affinity
     * and do not limit values.
     */
    private String createTableSql = "create table if not exists DPage(userId varchar(200),libraryVendorId varchar(200),bookId varchar(100), bookSeq int(100), pageId varchar(100), pageSeq int(100),dPageType varchar(200),mediaType varchar(200),bookSerialId varchar(200), isEpub int(100) default 0, requestCount int(100) default 0,FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
    private String schemaVersion = "3";

    public SQLiteDatabase database;

    /**
     * Runs the create-if-absent statement on every construction, which does nothing once the table
     * exists and ensures the table is there before the first query.
     */
    public PageDao() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createTableSql);
    }

    /**
     * Returns true when no row matches: the page is not waiting in the download queue, whose rows
     * BookDownloader deletes once each file is stored. A null mediaType switches to a query that ignores
     * mediaType, so it matches rows of any mediaType.
     */
    public final boolean isPageDownloaded(String userId, String bookId, String libraryVendorId, String pageId, String dPageType, String mediaType) {
        if(mediaType == null) {
            return this.isPageDownloadedNoMedia(userId, bookId, libraryVendorId, pageId, dPageType);
        }

        // pageId must contain "HYWEB/", and the text after the first occurrence is compared with
        // the pageId column: "x/HYWEB/p12" is looked up as "p12". Without the marker, split
        // returns one element and index 1 throws ArrayIndexOutOfBoundsException.
        Cursor cursor = this.database.query("DPage", new String[]{"userId"}, "userId=? and libraryVendorId=? and bookId=? and pageId=? and dPageType=? and mediaType=?", new String[]{userId, libraryVendorId, bookId, pageId.split("HYWEB/")[1], dPageType, mediaType}, null, null, null);
        // Only whether a row exists matters, so one column is read, and the cursor is closed on
        // both paths before returning.
        if(cursor.moveToFirst()) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }
    private boolean isPageDownloadedNoMedia(String userId, String bookId, String libraryVendorId, String pageId, String dPageType) {
        // Same lookup and same "HYWEB/" rule as isPageDownloaded, without the mediaType condition.
        final Cursor cursor = this.database.query("DPage", new String[]{"userId"}, "userId=? and libraryVendorId=? and bookId=? and pageId=? and dPageType=?", new String[]{userId, libraryVendorId, bookId, pageId.split("HYWEB/")[1], dPageType}, null, null, null);
        // Any matching row, whatever its mediaType and even NULL, gives false.
        if (cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
    /**
     * Each element must be a ResourceEntry, or the first field read throws ClassCastException. All
     * entries of one call share one bookSeq, and pageSeq is the list position, so list order is
     * the order in which the find methods return these rows. An empty list commits an empty
     * transaction.
     */
    public final void insertPages(ArrayList book) {
        ContentValues values = new ContentValues();
        // number of books that already have pages stored
        SQLiteStatement statement = this.database.compileStatement("select count(*) from(select count(*) from DPage group by bookId)");
        // The inner query yields one row per distinct bookId, so this counts distinct bookIds. For
        // example, rows for books A and B give 2, so this call's rows get bookSeq 3 and sort after
        // both books.
        long bookCount = statement.simpleQueryForLong();
        statement.close();
        // One transaction makes the inserts commit together at endTransaction instead of once per
        // row.
        this.database.beginTransaction();
        int i;
        for(i = 0; i < book.size(); ++i) {
            values.put("userId", ((ResourceEntry)book.get(i)).key);
            values.put("bookId", ((ResourceEntry)book.get(i)).source);
            values.put("bookSeq", Long.valueOf(1L + bookCount));
            values.put("pageId", ((ResourceEntry)book.get(i)).extension);
            // The index is stored as text; the column's integer affinity turns "0", "1", … into
            // integers, which the pageSeq filters and ordering compare numerically.
            values.put("pageSeq", String.valueOf(i));
            values.put("libraryVendorId", ((ResourceEntry)book.get(i)).label);
            values.put("dPageType", ((ResourceEntry)book.get(i)).type.value);
            values.put("mediaType", ((ResourceEntry)book.get(i)).location);
            values.put("bookSerialId", ((ResourceEntry)book.get(i)).mimeType);
            // A Boolean is stored as 1 or 0; the find methods rebuild the flag by comparing it
            // with "1", and the delete methods match on "1" and "0".
            values.put("isEpub", Boolean.valueOf(((ResourceEntry)book.get(i)).compressed));
            // The find methods skip rows whose requestCount is above 3, so an entry saved with
            // index 4 is never returned again.
            values.put("requestCount", String.valueOf(((ResourceEntry)book.get(i)).index));
            this.database.insert("DPage", null, values);
            // Reusing one cleared ContentValues keeps values of the previous entry out of the next
            // row.
            values.clear();
        }

        // Marking success before endTransaction makes the end commit rather than roll back.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        // Asks SQLite to free memory it can spare; stored data is not affected.
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns the first row of the book with Book.serialId equal to serialId, with requestCount at
     * most 3 and, when startSeq is given, pageSeq at least startSeq, ordered by bookSeq then
     * pageSeq. Rows whose pageId is in skippedPageIds are passed over. Returns null when nothing
     * qualifies, when every row is skipped, or when the scan reaches a dPageType not among the
     * types checked below.
     */
    public final ResourceEntry findFirstPage(String serialId, String startSeq, ArrayList skippedPageIds) {
        Cursor cursor;
        ResourceEntry entry = null;
        if(startSeq == null) {
            // The indexes read below depend on this column order: 3 pageId, 4 dPageType, 5
            // mediaType, 6 bookSerialId, 8 isEpub, 9 requestCount.
            cursor = this.database.query("DPage,Book", new String[]{"DPage.userId", "DPage.libraryVendorId", "DPage.bookId", "DPage.pageId", "DPage.dPageType", "DPage.mediaType", "DPage.bookSerialId", "DPage.bookSeq", "DPage.isEpub", "DPage.requestCount"}, "Book.serialId=? and Book.serialId = DPage.bookSerialId and requestCount <= 3", new String[]{serialId}, null, null, "bookSeq asc,pageSeq asc");
        }
        else {
            // startSeq is bound as text, but pageSeq has integer affinity, so SQLite compares
            // numerically: "5" keeps pageSeq 5, 6, … and drops 0 to 4.
            cursor = this.database.query("DPage,Book", new String[]{"DPage.userId", "DPage.libraryVendorId", "DPage.bookId", "DPage.pageId", "DPage.dPageType", "DPage.mediaType", "DPage.bookSerialId", "DPage.bookSeq", "DPage.isEpub", "DPage.requestCount"}, "Book.serialId=? and Book.serialId = DPage.bookSerialId and DPage.pageSeq >= ? and requestCount <= 3", new String[]{serialId, startSeq}, null, null, "bookSeq asc,pageSeq asc");
        }

        if(cursor.moveToFirst()) {
            int i = 0;
            while(i < cursor.getCount()) {
                // Each check compares dPageType with one ResourceType value and builds the entry
                // from columns 0, 1, 2, 3, 5 and 6 with that type. SOLRINDEX is not among the
                // types checked here.
                if(cursor.getString(4).equals(ResourceEntry.ResourceType.ENCRYPTION.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.ENCRYPTION, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.PAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.PAGE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.SLIDE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.SLIDE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.AUDIO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.AUDIO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.TEXT.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.TEXT, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.VIDEO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.VIDEO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.IMAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.IMAGE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.INFO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.INFO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.TOTALZIP.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.TOTALZIP, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.THUMBZIP.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.THUMBZIP, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.ICON.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.ICON, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.M3U8.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.M3U8, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.M3U8KEY.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.M3U8KEY, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.THUMBPAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.THUMBPAGE, cursor.getString(8).equals("1"));
                }

                // Only a recognised row gets its requestCount copied into index.
                if(entry != null) {
                    entry.index = cursor.getInt(9);
                }

                // stop at the first row whose page is not in the skip list
                if(entry == null || !skippedPageIds.contains(entry.extension)) {
                    break;
                }

                // A skipped row is discarded and the cursor moves on. With pages p1, p2 and p3 and
                // p1 skipped, p2 is returned; with all three skipped, the loop ends with entry
                // null. skippedPageIds must be non-null once any row is recognised.
                ++i;
                entry = null;
                cursor.moveToNext();
            }

            cursor.close();
            return entry;
        }

        cursor.close();
        return null;
    }

    /**
     * Removes only non-epub rows (isEpub 0) for the book. The book's userId, serverKey and
     * vendorId are matched as userId, bookId and libraryVendorId.
     */
    public final void deleteHejPages(LibraryBook book) {
        // finally releases memory even when delete throws; the exception still reaches the caller.
        try {
            this.database.delete("DPage", "userId=? and bookId=? and libraryVendorId=? and isEpub=?", new String[]{book.userId, book.serverKey, book.vendorId, "0"});
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Removes the epub rows (isEpub 1) with the same key mapping as deleteHejPages; clearing a
     * book with both kinds of rows takes both calls.
     */
    public final void deleteEpubPages(LibraryBook book) {
        try {
            this.database.delete("DPage", "userId=? and bookId=? and libraryVendorId=? and isEpub=?", new String[]{book.userId, book.serverKey, book.vendorId, "1"});
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * All six key columns must match. pageId is compared as given, without the "HYWEB/" split used
     * by isPageDownloaded. Exceptions from the delete do not reach the caller.
     */
    public final void deletePage(ResourceEntry Entry) {
        try {
            // A row whose stored mediaType is NULL cannot satisfy mediaType=?, so this call leaves
            // it in place.
            this.database.delete("DPage", "userId=? and bookId=? and pageId=? and libraryVendorId=? and mediaType=? and dPageType=?", new String[]{Entry.key, Entry.source, Entry.extension, Entry.label, Entry.location, Entry.type.value});
        }
        catch(Exception e) {
            e.getMessage();
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Picks the next row across every account in CacheManager.instance.entries rather than one
     * book. The row must match one of those (userId, libraryVendorId) pairs and have requestCount
     * at most 3. Its Book's epub status (when isEpub is 1) or non-epub status (when 0) must equal
     * status. synchronized serialises calls on the same instance. The scan and skip list work as
     * in findFirstPage, and SOLRINDEX is also recognised.
     */
    public final synchronized ResourceEntry findNextPage(String status, String startSeq, ArrayList skippedPageIds) {
        List selectionArgs = new ArrayList();
        String accountFilter = "";
        if(CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }

        // one (userId, libraryVendorId) clause per cached entry
        for(Object key: CacheManager.instance.entries.keySet()) {
            Object record;
            if(CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }

            record = CacheManager.instance.entries.get(((String)key));
            accountFilter = accountFilter + "(DPage.userId=? and DPage.libraryVendorId=?) or ";
            // Each record must be a BookRecord; its downloadUrl, lower-cased, is bound to
            // DPage.userId and its detail.path to DPage.libraryVendorId.
            String userId = ((BookRecord)record).downloadUrl.toLowerCase();
            selectionArgs.add(userId);
            selectionArgs.add(((BookRecord)record).detail.path);
        }

        Cursor cursor;
        // With no cached entries there is no filter to build, so null is returned without
        // querying.
        if(accountFilter.length() == 0) {
            return null;
        }

        // Cuts the trailing "or " after the last clause; with two entries the filter becomes the
        // two parenthesised clauses joined by " or ".
        accountFilter = accountFilter.substring(0, accountFilter.lastIndexOf("or"));
        // status fills two placeholders, downloadEpubStatus and downloadHejStatus, and a null
        // status becomes the text "null". With two entries and startSeq "4" the arguments are u1,
        // v1, u2, v2, status, status, "4", matching the placeholders left to right.
        selectionArgs.add(String.valueOf(status));
        selectionArgs.add(String.valueOf(status));
        if(startSeq != null) {
            selectionArgs.add(startSeq);
        }

        String[] args = new String[selectionArgs.size()];
        selectionArgs.toArray(args);
        if(startSeq == null) {
            cursor = this.database.query("DPage,Book", new String[]{"DPage.userId", "DPage.libraryVendorId", "DPage.bookId", "DPage.pageId", "DPage.dPageType", "DPage.mediaType", "DPage.bookSerialId", "DPage.bookSeq", "DPage.isEpub", "DPage.requestCount"}, "(" + accountFilter + ") and Book.serialId = DPage.bookSerialId and ((DPage.isEpub = 1 and Book.downloadEpubStatus=?) or (DPage.isEpub = 0 and Book.downloadHejStatus=?)) and requestCount <= 3", args, null, null, "bookSeq asc,pageSeq asc");
        }
        else {
            // Only this branch also drops rows whose pageId contains a slash.
            cursor = this.database.query("DPage,Book", new String[]{"DPage.userId", "DPage.libraryVendorId", "DPage.bookId", "DPage.pageId", "DPage.dPageType", "DPage.mediaType", "DPage.bookSerialId", "DPage.bookSeq", "DPage.isEpub", "DPage.requestCount"}, "(" + accountFilter + ") and Book.serialId = DPage.bookSerialId and ((DPage.isEpub = 1 and Book.downloadEpubStatus=?) or (DPage.isEpub = 0 and Book.downloadHejStatus=?)) and DPage.pageSeq >= ? and DPage.pageId not like '%/%' and requestCount <= 3", args, null, null, "bookSeq asc,pageSeq asc");
        }

        ResourceEntry entry = null;
        if(cursor.moveToFirst()) {
            int i = 0;
            while(i < cursor.getCount()) {
                if(cursor.getString(4).equals(ResourceEntry.ResourceType.ENCRYPTION.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.ENCRYPTION, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.PAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.PAGE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.SLIDE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.SLIDE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.AUDIO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.AUDIO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.TEXT.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.TEXT, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.VIDEO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.VIDEO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.IMAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.IMAGE, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.INFO.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.INFO, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.TOTALZIP.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.TOTALZIP, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.THUMBZIP.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.THUMBZIP, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.ICON.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.ICON, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.SOLRINDEX.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.SOLRINDEX, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.M3U8.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.M3U8, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.M3U8KEY.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.M3U8KEY, cursor.getString(8).equals("1"));
                }

                if(cursor.getString(4).equals(ResourceEntry.ResourceType.THUMBPAGE.value)) {
                    entry = new ResourceEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), ResourceEntry.ResourceType.THUMBPAGE, cursor.getString(8).equals("1"));
                }

                if(entry != null) {
                    entry.index = cursor.getInt(9);
                }

                // stop at the first row whose page is not in the skip list
                if(entry == null || !skippedPageIds.contains(entry.extension)) {
                    break;
                }

                // Skipped rows are cleared and passed over as in findFirstPage; running out of
                // rows leaves entry null.
                ++i;
                entry = null;
                cursor.moveToNext();
            }

            // The cursor is closed before either return.
            cursor.close();
            return entry;
        }

        cursor.close();
        return null;
    }
}
