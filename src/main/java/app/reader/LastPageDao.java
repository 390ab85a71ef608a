/*
 * Stores and reads one reading position per book and device in the LastPage table of the shared
 * database obtained from DatabaseHolder. The constructor creates the table if it does not exist,
 * so it must run before any other method, and every read and write then goes through the same db
 * handle. ChapterRecord fields map onto columns as title to bookSerialId, index to pageNum and
 * href to device, and the sync fields are copied in both directions. Writes report failure as
 * false instead of throwing, and reads return null when nothing matches or the query throws.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

/**
 * Dao for LastPage table
 */
public final class LastPageDao {
    /**
     * Shared handle taken from DatabaseHolder in the constructor; this class neither opens nor
     * closes it.
     */
    private SQLiteDatabase db;
    private final String tableName="LastPage";

    /**
     * The composite key allows one row per book and device pair, so a second insert for the same
     * pair fails. The foreign key removes a book's rows along with its Book row when SQLite
     * foreign key enforcement is on.
     */
    private String createSql =
            "create table if not exists "+this.tableName+"(" +
                    "bookSerialId varchar(200)," +
                    "pageNum int(100)," +
                    "device varchar(100)," +
                    "syncObjectId varchar(200)," +
                    "syncCreateTime long default 0," +
                    "syncUpdateTime long default 0," +
                    "syncTime long default 0," +
                    "syncStatus varchar(10)  default '0'," +
                    "primary key(bookSerialId, device)," +
                    "FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE" +
                    ");";

    /**
     * Running the create statement here guarantees the table exists before any method touches it,
     * and "if not exists" lets the constructor run repeatedly without error.
     */
    public LastPageDao(){
        this.db= DatabaseHolder.getDatabase();
        this.db.execSQL(this.createSql);
    }

    /**
     * Adds a new row. insertOrThrow raises on a key clash, so a duplicate book and device pair
     * lands in the catch and returns false instead of replacing the existing row. syncObjectId is
     * written only when present, so otherwise the column stays null.
     */
    public boolean insertLastPage(ChapterRecord record){
        boolean bStatus=true;

        ContentValues values=new ContentValues();
        values.put("bookSerialId",record.title);
        values.put("pageNum",record.index);
        values.put("device",record.href);

        values.put("syncCreateTime", record.getSyncCreateTime());
        values.put("syncUpdateTime", record.getSyncUpdateTime());
        values.put("syncTime", record.getSyncTime());
        values.put("syncStatus", record.getSyncStatus());
        if (record.getSyncObjectId() != null){
            values.put("syncObjectId", record.getSyncObjectId());
        }
        try {
            if (this.db.insertOrThrow(this.tableName, null, values) == -1) bStatus = false;
        } catch (Exception e) {
            bStatus = false;
        } finally {
            // Runs whether the insert succeeded or threw, asking SQLite to release cache memory
            // after every call.
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return bStatus;
    }

    /**
     * Rewrites the row chosen by the record's title and href. Device is set to href, the same
     * value the where clause matches, so the row keeps its key. syncCreateTime is not written, so
     * the original creation time survives. A null syncObjectId leaves the stored id unchanged.
     */
    public boolean updateLastPage(ChapterRecord record) {
        boolean bStatus = true;
        ContentValues values = new ContentValues();
        values.put("syncUpdateTime", record.getSyncUpdateTime());
        values.put("syncStatus", record.getSyncStatus());
        values.put("syncTime", record.getSyncTime());
        values.put("device", record.href);
        values.put("pageNum", record.index);
        if (record.getSyncObjectId() != null) {
            values.put("syncObjectId", record.getSyncObjectId());
        }
        record.getSyncTime();
        try {
            if (this.db.update(this.tableName, values, "bookSerialId=? and device=?", new String[]{record.title, record.href}) == -1) {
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
     * Changes only pageNum and syncUpdateTime for the matching book and device. Sync status, sync
     * time and object id stay as they were.
     */
    public boolean updatePageNum(ChapterRecord record) {
        boolean bStatus = true;
        ContentValues values = new ContentValues();
        values.put("syncUpdateTime", record.getSyncUpdateTime());
        values.put("pageNum", record.index);
        try {
            if (this.db.update(this.tableName, values, "bookSerialId=? and device=?", new String[]{record.title, record.href}) == -1) {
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
     * Returns the rows of every device for one book, ordered by ascending syncUpdateTime. It
     * returns null, not an empty list, when the book has no rows or the query throws. Each
     * ChapterRecord gets bookId as title, pageNum as index and device as href.
     */
    public ArrayList<ChapterRecord> getLastPagesByBook(String bookId) {
        ArrayList<ChapterRecord> records = null;
        Cursor cursor = null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=?", new String[]{bookId}, null, null, "syncUpdateTime");
            if (cursor.moveToFirst()) {
                records = new ArrayList<ChapterRecord>();
                // The loop runs getCount times and advances after each read, so it visits each row
                // once, starting from the first.
                for (int i = 0; i < cursor.getCount(); i++) {
                    ChapterRecord record = new ChapterRecord(bookId, cursor.getInt(cursor.getColumnIndex("pageNum")), cursor.getString(cursor.getColumnIndex("device")));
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
            // Closing in finally covers both the normal path and the path where an exception was
            // swallowed.
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }
        return records;
    }

    /**
     * Looks up the row for one book and device. The primary key allows at most one match, so the
     * loop body runs at most once, and null means there is no row.
     */
    public ChapterRecord getLastPage(String bookSerialId,String device){
        ChapterRecord record=null;
        Cursor cursor=null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=? and device=?", new String[]{ bookSerialId, device }, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = new ChapterRecord(bookSerialId, cursor.getInt(cursor.getColumnIndex("pageNum")), device);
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
     * Gives the position from whichever device wrote most recently. For example, with rows at
     * syncUpdateTime 100 and 250, the 250 row is built last and returned. Returns null when the
     * book has no rows.
     */
    public ChapterRecord getLatestLastPage(String bookSerialId) {
        ChapterRecord record=null;
        Cursor cursor=null;
        try {
            // rows come in ascending update time, so the last one read is kept
            cursor = this.db.query(this.tableName, null, "bookSerialId=?", new String[]{ bookSerialId }, null, null, "syncUpdateTime");
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = new ChapterRecord(bookSerialId, cursor.getInt(cursor.getColumnIndex("pageNum")), cursor.getString(cursor.getColumnIndex("device")));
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
}
