/*
 * Stores each book's tags in the BookTag SQLite table, one row per (userId, bookId, vendorId),
 * with the tags held as one comma-joined string. Each DAO instance creates the table if needed
 * through its instance initializer. The finders turn rows into BookSnapshot objects through
 * cursorToBookTag, whose field mapping insert mirrors. replaceTag and buildTagMap split the comma
 * string: the first rewrites a tag across a user's rows, and the second indexes book serial ids by
 * tag and then adds tags from TagStore. Each public method catches exceptions from its database
 * calls and ends with SQLiteDatabase.releaseMemory.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public final class BookTagDao
{
    /**
     * Set by the instance initializer at the end of the class, which runs before the constructor
     * body, so it is ready before any method can be called.
     */
    private SQLiteDatabase database;
    private final String separator = ",";
    private final String tableName;

    public BookTagDao()
    {
        this.tableName = "BookTag";
    }

    /**
     * Returns every row for the user and vendor pair, ordered by syncUpdateTime ascending. Returns
     * null rather than an empty list when no row matches. On an exception it returns whatever was
     * gathered so far, which may be null or a partial list.
     */
    public final ArrayList findByUserAndVendor(String userId, String vendorId)
    {
        ArrayList bookSnapshots = null;
        Cursor cursor = null;
        try
        {
            cursor = this.database.query(tableName, null, "userId=? and vendorId=?", new String[] { userId, vendorId }, null, null, "syncUpdateTime");
            // moveToFirst already placed the cursor on row 0, so each pass reads the current row
            // and then advances, and getCount stops the loop at the last row.
            if (cursor.moveToFirst())
            {
                bookSnapshots = new ArrayList();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    BookSnapshot bookSnapshot = cursorToBookTag(cursor);
                    bookSnapshots.add(bookSnapshot);
                    cursor.moveToNext();
                }
            }
            return bookSnapshots;
        }
        catch (Exception e)
        {
            return bookSnapshots;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * The three columns form the table's primary key, so at most one row matches. Returns null
     * when none matches or the query throws.
     */
    public final BookSnapshot findByBookUserVendor(String bookId, String userId, String vendorId)
    {
        BookSnapshot bookSnapshot = null;
        Cursor cursor = null;
        try
        {
            cursor = this.database.query(this.tableName, null, "bookId=? and userId=? and vendorId=?", new String[] { bookId, userId, vendorId }, null, null, null);
            if (cursor.moveToFirst())
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    bookSnapshot = cursorToBookTag(cursor);
                    cursor.moveToNext();
                }
            return bookSnapshot;
        }
        catch (Exception e)
        {
            return bookSnapshot;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Runs the same query and loop as findByBookUserVendor, so it returns the same row or null.
     */
    public final BookSnapshot findFirstByBookUserVendor(String bookId, String userId, String vendorId)
    {
        BookSnapshot bookSnapshot = null;
        Cursor cursor = null;
        try
        {
            cursor = this.database.query(this.tableName, null, "bookId=? and userId=? and vendorId=?", new String[] { bookId, userId, vendorId }, null, null, null);
            if (cursor.moveToFirst())
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    bookSnapshot = cursorToBookTag(cursor);
                    cursor.moveToNext();
                }
            return bookSnapshot;
        }
        catch (Exception e)
        {
            return bookSnapshot;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * bookSerialId is not part of the key, so several rows can share it; the loop overwrites
     * bookSnapshot on each row, and the last row read is returned.
     */
    public final BookSnapshot findByBookSerialId(String bookSerialId)
    {
        BookSnapshot bookSnapshot = null;
        Cursor cursor = null;
        try
        {
            cursor = this.database.query(this.tableName, null, "bookSerialId=?", new String[] { bookSerialId }, null, null, null);
            if (cursor.moveToFirst())
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    bookSnapshot = cursorToBookTag(cursor);
                    cursor.moveToNext();
                }
            return bookSnapshot;
        }
        catch (Exception e)
        {
            return bookSnapshot;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Writes the same field-to-column pairing that cursorToBookTag reads back: filePath to
     * bookSerialId, author to userId, title to bookId, isbn to vendorId and bookId to tag. Returns
     * false when insertOrThrow throws, for example when a row with the same userId, bookId and
     * vendorId already exists or a not-null key is null.
     */
    public final boolean insert(BookSnapshot bookSnapshot)
    {
        long result = 0L;
        ContentValues values = new ContentValues();
        values.put("bookSerialId", bookSnapshot.filePath);
        values.put("userId", bookSnapshot.author);
        values.put("bookId", bookSnapshot.title);
        values.put("vendorId", bookSnapshot.isbn);
        values.put("tag", bookSnapshot.bookId);
        values.put("syncCreateTime", Long.valueOf(bookSnapshot.getSyncCreateTime()));
        values.put("syncUpdateTime", Long.valueOf(bookSnapshot.getSyncUpdateTime()));
        values.put("syncTime", Long.valueOf(bookSnapshot.getSyncTime()));
        values.put("syncStatus", bookSnapshot.getSyncStatus());
        if (bookSnapshot.getSyncObjectId() != null)
            values.put("syncObjectId", bookSnapshot.getSyncObjectId());
        try
        {
            result = this.database.insertOrThrow(this.tableName, null, values);
        }
        catch (Exception e)
        {
            result = -1L;
        }
        finally
        {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return result != -1L;
    }

    // replaces oldTag with newTag in every tag list of the user, or removes it when newTag is null
    public final void replaceTag(String userId, String vendorId, String oldTag, String newTag)
    {
        Cursor cursor = null;
        try
        {
            // All columns are read so that cursorToBookTag can fill the snapshot; the tag string
            // arrives in bookSnapshot.bookId and the book key in bookSnapshot.title.
            cursor = this.database.query(this.tableName, null, "userId=? and vendorId=?", new String[] { userId, vendorId }, null, null, null);
            if (cursor.moveToFirst())
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    BookSnapshot bookSnapshot = cursorToBookTag(cursor);
                    // A row with a null tag has nothing to rename. Example: "a,b,a" with oldTag
                    // "a" and newTag "c" becomes "c,b,c". Removing "a" from "a,b" leaves "b".
                    String[] tagSplits = bookSnapshot.bookId == null ? new String[0] : bookSnapshot.bookId.split(",");
                    StringBuffer sb = new StringBuffer();
                    boolean modified = false;
                    for (int i2 = 0; i2 < tagSplits.length; i2++)
                    {
                        String s = tagSplits[i2];
                        // Matching is exact and case-sensitive on each comma piece, with no
                        // trimming, so " a" does not match "a".
                        if (s.equals(oldTag))
                        {
                            modified = true;
                            if (newTag == null)
                                continue;
                            s = newTag;
                        }
                        sb.append(s);
                        if (tagSplits.length - 1 > i2)
                            sb.append(",");
                    }
                    if (modified)
                    {
                        bookSnapshot.bookId = sb.toString();
                        // Only rows with a match get a new syncUpdateTime, set to the current time
                        // in milliseconds; only tag and syncUpdateTime are written.
                        bookSnapshot.setSyncUpdateTime(new Date().getTime());
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("tag", bookSnapshot.bookId);
                        contentValues.put("syncUpdateTime", Long.valueOf(bookSnapshot.getSyncUpdateTime()));
                        // Each row is updated on its own, with no enclosing transaction, so an
                        // exception partway through leaves earlier rows already rewritten. The row
                        // is keyed by title because cursorToBookTag stores the bookId column
                        // there.
                        this.database.update(this.tableName, contentValues, "userId=? and vendorId=? and bookId=?", new String[] { userId, vendorId, bookSnapshot.title });
                    }
                    cursor.moveToNext();
                }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Rewrites tag and the sync columns of every row whose bookSerialId equals filePath; the key
     * columns and syncCreateTime are left as they are.
     */
    public final boolean updateBySerialId(BookSnapshot bookSnapshot)
    {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("tag", bookSnapshot.bookId);
        values.put("syncUpdateTime", Long.valueOf(bookSnapshot.getSyncUpdateTime()));
        values.put("syncTime", Long.valueOf(bookSnapshot.getSyncTime()));
        values.put("syncStatus", bookSnapshot.getSyncStatus());
        // Left out when null, so the update keeps the stored syncObjectId instead of clearing it.
        if (bookSnapshot.getSyncObjectId() != null)
            values.put("syncObjectId", bookSnapshot.getSyncObjectId());
        try
        {
            // update returns a row count, compared here with -1, so a call that matches zero rows
            // still returns true; false means the update threw.
            result = this.database.update(this.tableName, values, "bookSerialId=?", new String[] { bookSnapshot.filePath }) != (long)-1;
        }
        catch (Exception e)
        {
            ;
        }
        finally
        { 
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return result;
    }

    /**
     * Sets bookSerialId to filePath on the row keyed by author, isbn and title (the userId,
     * vendorId and bookId columns) and changes nothing else. Returns true unless update throws,
     * even when no row matched.
     */
    public final boolean updateBookSerialId(BookSnapshot bookSnapshot)
    {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("bookSerialId", bookSnapshot.filePath);
        try
        {
            result = this.database.update(this.tableName, values, "userId=? and vendorId=? and bookId=?", new String[] { bookSnapshot.author, bookSnapshot.isbn, bookSnapshot.title }) != (long)-1;
        }
        catch (Exception e)
        {
            ;
        }
        finally
        { 
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return result;
    }

    /**
     * userIds and vendorIds are parallel lists, and vendorIds must be at least as long. Returns
     * tag name → TagInfo listing the items of books that carry that tag. Tag names are not
     * trimmed, so " a" and "a" are separate keys. On an exception the map keeps what was gathered
     * before it.
     */
    public final HashMap buildTagMap(ArrayList userIds, ArrayList vendorIds)
    {
        Cursor cursor = null;
        HashMap tagMap = new HashMap();
        try
        {
            // Index i pairs userIds[i] with vendorIds[i]. An empty userIds list skips the
            // database, so the map holds only TagStore tags.
            for (int i = 0; i < userIds.size(); i++)
            {
                String userId = (String)userIds.get(i);
                String vendorId = (String)vendorIds.get(i);
                // One cursor variable serves every query, so the previous pair's cursor is closed
                // before the next query replaces it; the finally block closes the last one.
                if (cursor != null)
                    cursor.close();
                cursor = this.database.query(this.tableName, new String[] { "tag", "bookSerialId" }, "userId=? and vendorId=?", new String[] { userId, vendorId }, null, null, null);
                if (cursor.moveToFirst())
                    for (int k = 0; k < cursor.getCount(); k++)
                    {
                        String tags = cursor.getString(cursor.getColumnIndex("tag"));
                        String path = cursor.getString(cursor.getColumnIndex("bookSerialId"));
                        if ((tags != null) && (tags.trim().length() > 0))
                        {
                            String[] tagSplits = tags.split(",");
                            for (int m = 0; m < tagSplits.length; m++)
                            {
                                String tag = tagSplits[m];
                                // Example: rows ("a,b", p1) and ("b", p2) give a→[p1] and b→[p1,
                                // p2]. A null path still creates the entry, with items left null.
                                // A tag repeated within one row adds that row's path twice.
                                TagInfo tagInfo = (TagInfo)tagMap.get(tag);
                                if (tagInfo == null)
                                {
                                    TagInfo newTagInfo = new TagInfo(tag);
                                    if (path != null)
                                    {
                                        if (newTagInfo.items == null)
                                            newTagInfo.items = new ArrayList();
                                        newTagInfo.items.add(path);
                                    }
                                    tagMap.put(tag, newTagInfo);
                                }
                                else
                                {
                                    if (path != null)
                                    {
                                        if (tagInfo.items == null)
                                            tagInfo.items = new ArrayList();
                                        tagInfo.items.add(path);
                                    }
                                    tagMap.put(tag, tagInfo);
                                }
                            }
                        }
                        cursor.moveToNext();
                    }
            }
        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
        // This runs after the finally block, so it also runs after an exception. Stored tags are
        // added only under names the database did not produce, so entries built from the database
        // take precedence.
        List storedTags = new TagStore().getTags();
        for (int j = 0; j < storedTags.size(); j++)
        {
            TagInfo info = (TagInfo)storedTags.get(j);
            if (tagMap.get(info.name) == null)
                tagMap.put(info.name, info);
        }
        return tagMap;
    }

    /**
     * Reads the current row without moving the cursor. getColumnIndex needs every named column in
     * the result, which the finders meet by querying all columns.
     */
    private static BookSnapshot cursorToBookTag(Cursor cursor)
    {
        BookSnapshot bookSnapshot = new BookSnapshot();
        bookSnapshot.filePath = cursor.getString(cursor.getColumnIndex("bookSerialId"));
        bookSnapshot.title = cursor.getString(cursor.getColumnIndex("bookId"));
        bookSnapshot.author = cursor.getString(cursor.getColumnIndex("userId"));
        bookSnapshot.isbn = cursor.getString(cursor.getColumnIndex("vendorId"));
        bookSnapshot.bookId = cursor.getString(cursor.getColumnIndex("tag"));
        bookSnapshot.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
        bookSnapshot.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
        bookSnapshot.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
        bookSnapshot.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
        bookSnapshot.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
        return bookSnapshot;
    }

    /**
     * Declared before the initializer block so it is already set when that block runs, because
     * field initializers and initializer blocks execute in source order. Its primary key (userId,
     * bookId, vendorId) limits each user, book and vendor to one row.
     */
    private String createSql = "create table if not exists BookTag(bookSerialId varchar(200),userId varchar(200) not null,bookId varchar(200) not null,vendorId varchar(200) not null,tag varchar(255),syncObjectId varchar(200),syncCreateTime long default 0,syncUpdateTime long default 0,syncTime long default 0,syncStatus varchar(10)  default '0',primary key(userId,bookId,vendorId),FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
    {
        // Runs for each new BookTagDao; "if not exists" makes repeated runs no-ops.
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createSql);
    }
}
