/*
 * Stores per-book, per-media-type download progress and file sizes in a BookMediaType table of the
 * shared database, and creates that table when constructed. Each row is keyed by book serial id,
 * type and an isNewFile flag, so one type can hold a current row (flag 0) and a new-file row side
 * by side. Reads and updates touch only isNewFile 0 rows. Inserts from a ProgressRecord set the
 * flag from its done field. Deletes can drop all of a book's rows, both flags of one type, or only
 * the flag-1 rows.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import android.database.sqlite.SQLiteDatabase;

public final class BookMediaTypeDao
{
    /**
     * Shared connection obtained from DatabaseHolder in the constructor and used by every method
     * here.
     */
    public SQLiteDatabase database;
    private String createSql;
    private String tableName;
    
    public BookMediaTypeDao() {
        super();
        this.tableName = "BookMediaType";
        // The composite key lets a type appear once per isNewFile value. Rows go with their Book
        // only when SQLite foreign-key enforcement is switched on for this connection.
        this.createSql = "create table if not exists BookMediaType(bookSerialId Integer not null, type varchar(200) not null,totalItem Integer default 0,downloadedItem Integer default 0,typeFileSize Integer default 0,isNewFile Integer default 0,primary key(bookSerialId,type,isNewFile),FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
        this.database = DatabaseHolder.getDatabase();
        // This runs on every construction; the if-not-exists clause turns each repeat into a
        // no-op.
        this.database.execSQL(this.createSql);
    }
    
    /**
     * Returns null when the book has no isNewFile 0 row for this type. Otherwise the row's serial
     * id, type, totalItem and downloadedItem are copied into a ProgressRecord in that order.
     */
    public final ProgressRecord getMediaType(final String bookSerialId, final String type) {
        final Cursor query = this.database.query(this.tableName, new String[] { "bookSerialId", "type", "totalItem", "downloadedItem" }, "bookSerialId=? and type=? and isNewFile=?", new String[] { String.valueOf(bookSerialId), type, "0" }, (String)null, (String)null, (String)null);
        if (query.moveToFirst()) {
            final ProgressRecord progressRecord = new ProgressRecord(query.getString(0), query.getString(1), query.getInt(2), query.getInt(3));
            query.close();
            return progressRecord;
        }
        query.close();
        return null;
    }
    
    /**
     * Returns null, not an empty list, when the book has no isNewFile 0 rows, so callers must
     * check for null before iterating.
     */
    public final ArrayList getMediaTypeNames(final String bookSerialId) {
        final Cursor query = this.database.query(this.tableName, new String[] { "type" }, "bookSerialId=? and isNewFile=?", new String[] { String.valueOf(bookSerialId), "0" }, (String)null, (String)null, (String)null);
        ArrayList<String> list = null;
        if (query.moveToFirst()) {
            list = new ArrayList<String>();
            for (int i = 0; i < query.getCount(); ++i) {
                list.add(query.getString(0));
                query.moveToNext();
            }
        }
        query.close();
        return list;
    }
    
    /**
     * ProgressRecord fields map onto columns as start to totalItem, size to downloadedItem, path
     * to bookSerialId and name to type. Returns the count of rows changed, which is 0 when none
     * matched.
     */
    public final int updateMediaType(final ProgressRecord progressRecord) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("totalItem", Long.valueOf(progressRecord.start));
        contentValues.put("downloadedItem", Long.valueOf(progressRecord.size));
        return this.database.update(this.tableName, contentValues, "bookSerialId=? and type=? and isNewFile=?", new String[] { progressRecord.path, progressRecord.name, "0" });
    }
    
    /**
     * Upserts each type's file size. A plain insert leaves isNewFile at its default 0; if that
     * collides with an existing key, the row is updated instead and keeps its item counts.
     * Example: with row (7, audio, 0) present and map {audio=500}, insertOrThrow throws, rowId
     * stays -1, and the update sets typeFileSize to 500.
     */
    public final void insertMediaTypeSizes(final int bookSerialId, final HashMap typeSizes) {
        final ContentValues contentValues = new ContentValues();
        final Iterator iterator = typeSizes.keySet().iterator();
        while (iterator.hasNext()) {
            long rowId = -1L;
            final String type = (String)iterator.next();
            contentValues.put("bookSerialId", bookSerialId);
            contentValues.put("type", type);
            contentValues.put("typeFileSize", (Integer)typeSizes.get(type));
            try {
                rowId = this.database.insertOrThrow(this.tableName, (String)null, contentValues);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            if (rowId < 0L) {
                this.database.update(this.tableName, contentValues, "bookSerialId=? and type=? and isNewFile=?", new String[] { String.valueOf(bookSerialId), type, "0" });
            }
            // One ContentValues object is reused, so it must be emptied before the next type is
            // written.
            contentValues.clear();
        }
        // Empties the caller's map once every entry has been written.
        typeSizes.clear();
    }
    
    /**
     * Uses the same field-to-column mapping as updateMediaType, plus done into isNewFile, and
     * typeFileSize keeps its default 0. insert returns -1 on a key clash instead of throwing, and
     * that result is discarded, so an existing row stays as it was.
     */
    public final void insertMediaType(final ProgressRecord progressRecord) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("bookSerialId", progressRecord.path);
        contentValues.put("type", progressRecord.name);
        contentValues.put("downloadedItem", Long.valueOf(progressRecord.size));
        contentValues.put("totalItem", Long.valueOf(progressRecord.start));
        contentValues.put("isNewFile", progressRecord.done);
        this.database.insert(this.tableName, (String)null, contentValues);
    }
    
    /**
     * Works like insertMediaType but also stores the type's file size.
     */
    public final void insertMediaTypeWithSize(final ProgressRecord progressRecord, final int typeFileSize) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("bookSerialId", progressRecord.path);
        contentValues.put("type", progressRecord.name);
        contentValues.put("downloadedItem", Long.valueOf(progressRecord.size));
        contentValues.put("totalItem", Long.valueOf(progressRecord.start));
        contentValues.put("isNewFile", progressRecord.done);
        contentValues.put("typeFileSize", typeFileSize);
        this.database.insert(this.tableName, (String)null, contentValues);
    }
    
    public final void deleteMediaTypes(final int bookSerialId) {
        this.database.delete(this.tableName, "bookSerialId=?", new String[] { String.valueOf(bookSerialId) });
    }
    
    /**
     * Removes this type's rows for both isNewFile values.
     */
    public final void deleteMediaType(final String bookSerialId, final String type) {
        this.database.delete(this.tableName, "bookSerialId=? and type=?", new String[] { bookSerialId, type });
    }
    
    /**
     * Removes only the flag-1 rows, leaving each type's current row in place.
     */
    public final void deleteNewMediaTypes(final String bookSerialId) {
        this.database.delete(this.tableName, "bookSerialId=? and isNewFile=?", new String[] { bookSerialId, "1" });
    }
}
