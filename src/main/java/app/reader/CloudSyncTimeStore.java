/*
 * Stores one last-sync timestamp per string key in a CloudSyncTime table on the shared database.
 * The table is created if it is missing. Lookups and writes swallow every exception, and each one
 * then calls releaseMemory.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

public final class CloudSyncTimeStore {
    private final String tableName = "CloudSyncTime";
    private final String createTableSql = "create table if not exists CloudSyncTime(theKey varchar(200),timeValue long default 0,primary key(theKey));";
    public SQLiteDatabase database;

    /**
     * DatabaseHolder must already hold an open database, or execSQL fails here.
     */
    public CloudSyncTimeStore() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createTableSql);
    }

    /**
     * Returns 0 when the key has no row or the query fails. theKey is the primary key, so the loop
     * sees at most one row.
     */
    public final long getSyncTime(String key) {
        long value = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("CloudSyncTime", new String[]{"timeValue"}, "theKey=?", new String[]{key}, null, null,
                    null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    value = cursor.getLong(0);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return value;
    }

    public final void putSyncTime(String key, long value) {
        ContentValues values = new ContentValues();
        values.put("theKey", key);
        values.put("timeValue", Long.valueOf(value));
        try {
            // Because theKey is the primary key, a second put for the same key replaces the
            // earlier row instead of adding one.
            this.database.replaceOrThrow("CloudSyncTime", null, values);
        } catch (Exception ex) {
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
    }
}
