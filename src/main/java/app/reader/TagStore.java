package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用者建立的標籤清單
 */
public final class TagStore {
    private final String tableName = "Tag";
    private final String createSql = "create table if not exists Tag(name varchar(255),primary key(name));";
    public SQLiteDatabase database;

    public TagStore() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL(this.createSql);
    }

    public final ArrayList getTags() {
        ArrayList tags = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.database.query(this.tableName, new String[]{"name"}, null, null, null, null, "name asc");
            while (cursor.moveToNext()) {
                tags.add(new TagInfo(cursor.getString(0)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return tags;
    }

    public final void insertTag(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        this.database.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        SQLiteDatabase.releaseMemory();
    }

    public final void deleteTag(String name) {
        this.database.delete(this.tableName, "name=?", new String[]{name});
        SQLiteDatabase.releaseMemory();
    }
}
