package app.reader;

import android.content.ContentValues;

import java.text.SimpleDateFormat;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite logger that writes behavior entries to the local
 * Behavior_Simple table. Acts as a thin wrapper around SQLiteDatabase,
 * creating the table on construction and inserting one row per call.
 */
public final class BehaviorLogger {
    private String tableName;
    private SQLiteDatabase database;
    private String createTableSql;

    public BehaviorLogger() {
        this.tableName = "Behavior_Simple";
        this.createTableSql = "create table if not exists "
                + this.tableName
                + "(seq Integer primary key, actionType char(1), bookId varchar(50),"
                + "userId varchar(50),pageNo int, actionDateStart varchar(50), "
                + "actionDateEnd varchar(50));";
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(createTableSql);
    }

    public final void insertAction(UsageRecord record) {
        ContentValues values = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("actionType", record.type.code);
        values.put("bookId", record.bookName);
        values.put("userId", record.detail);
        values.put("pageNo", 0);
        values.put("actionDateStart", dateFormat.format(record.startTime));
        values.put("actionDateEnd", dateFormat.format(record.endTime));
        database.insert(tableName, null, values);
    }
}
