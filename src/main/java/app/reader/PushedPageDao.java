/*
 * Records which page hrefs of a book were pushed to which social site, one row per book, site and
 * href. insert skips the call when any argument is null, and a repeat of an existing triple is
 * refused by the primary key. loadPushedPages matches the book's title against bookSerialId and
 * passes each stored pair to the book through addGroupEntry.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

public final class PushedPageDao {

	private SQLiteDatabase database;
	private final String tableName = "PushedPage";

	private final String createSql = "create table if not exists PushedPage(bookSerialId Integer not null, "
			+ "socialsite varchar(100) not null,pageHref varchar(100) not null,"
			+ "primary key(bookSerialId,socialsite,pageHref)"
			+ ",FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
	public PushedPageDao() {
		database = DatabaseHolder.getDatabase();
		database.execSQL(createSql);
	}

	public final void insert(String bookTitle,String socialsite,String pageHref) {

		if (bookTitle == null || socialsite==null || pageHref==null) {
			return;
		}

		ContentValues values = new ContentValues();

		values.put("bookSerialId", bookTitle);
		values.put("socialsite", socialsite);
		values.put("pageHref", pageHref);

		try {
			database.insert(tableName, null, values);
		} catch (Exception e) {
			e.getMessage();
		} finally {
			SQLiteDatabase.releaseMemory();
		}

	}
	
	public final void loadPushedPages(LibraryBook libraryBook) {
		try {
			Cursor cursor = database.query(tableName,
					new String[] { "pageHref", "socialsite" }, "bookSerialId=?",
					new String[] { libraryBook.title }, null, null, null);
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					// Column 0 is pageHref and column 1 is socialsite, following the projection
					// order above.
					libraryBook.addGroupEntry(cursor.getString(0), cursor.getString(1));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			SQLiteDatabase.releaseMemory();
		}
	}
	

}
