/*
 * Keeps marked pages per book in the MarkedPage table and tracks which marks still need syncing.
 * Rows are keyed by book and page number. insertMark, updateMark and saveMark write rows, getMark
 * and getMarksByBook read them back as PageRecord objects, and getUnsyncedPages and
 * hasUnsyncedPages look for rows whose syncStatus is "0". markSynced either sets a row to "1" or
 * deletes it, depending on whether the row carries a syncObjectId; hasSyncObjectId is the check
 * shared by markSynced and saveMark. The constructor must create the table before any other call,
 * and failures surface as false, null or no effect rather than exceptions.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import android.database.sqlite.SQLiteDatabase;

/**
 * Dao for MarkedPage table
 */
public final class MarkedPageDao {
    private String tableName = "MarkedPage";
    /**
     * Keying on book and page lets each page be marked once per book. The foreign key drops a
     * book's marks when its Book row is deleted and SQLite foreign keys are enabled.
     */
    private String createSql =
          "create table if not exists " + this.tableName + "(" +
          "bookSerialId varchar(200)," +
          "pageNum int(100)," +
          "syncObjectId varchar(200)," +
          "syncCreateTime long default 0," +
          "syncUpdateTime long default 0," +
          "syncTime long default 0," +
          "syncStatus varchar(10)  default '0'," +
          "primary key(bookSerialId, pageNum)," +
          "FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE" +
          ");";

    /**
     * Public field holding the handle from DatabaseHolder, so code outside this class can reach
     * the same database directly.
     */
    public SQLiteDatabase db;

    public MarkedPageDao() {
        this.db = DatabaseHolder.getDatabase();
        this.db.execSQL(this.createSql);
    }

