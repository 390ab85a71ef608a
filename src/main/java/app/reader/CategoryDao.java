/*
 * Reads category names for a user and library vendor from a Category table, which is created on
 * construction with a key of user id, name and vendor id.
 */
package app.reader;

import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class CategoryDao
{
    public SQLiteDatabase database;
    private String tableName;
    
    public CategoryDao() {
        super();
        this.tableName = "Category";
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL("create table if not exists Category(name varchar(50) not null, userId varchar(200) not null,libraryVendorId varchar(200) not null, categorySeq int(100) default 0, primary key(userId,name,libraryVendorId));");
    }
    
    /**
     * Uses the book record's downloadUrl, lowercased, as userId and its version as
     * libraryVendorId. The order-by clause is carried inside the selection string, so names come
     * back by ascending categorySeq. Any exception, including one from a null downloadUrl, returns
     * the names read so far, possibly none.
     */
    public final ArrayList getCategories(final BookRecord bookRecord) {
        final ArrayList<String> list = new ArrayList<String>();
        Cursor query = null;
        try {
            query = this.database.query(this.tableName, new String[] { "name", "categorySeq" }, "userId=? and libraryVendorId=? order by " + "categorySeq" + " asc", new String[] { bookRecord.downloadUrl.toLowerCase(), bookRecord.version }, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    list.add(query.getString(0));
                    query.moveToNext();
                }
            }
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return list;
    }
}
