package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public final class LastSyncStore {
    private final String tableName = "LastSync";
    private final String createTableSql = "create table if not exists LastSync(id integer,lastDate long default 0,primary key(id));";
    public SQLiteDatabase database;

    public LastSyncStore() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createTableSql);
    }

    public final Date getDate() {
        Date date = null;
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, new String[]{"lastDate"}, "id=?", new String[]{"1"}, null, null, null);
            if (cursor.moveToFirst()) {
                date = new Date(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return date;
    }

    public final void insertDate(Date date) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(1));
        values.put("lastDate", Long.valueOf(date.getTime()));
        try {
            this.database.replaceOrThrow(this.tableName, null, values);
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    public final void clear() {
        this.database.delete(this.tableName, null, null);
        SQLiteDatabase.releaseMemory();
    }
}
