/*
 * Caches how many pages each item of a book takes for one screen width, screen height and font
 * size, in its own SQLite table. The constructor takes the shared database from DatabaseHolder and
 * creates the table if it is absent, so it must run first. insertPageCount records one count, and
 * getPageCounts returns all counts of a book for one exact width, height and font size.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

import android.database.sqlite.SQLiteDatabase;

public final class PageCountStore
{
	private SQLiteDatabase database;
	private final String tableName;
	private final String createSql;

	public PageCountStore()
	{
		this.tableName = "EpubExPagenation";

		// The primary key spans book, item, width, height and font size, so a second insert for
		// the same combination fails instead of overwriting the earlier count.
		this.createSql = 
				"create table if not exists " + this.tableName + "(bookSerialId Integer not null, itemId varchar(100) not null," 
				+ "screenWidth int default 0,"
				+ "screenHeight int default 0,"
				+ "pageCount int default 0,"
				+ "fontSize int default 0,"
				+ "syncObjectId varchar(200),"
				+ "syncCreateTime long default 0,"
				+ "syncUpdateTime long default 0,"
				+ "syncTime long default 0,"
				+ "syncStatus varchar(10) default '0',"	
				+"primary key(bookSerialId,itemId,"
				+"screenWidth,screenHeight,fontSize),"
				+"FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) "
				+"ON DELETE CASCADE);";

		this.database = DatabaseHolder.getDatabase();
		this.database.execSQL(this.createSql);
	}

	/**
	 * Returns false when the row cannot be written, such as a repeat of an existing key; the sync
	 * columns keep their defaults.
	 */
	public final boolean insertPageCount(String bookId, String itemId, int screenWidth, int screenHeight, int fontSize, int pageCount)
	{
		boolean success;
		ContentValues values;

		success = true;

		try
		{
			values = new ContentValues();
			values.put("bookSerialId", bookId);
			values.put("itemId", itemId);
			values.put("screenWidth", screenWidth);
			values.put("screenHeight", screenHeight);
			values.put("fontSize", fontSize);
			values.put("pageCount", pageCount);

			long id = database.insertOrThrow(tableName, null, values);
			if (id == -1)
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			success = false;
		}	
		finally
		{
			SQLiteDatabase.releaseMemory();
		}	

		return success;		
	}	

	/**
	 * Returns a map from itemId to its Integer page count; items without a row for exactly this
	 * width, height and font size are absent, and no rows or a failing query gives an empty map.
	 */
	public final HashMap getPageCounts(String bookId, int screenWidth, int screenHeight, int fontSize)
	{
		HashMap counts;
		Cursor cursor = null;

		counts = new HashMap();

		String[] columns = new String[] {"itemId", "pageCount"};
		String selection = "bookSerialId=? and screenWidth=? and screenHeight=? and fontSize=?";
		String[] selectionArgs = new String[] {bookId, String.valueOf(screenWidth), String.valueOf(screenHeight), String.valueOf(fontSize)};

		try
		{
			cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					counts.put(cursor.getString(cursor.getColumnIndex("itemId")), cursor.getInt(cursor.getColumnIndex("pageCount")));
					cursor.moveToNext();
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();

			SQLiteDatabase.releaseMemory();
		}	

		return counts;		
	}
}