    /**
     * Inserts a new mark carrying the record's sync fields. If the page is already marked for that
     * book, insertOrThrow throws and the method returns false.
     */
    public boolean insertMark(PageRecord record) {
        boolean bStatus = true;
        ContentValues values = new ContentValues();
        values.put("bookSerialId", record.title);
        values.put("pageNum", record.index);
        values.put("syncCreateTime", record.getSyncCreateTime());
        values.put("syncUpdateTime", record.getSyncUpdateTime());
        values.put("syncTime", record.getSyncTime());
        values.put("syncStatus", record.getSyncStatus());

        if (record.getSyncObjectId() != null) {
            values.put("syncObjectId", record.getSyncObjectId());
        }

        try {
            if (this.db.insertOrThrow(this.tableName, null, values) == -1) {
                bStatus = false;
            }
        } catch (Exception e) {
            bStatus = false;
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return bStatus;
    }

    /**
     * Writes only the sync columns of the mark that matches title and index; bookSerialId and
     * pageNum stay fixed. The page number is passed as a string because selection arguments are
     * bound as text.
     */
    public boolean updateMark(PageRecord record) {
        boolean bStatus = true;
        ContentValues values = new ContentValues();
        values.put("syncUpdateTime", record.getSyncUpdateTime());
        values.put("syncStatus", record.getSyncStatus());
        values.put("syncTime", record.getSyncTime());

        if (record.getSyncObjectId() != null) {
            values.put("syncObjectId", record.getSyncObjectId());
        }

        try {
            if (this.db.update(this.tableName, values, "bookSerialId=? and pageNum=?", new String[]{record.title, String.valueOf(record.index)}) == -1) {
                bStatus = false;
            }
        } catch (Exception e) {
            bStatus = false;
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return bStatus;
    }

    /**
     * Records a mark for the page given as a string, stamped with the current time and syncStatus
     * "0". A row that already has a syncObjectId is updated in place. Otherwise an insert is
     * tried, and if insert returns -1, for instance because the key already exists, the row is
     * updated instead. On both update paths syncCreateTime is reset to now. syncObjectId is never
     * written here, so any existing id is kept.
     */
    public void saveMark(String url, String title) {
        ContentValues values = new ContentValues();
        values.put("bookSerialId", url);
        values.put("pageNum", title);
        // One Date supplies both timestamps, so the create and update times written are equal.
        Date dt = new Date();
        values.put("syncCreateTime", dt.getTime());
        values.put("syncUpdateTime", dt.getTime());
        values.put("syncStatus", "0");
        try {
            if (hasSyncObjectId(url, title)) {
                this.db.update(this.tableName, values, "bookSerialId=? and pageNum=?", new String[]{url, title});
            } else if (this.db.insert(this.tableName, null, values) == -1) {
                this.db.update(this.tableName, values, "bookSerialId=? and pageNum=?", new String[]{url, title});
            }
        } catch (Exception e) {
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
    }

    /**
     * Returns the book's marks ordered by page number, or null when there are none or the query
     * fails. Each PageRecord takes its title and index from the row's own bookSerialId and
     * pageNum.
     */
    public ArrayList<PageRecord> getMarksByBook(String bookId) {
        ArrayList<PageRecord> records = null;

        Cursor cursor = null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=?", new String[]{bookId}, null, null, "pageNum");
            if (cursor.moveToFirst()) {
                records = new ArrayList<PageRecord>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    PageRecord record = new PageRecord(cursor.getString(cursor.getColumnIndex("bookSerialId")), cursor.getInt(cursor.getColumnIndex("pageNum")));
                    record.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
                    record.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
                    record.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
                    record.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                    record.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
                    records.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
        return records;
    }

    /**
     * Fetches one mark by book and page. The key allows at most one row, and null means the page
     * has no mark.
     */
    public PageRecord getMark(String bookId, int pageNum) {
        PageRecord record = null;
        Cursor cursor = null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=? and pageNum=?", new String[]{bookId, String.valueOf(pageNum)}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = new PageRecord(cursor.getString(cursor.getColumnIndex("bookSerialId")), cursor.getInt(cursor.getColumnIndex("pageNum")));
                    record.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
                    record.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
                    record.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
                    record.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                    record.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
        return record;
    }

    /**
     * Returns true only when a row exists for the book and page and its syncObjectId is non-null.
     * A missing row and a row with a null id both give false. The page arrives as a string so
     * saveMark and markSynced can pass it straight into the selection arguments.
     */
    private boolean hasSyncObjectId(String bookId, String pageNum) {
        Cursor cursor = null;
        boolean status = false;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=? and pageNum=?", new String[]{bookId, pageNum}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (cursor.getString(cursor.getColumnIndex("syncObjectId")) != null)
                        status = true;

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
        return status;
    }

    /**
     * If the row already has a syncObjectId, it is kept, set to syncStatus "1", and both
     * timestamps are set to now. Otherwise the delete branch runs: it removes a row without an id,
     * or matches nothing when no row exists. Errors are swallowed, so the caller gets no result
     * either way.
     */
    public void markSynced(PageRecord record) {
        try {
            if (hasSyncObjectId(record.title, String.valueOf(record.index))) {
                ContentValues values = new ContentValues();
                Date dt = new Date();
                values.put("syncCreateTime", dt.getTime());
                values.put("syncUpdateTime", dt.getTime());
                values.put("syncStatus", "1");
                this.db.update(this.tableName, values, "bookSerialId=? and pageNum=?", new String[]{record.title, String.valueOf(record.index)});
            } else {
                this.db.delete(this.tableName, "bookSerialId=? and pageNum=?", new String[]{record.title, String.valueOf(record.index)});
            }
        } catch (Exception e) {
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Asks only for the pageNum column and stops at the first row, so it reports whether any row
     * with syncStatus "0" exists without building a list.
     */
    public boolean hasUnsyncedPages(String bookId) {
        Cursor cursor = null;
        boolean status = false;
        try {
            cursor = this.db.query(this.tableName, new String[]{"pageNum"}, "bookSerialId=? and syncStatus=?", new String[]{bookId, "0"}, null, null, "pageNum");
            if (cursor.moveToFirst()) {
                status = true;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.getMessage();

        } finally {
            SQLiteDatabase.releaseMemory();
        }
        return status;
    }
    /**
     * Lists the page numbers still at syncStatus "0", in ascending order. Column 0 is pageNum
     * because it is the only column requested. Returns null rather than an empty list when no page
     * is pending.
     */
    public ArrayList<Integer> getUnsyncedPages(String bookId) {
        ArrayList<Integer> pages = null;
        Cursor cursor = null;
        try {
            cursor = this.db.query(this.tableName, new String[]{"pageNum"}, "bookSerialId=? and syncStatus=?", new String[]{bookId, "0"}, null, null, "pageNum");
            if (cursor.moveToFirst()) {
                pages = new ArrayList<Integer>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    pages.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        return pages;
    }
}
