/*
 * Records the last reading position of each book on each device, with sync metadata, in an
 * EpubLastPage table created on construction. A NamedValue carries one row: name is the book
 * serial id, value the device and description the position, along with sync object id, create,
 * update and sync times and a sync status. Callers insert one row per book and device, then change
 * it with updateLastPage or updatePosition. Reads return one device's row, all rows ordered by
 * syncUpdateTime, or the row with the highest syncUpdateTime. Each query or write method swallows
 * errors and releases SQLite memory in a finally block.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class EpubLastPageDao {
    private SQLiteDatabase database;
    private String createSql;
    private final String tableName;
    
    public EpubLastPageDao() {
        super();
        this.tableName = "EpubLastPage";
        // The key (bookSerialId, device) allows one row per book per device. syncStatus starts as
        // '0' and the time columns start at 0.
        this.createSql = "create table if not exists " + this.tableName + "(bookSerialId varchar(200),position varchar(100),device varchar(100),syncObjectId varchar(200),syncCreateTime long default 0,syncUpdateTime long default 0,syncTime long default 0,syncStatus varchar(10)  default '0',primary key(bookSerialId, device),FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createSql);
    }
    
    /**
     * Returns null when the pair has no row or the query fails. The key allows at most one match,
     * so the loop fills a single value.
     */
    public final NamedValue getLastPage(final String bookSerialId, final String device) {
        NamedValue namedValue = null;
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, (String[])null, "bookSerialId=? and device=?", new String[] { bookSerialId, device }, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    namedValue = new NamedValue(bookSerialId, device, query.getString(query.getColumnIndex("position")));
                    namedValue.setSyncObjectId(query.getString(query.getColumnIndex("syncObjectId")));
                    namedValue.setSyncCreateTime(query.getLong(query.getColumnIndex("syncCreateTime")));
                    namedValue.setSyncUpdateTime(query.getLong(query.getColumnIndex("syncUpdateTime")));
                    namedValue.setSyncTime(query.getLong(query.getColumnIndex("syncTime")));
                    namedValue.setSyncStatus(query.getString(query.getColumnIndex("syncStatus")));
                    query.moveToNext();
                }
            }
        }
        catch (Exception ex) {
            return namedValue;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return namedValue;
    }
    
    /**
     * Returns false when the key already exists, because insertOrThrow throws on the clash, and on
     * any other failure. syncObjectId is written only when it is set, so otherwise the column
     * stays null.
     */
    public final boolean insertLastPage(final NamedValue namedValue) {
        boolean success = true;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("bookSerialId", namedValue.name);
        contentValues.put("position", namedValue.description);
        contentValues.put("device", namedValue.value);
        contentValues.put("syncCreateTime", namedValue.getSyncCreateTime());
        contentValues.put("syncUpdateTime", namedValue.getSyncUpdateTime());
        contentValues.put("syncTime", namedValue.getSyncTime());
        contentValues.put("syncStatus", namedValue.getSyncStatus());
        if (namedValue.getSyncObjectId() != null) {
            contentValues.put("syncObjectId", namedValue.getSyncObjectId());
        }
        try {
            if (this.database.insertOrThrow(this.tableName, (String)null, contentValues) == -1L) {
                success = false;
            }
        }
        catch (Exception ex) {
            success = false;
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
        contentValues.clear();
        return success;
    }
    
    /**
     * Rewrites the position, device and sync fields of the row matched by the value's name and
     * device, and leaves syncCreateTime unchanged. update returns a count of changed rows, so
     * false can only come from an exception, and a missing row still yields true.
     */
    public final boolean updateLastPage(final NamedValue namedValue) {
        boolean success = true;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("syncUpdateTime", namedValue.getSyncUpdateTime());
        contentValues.put("syncStatus", namedValue.getSyncStatus());
        contentValues.put("syncTime", namedValue.getSyncTime());
        contentValues.put("device", namedValue.value);
        contentValues.put("position", namedValue.description);
        if (namedValue.getSyncObjectId() != null) {
            contentValues.put("syncObjectId", namedValue.getSyncObjectId());
        }
        namedValue.getSyncTime();
        try {
            if (this.database.update(this.tableName, contentValues, "bookSerialId=? and device=?", new String[] { namedValue.name, namedValue.value }) == -1) {
                success = false;
            }
        }
        catch (Exception ex) {
            success = false;
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
        contentValues.clear();
        return success;
    }
    
    /**
     * Changes only position and syncUpdateTime, leaving syncStatus and syncTime as they were. It
     * returns true or false by the same rule as updateLastPage.
     */
    public final boolean updatePosition(final NamedValue namedValue) {
        boolean success = true;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("syncUpdateTime", namedValue.getSyncUpdateTime());
        contentValues.put("position", namedValue.description);
        try {
            if (this.database.update(this.tableName, contentValues, "bookSerialId=? and device=?", new String[] { namedValue.name, namedValue.value }) == -1) {
                success = false;
            }
        }
        catch (Exception ex) {
            success = false;
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
        contentValues.clear();
        return success;
    }
    
    /**
     * Returns null when the book has no rows; otherwise it returns one NamedValue per device,
     * ordered by ascending syncUpdateTime. If a failure occurs, it returns whatever was collected
     * so far.
     */
    public final ArrayList getLastPages(final String bookSerialId) {
        ArrayList<NamedValue> list = null;
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, (String[])null, "bookSerialId=?", new String[] { bookSerialId }, (String)null, (String)null, "syncUpdateTime");
            if (query.moveToFirst()) {
                list = new ArrayList<NamedValue>();
                for (int i = 0; i < query.getCount(); ++i) {
                    final NamedValue namedValue = new NamedValue(bookSerialId, query.getString(query.getColumnIndex("device")), query.getString(query.getColumnIndex("position")));
                    namedValue.setSyncObjectId(query.getString(query.getColumnIndex("syncObjectId")));
                    namedValue.setSyncCreateTime(query.getLong(query.getColumnIndex("syncCreateTime")));
                    namedValue.setSyncUpdateTime(query.getLong(query.getColumnIndex("syncUpdateTime")));
                    namedValue.setSyncTime(query.getLong(query.getColumnIndex("syncTime")));
                    namedValue.setSyncStatus(query.getString(query.getColumnIndex("syncStatus")));
                    list.add(namedValue);
                    query.moveToNext();
                }
            }
            return list;
        }
        catch (Exception ex) {
            return list;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }
    
    /**
     * Walks the rows in ascending syncUpdateTime order and keeps the last one, which is the device
     * updated most recently. Example: rows with times 100 and 250 return the 250 row. Returns null
     * when the book has no rows or the query fails before the first row.
     */
    public final NamedValue getLatestLastPage(final String bookSerialId) {
        NamedValue namedValue = null;
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, (String[])null, "bookSerialId=?", new String[] { bookSerialId }, (String)null, (String)null, "syncUpdateTime");
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    namedValue = new NamedValue(bookSerialId, query.getString(query.getColumnIndex("device")), query.getString(query.getColumnIndex("position")));
                    namedValue.setSyncObjectId(query.getString(query.getColumnIndex("syncObjectId")));
                    namedValue.setSyncCreateTime(query.getLong(query.getColumnIndex("syncCreateTime")));
                    namedValue.setSyncUpdateTime(query.getLong(query.getColumnIndex("syncUpdateTime")));
                    namedValue.setSyncTime(query.getLong(query.getColumnIndex("syncTime")));
                    namedValue.setSyncStatus(query.getString(query.getColumnIndex("syncStatus")));
                    query.moveToNext();
                }
            }
            return namedValue;
        }
        catch (Exception ex) {
            return namedValue;
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }
}
