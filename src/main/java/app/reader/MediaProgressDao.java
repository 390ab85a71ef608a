/*
 * Stores a playback position per book in the MediaProgress table, as seconds plus the device that
 * recorded it and the sync fields. NoteItem carries the values: label is the book id, score the
 * seconds and content the device. The constructor creates the table in the shared DatabaseHolder
 * database. After that, insertProgress adds the row, updateProgress overwrites it, and getProgress
 * and getUnsyncedProgress read it back. Write failures come back as false and read failures as
 * null.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class MediaProgressDao {
    public SQLiteDatabase db;
    private final String tableName = "MediaProgress";
    /**
     * The primary key is the book alone, so one row holds the position whichever device wrote it.
     * LastPage, by contrast, keys on book and device.
     */
    private String createSql =
          "create table if not exists " + this.tableName + "(" +
                "bookSerialId Integer not null," +
                "device varchar(100) not null," +
                "seconds double(20) default 0.0," +
                "syncObjectId varchar(200)," +
                "syncCreateTime long default 0," +
                "syncUpdateTime long default 0," +
                "syncTime long default 0," +
                "syncStatus varchar(10) default '0'," +
                "primary key(bookSerialId)" +
                "FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE" +
                ");";

    public MediaProgressDao() {
        this.db = DatabaseHolder.getDatabase();
        this.db.execSQL(this.createSql);
    }

    /**
     * Adds the book's row. Because the book is the whole key, a second insert for the same book
     * throws inside insertOrThrow and returns false; updateProgress is the way to change an
     * existing row.
     */
    public boolean insertProgress(NoteItem item) {
        boolean bStatus = true;

        ContentValues values = new ContentValues();
        values.put("bookSerialId", item.label);
        values.put("seconds", item.score);
        values.put("device", item.content);

        values.put("syncCreateTime", item.getSyncCreateTime());
        values.put("syncUpdateTime", item.getSyncUpdateTime());
        values.put("syncTime", item.getSyncTime());
        values.put("syncStatus", item.getSyncStatus());
        if (item.getSyncObjectId() != null)
            values.put("syncObjectId", item.getSyncObjectId());
        try {
            if (this.db.insertOrThrow(this.tableName, null, values) == -1)
                bStatus = false;
        } catch (Exception e) {
            bStatus = false;
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return bStatus;
    }

    /**
     * Overwrites seconds and device on the row whose bookSerialId equals item.label, leaving
     * syncCreateTime unchanged. A null syncObjectId leaves the stored id as it was.
     */
    public boolean updateProgress(NoteItem item) {
        boolean bStatus = true;

        ContentValues values = new ContentValues();
        values.put("seconds", item.score);
        values.put("device", item.content);
        values.put("syncUpdateTime", item.getSyncUpdateTime());
        values.put("syncStatus", item.getSyncStatus());
        values.put("syncTime", item.getSyncTime());
        if (item.getSyncObjectId() != null)
            values.put("syncObjectId", item.getSyncObjectId());
        try {
            if (this.db.update(this.tableName, values, "bookSerialId=?", new String[]{item.label}) == -1) {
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
     * Returns the book's rows still at syncStatus "0", newest syncUpdateTime first, or null when
     * there are none. With the book as primary key, the list holds at most one item.
     */
    public ArrayList<NoteItem> getUnsyncedProgress(String bookId) {
        ArrayList<NoteItem> items = null;
        Cursor cursor = null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=? and syncStatus=?", new String[]{bookId, "0"}, null, null, "syncUpdateTime desc");
            if (cursor.moveToFirst()) {
                items = new ArrayList<NoteItem>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    NoteItem item = new NoteItem(bookId);
                    item.content = cursor.getString(cursor.getColumnIndex("device"));
                    item.score = cursor.getDouble(cursor.getColumnIndex("seconds"));
                    item.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
                    item.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
                    item.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
                    item.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                    item.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
                    items.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }

        return items;
    }

    /**
     * Builds a NoteItem from the first row of a query ordered by syncTime descending. Returns null
     * when the book has no row or the query fails.
     */
    public NoteItem getProgress(String bookId) {
        Cursor cursor = null;

        NoteItem item = null;
        try {
            cursor = this.db.query(this.tableName, null, "bookSerialId=?", new String[]{bookId}, null, null, "syncTime desc");
            if (cursor.moveToFirst()) {
                item = new NoteItem(bookId);
                item.score = cursor.getDouble(cursor.getColumnIndex("seconds"));
                item.content = cursor.getString(cursor.getColumnIndex("device"));
                item.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
                item.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
                item.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
                item.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
                item.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            SQLiteDatabase.releaseMemory();
        }

        return item;
    }
}
