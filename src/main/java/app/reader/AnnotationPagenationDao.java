/*
 * Stores one rect string per book, spine item, annotation range id, screen width, screen height
 * and font size in an SQLite table created on construction if absent. Insert, delete and lookup
 * each take this full six-part key, which is the table's primary key, so an annotation can hold a
 * separate rect for each layout configuration. Each method ends by asking SQLite to release
 * memory.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

public final class AnnotationPagenationDao {
	private final String tableName = "EpubExAnnoPagenation";
	/**
	 * Rows are removed along with their Book row only when foreign key enforcement is on for the
	 * connection.
	 */
	private final String createSql = "create table if not exists " + tableName +
			"(" +
			"bookSerialId Integer not null, " +
			"itemId varchar(100) not null," +
			"rangyId varchar(100) not null," +
			"screenWidth int default 0," +
			"screenHeight int default 0," +
			"fontSize int default 0," +
			"rect varchar(100) not null," +
			"primary key(bookSerialId,itemId,rangyId,screenWidth,screenHeight,fontSize)," +
			"FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE" +
			");";
	
	private SQLiteDatabase database;
	
	/**
	 * Repeated construction leaves an existing table and its rows untouched because of the
	 * if-not-exists clause.
	 */
	public AnnotationPagenationDao() {
		database = DatabaseHolder.getDatabase();
		database.execSQL(createSql);
	}
	
	/**
	 * Returns true only when the row was inserted; a duplicate key, a null rect or any other
	 * failure is caught and reported as false.
	 */
	public final boolean insertAnnotation(String bookSerialId, String spineId, 
											String rangyId, int screenWidth, 
											int screenHeight, int fontSize, String rect) {
		boolean success = false;
		try {
			ContentValues insertCV = new ContentValues();
			insertCV.put("bookSerialId", bookSerialId);
			insertCV.put("itemId", spineId);
			insertCV.put("rangyId", rangyId);
			insertCV.put("screenWidth", screenWidth);
			insertCV.put("screenHeight", screenHeight);
			insertCV.put("fontSize", fontSize);
			insertCV.put("rect", rect);
			
			long rowId = database.insertOrThrow(tableName, 
		    		null, 
		    		insertCV);
			if (rowId != -1) {
				success = true;
			}
		} catch (Exception e) {
			success = false;
		} finally {
			SQLiteDatabase.releaseMemory();
		}
	    
		return success;
	}
	
	public final boolean deleteAnnotation(String bookSerialId, String spineId,
										String rangyId, int screenWidth, 
										int screenHeight, int fontSize) {
		boolean result;
		int rows = 0;
		// An exception from delete propagates after endTransaction rolls back; otherwise the
		// result is true when at least one row matched.
		database.beginTransaction();
		try {    
			// The integer keys are bound as strings; the integer affinity of those columns makes
			// SQLite compare them as numbers.
			rows = database.delete(tableName, 
					"bookSerialId=? and itemId=? and rangyId=? and screenWidth=? and screenHeight=? and fontSize=?", 
					new String[] { bookSerialId, spineId , rangyId, 
									String.valueOf(screenWidth), String.valueOf(screenHeight), String.valueOf(fontSize) });
		    database.setTransactionSuccessful();	
		} finally {
			database.endTransaction();
			SQLiteDatabase.releaseMemory();
		}
		
		result = (rows > 0);
		return result;
	}
	
	/**
	 * Returns the stored rect for the full key, or null when no row matches or the query throws.
	 */
	public final String findRect(String bookSerialId, String spineId,
								String rangyId, int screenWidth, 
								int screenHeight, int fontSize) {
	    String rect = null;
	    Cursor c = null;
		try {
			c = this.database.query(this.tableName,
					new String[] {
							"rect"
							},
					"bookSerialId=? and itemId=? and rangyId=? and screenWidth=? and screenHeight=? and fontSize=?",
					new String[] { bookSerialId, spineId,
									rangyId, String.valueOf(screenWidth), 
									String.valueOf(screenHeight), String.valueOf(fontSize) }, null,
					null, null);
			if (c.moveToFirst()) {
				// The primary key allows at most one matching row, so the value read is that row's
				// rect.
				for (int i = 0; i < c.getCount(); i++) {
					rect = c.getString(c.getColumnIndex("rect"));
				}
			}
		} catch (Exception e) {
		} finally {
		    if (c != null) {
		        c.close();
		    }
		    SQLiteDatabase.releaseMemory();
		}

		return rect;
	}
}
