/*
 * Stores pen notes for book pages in a SQLite PenNote table on the shared database, and the
 * constructor creates that table if it is absent. A note is identified by book serial id, page
 * number and its position formatted as text, and insert, update and delete all bind those three
 * values from a PageThumbnail. The readers filter by book, optionally by page, and by syncStatus,
 * where "0" is the column default and "1" is the other value queried. They rebuild PageThumbnail
 * objects from each row, parsing the position back from "x,y". Every method swallows exceptions
 * and calls releaseMemory afterwards, and the list readers return null, not an empty list, when no
 * row matches or the query fails.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PointF;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class PenNoteDao {
	public SQLiteDatabase database;
	/**
	 * The composite primary key allows one note per book, page and position string, so a second
	 * insert with the same three values is rejected. Sync times default to 0 and syncStatus to '0'
	 * for any row inserted without them.
	 */
	private String createSql = "create table if not exists PenNote(bookSerialId Integer not null,"
			+ "pageNumber int(100) not null," 
			+ "point varchar(100) not null,"
			+ "content text ,"
			+ "pageWidth int(100) default 0,"
			+ "pageHeight int(100) default 0,"
			+ "syncObjectId varchar(200),"
			+ "syncCreateTime long default 0,"
			+ "syncUpdateTime long default 0,"
			+ "syncTime long default 0,"
			+ "syncStatus varchar(10) default '0',"
			+ "primary key(bookSerialId,pageNumber,point)"
			+ "FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
	
	private final String tableName = "PenNote";

	

	/**
	 * The table is created here so every later query finds it; the database comes from
	 * DatabaseHolder, and this class never closes it.
	 */
	public PenNoteDao() {
		this.database = DatabaseHolder.getDatabase();
		database.execSQL(createSql);
	}

	/**
	 * This is the field-to-column mapping every reader relies on: label is the book serial id,
	 * column and row become pageWidth and pageHeight, and pageId is stored as content. Returns
	 * false when insertOrThrow reports -1 or throws, which includes a duplicate key.
	 */
	public final boolean insert(PageThumbnail penNote) {

		ContentValues values = new ContentValues();

		values.put("bookSerialId", penNote.label);
		values.put("pageNumber", penNote.pageNumber);
		values.put("point", penNote.formatPosition());
		values.put("content", penNote.pageId);
		values.put("pageWidth", penNote.column);
		values.put("pageHeight", penNote.row);
		values.put("syncCreateTime",penNote.getSyncCreateTime());
		values.put("syncUpdateTime",penNote.getSyncUpdateTime());
		values.put("syncTime",penNote.getSyncTime());
		values.put("syncStatus",penNote.getSyncStatus());
		// syncObjectId is written only when present, so a new note without one keeps the column
		// NULL.
		if(penNote.getSyncObjectId()!=null)
			values.put("syncObjectId",penNote.getSyncObjectId());
		boolean flag = true;

		try {
			if (database.insertOrThrow(tableName, null, values) == -1) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		} finally {
			SQLiteDatabase.releaseMemory();
		}
		
		values.clear();
		return flag;
	}

	/**
	 * Rewrites only the content and sync columns of the row matched by the three key values; size
	 * and position stay as inserted. Returns false when no row matched or the update threw, so
	 * updating a note that was never inserted gives false rather than creating it.
	 */
	public final boolean update(PageThumbnail penNote) {

		ContentValues values = new ContentValues();
		values.put("content", penNote.pageId);
		values.put("syncUpdateTime", penNote.getSyncUpdateTime());
		values.put("syncStatus", penNote.getSyncStatus());
		values.put("syncTime", penNote.getSyncTime());
		// A null syncObjectId leaves the stored value untouched instead of clearing it.
		if(penNote.getSyncObjectId()!=null)
			values.put("syncObjectId",penNote.getSyncObjectId());
		boolean flag = true;

		try {
			if (database.update(tableName, values, 
																"bookSerialId=? and pageNumber=? and point=?", 
																new String[] { penNote.label,
																	String.valueOf(penNote.pageNumber),
																	penNote.formatPosition() }) <= 0) {
				flag = false;
			} else {
				flag = true;
			}

		} catch (Exception e) {
			flag = false;
		} finally {
			SQLiteDatabase.releaseMemory();
		}

		values.clear();
		
		return flag;
	}
	
	/**
	 * Removes the note at the thumbnail's key; a missing row or any failure is ignored without
	 * notice.
	 */
	public final void delete(PageThumbnail thumbnail){
		try {
			database.delete(tableName, "bookSerialId=? and pageNumber=? and point=?", 
					new String[]{thumbnail.label, String.valueOf(thumbnail.pageNumber), thumbnail.formatPosition()});
		} catch (Exception e) {
		}finally{
			SQLiteDatabase.releaseMemory();
		}
		
	}
	
	/**
	 * Collects the page numbers that still have notes with syncStatus "0" for the given book
	 * serial id; grouping by pageNumber yields each page once. Returns null when there are none.
	 */
	public final ArrayList getUnsyncedPageNumbers(String bookTitle){
		ArrayList rs = null;
		Cursor cursor = null;
		try {
			cursor = database.query(tableName, null , "bookSerialId=? and syncStatus=?",new String[]{bookTitle, "0"},"pageNumber", null, null);
			if(cursor.moveToFirst()){
				rs = new ArrayList();
				// Reads exactly getCount rows, starting at the row moveToFirst selected and
				// advancing with moveToNext after each; the other readers walk the cursor the same
				// way.
				for(int i = 0;i < cursor.getCount();i++){
					rs.add(cursor.getInt(cursor.getColumnIndex("pageNumber")));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}
		
		
		return rs;
	}

	/**
	 * Returns the unsynced notes of one page. Each PageThumbnail takes its page number from the
	 * argument, not from the row, so ordering by pageNumber has no effect within the single page.
	 */
	public final ArrayList getUnsyncedNotes(String bookSerialId, int pageNumber) {

		Cursor cursor = null;
		ArrayList bookBeans = null;

		try {
			cursor = database.query(tableName, null ,
														"bookSerialId=? and pageNumber=? and syncStatus=?", 
														new String[] { bookSerialId, String.valueOf(pageNumber), "0" }, 
														null, 
														null,
														"pageNumber");

			if (cursor.moveToFirst()) {
				int i = cursor.getCount();
				bookBeans = new ArrayList();
				for (i = 0; i < cursor.getCount(); i++) {
					int pageWidth = cursor.getInt(cursor.getColumnIndex("pageWidth"));
					int pageHeight = cursor.getInt(cursor.getColumnIndex("pageHeight"));
					PageThumbnail pageThumbnail = new PageThumbnail(pageWidth, pageHeight, pageNumber, bookSerialId);
					pageThumbnail.pageId = cursor.getString(cursor.getColumnIndex("content"));
					String point = cursor.getString(cursor.getColumnIndex("point"));
					// The position text is split on the comma, so "12.5,40" gives PointF(12.5,
					// 40). A null or empty value, or one without exactly two parts, leaves the
					// thumbnail's initial position. A non-numeric part throws, which ends the loop
					// and returns the notes read so far.
					if(point != null && point.length() > 0){
						String[] points = point.split(",");
						if(points != null && points.length == 2){
							PointF pointF = new PointF(Float.parseFloat(points[0]),Float.parseFloat(points[1]));
							pageThumbnail.position.set(pointF);
						}
					}
					pageThumbnail.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					pageThumbnail.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					pageThumbnail.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					pageThumbnail.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					pageThumbnail.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					
					bookBeans.add(pageThumbnail);
					
					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

		

		return bookBeans;

	}
	
	/**
	 * Uses the same row mapping as the per-page variant but covers all pages of the book in
	 * ascending page order, reading each note's page number from its row.
	 */
	public final ArrayList getUnsyncedNotes(String bookSerialId) {

		Cursor cursor = null;
		ArrayList bookBeans = null;

		try {
			cursor = database.query(tableName, null, "bookSerialId=? and syncStatus=?",new String[] { bookSerialId , "0" }, null, null,"pageNumber");

			if (cursor.moveToFirst()) {
				bookBeans = new ArrayList();
				for (int i = 0; i < cursor.getCount(); i++) {
					int pageWidth = cursor.getInt(cursor.getColumnIndex("pageWidth"));
					int pageHeight = cursor.getInt(cursor.getColumnIndex("pageHeight"));
					int pageNumber = cursor.getInt(cursor.getColumnIndex("pageNumber"));
					PageThumbnail pageThumbnail = new PageThumbnail(pageWidth,pageHeight, pageNumber, bookSerialId);
					
					pageThumbnail.pageId = cursor.getString(cursor.getColumnIndex("content"));
					String point = cursor.getString(cursor.getColumnIndex("point"));
					if(point != null && point.length() > 0){
						String[] points = point.split(",");
						if(points != null && points.length == 2){
							PointF pointF = new PointF(Float.parseFloat(points[0]),Float.parseFloat(points[1]));
							pageThumbnail.position.set(pointF);
						}
					}
					pageThumbnail.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					pageThumbnail.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					pageThumbnail.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					pageThumbnail.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					pageThumbnail.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					bookBeans.add(pageThumbnail);

					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

		

		return bookBeans;

	}
	
	/**
	 * Mirrors the per-page unsynced query for syncStatus "1"; a note with any other status value
	 * is returned by neither.
	 */
	public final ArrayList getSyncedNotes(String bookSerialId, int pageNumber) {

		Cursor cursor = null;
		ArrayList bookBeans = null;

		try {
			cursor = database.query(tableName, null ,
														"bookSerialId=? and pageNumber=? and syncStatus=?", 
														new String[] { bookSerialId, String.valueOf(pageNumber), "1" }, 
														null, 
														null,
														"pageNumber");

			if (cursor.moveToFirst()) {
				int i = cursor.getCount();
				bookBeans = new ArrayList();
				for (i = 0; i < cursor.getCount(); i++) {
					int pageWidth = cursor.getInt(cursor.getColumnIndex("pageWidth"));
					int pageHeight = cursor.getInt(cursor.getColumnIndex("pageHeight"));
					PageThumbnail pageThumbnail = new PageThumbnail(pageWidth, pageHeight, pageNumber, bookSerialId);
					pageThumbnail.pageId = cursor.getString(cursor.getColumnIndex("content"));
					String point = cursor.getString(cursor.getColumnIndex("point"));
					if(point != null && point.length() > 0){
						String[] points = point.split(",");
						if(points != null && points.length == 2){
							PointF pointF = new PointF(Float.parseFloat(points[0]),Float.parseFloat(points[1]));
							pageThumbnail.position.set(pointF);
						}
					}
					pageThumbnail.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					pageThumbnail.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					pageThumbnail.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					pageThumbnail.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					pageThumbnail.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					bookBeans.add(pageThumbnail);
					
					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

		

		return bookBeans;

	}
	
	/**
	 * Reads every note on the page but keeps only the last one built, since each row replaces
	 * pageThumbnail. Returns null when the page has no note, whatever its sync status.
	 */
	public final PageThumbnail getNote(String bookSerialId, int pageNumber) {

		Cursor cursor = null;
		PageThumbnail pageThumbnail = null;

		try {
			cursor = database.query(tableName, null ,
														"bookSerialId=? and pageNumber=?", 
														new String[] { bookSerialId, String.valueOf(pageNumber)}, 
														null, 
														null,
														"pageNumber");

			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					int pageWidth = cursor.getInt(cursor.getColumnIndex("pageWidth"));
					int pageHeight = cursor.getInt(cursor.getColumnIndex("pageHeight"));
					pageThumbnail = new PageThumbnail(pageWidth, pageHeight, pageNumber, bookSerialId);
					pageThumbnail.pageId = cursor.getString(cursor.getColumnIndex("content"));
					String point = cursor.getString(cursor.getColumnIndex("point"));
					if(point != null && point.length() > 0){
						String[] points = point.split(",");
						if(points != null && points.length == 2){
							PointF pointF = new PointF(Float.parseFloat(points[0]),Float.parseFloat(points[1]));
							pageThumbnail.position.set(pointF);
						}
					}
					pageThumbnail.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					pageThumbnail.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					pageThumbnail.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					pageThumbnail.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					pageThumbnail.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					
					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

		
		return pageThumbnail;

	}

	/**
	 * Returns all notes of the book regardless of sync status, ordered by page.
	 */
	public final ArrayList getNotes(String bookSerialId) {

		Cursor cursor = null;
		ArrayList bookBeans = null;

		try {
			cursor = database.query(tableName, null, "bookSerialId=?", new String[] { bookSerialId }, null, null,"pageNumber");

			if (cursor.moveToFirst()) {
				bookBeans = new ArrayList();
				for (int i = 0; i < cursor.getCount(); i++) {
					int pageWidth = cursor.getInt(cursor.getColumnIndex("pageWidth"));
					int pageHeight = cursor.getInt(cursor.getColumnIndex("pageHeight"));
					int pageNumber = cursor.getInt(cursor.getColumnIndex("pageNumber"));
					PageThumbnail pageThumbnail = new PageThumbnail(pageWidth,pageHeight, pageNumber, bookSerialId);
					
					pageThumbnail.pageId = cursor.getString(cursor.getColumnIndex("content"));
					String point = cursor.getString(cursor.getColumnIndex("point"));
					
					// Here the position text is split without a null or empty check. Empty text
					// gives one part and leaves the position unchanged, while a null value throws,
					// ending the loop and returning the notes read so far.
					String[] points = point.split(",");
					if(points != null && points.length == 2){
						PointF pointF = new PointF(Float.parseFloat(points[0]),Float.parseFloat(points[1]));
						pageThumbnail.position.set(pointF);
					}
					pageThumbnail.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					pageThumbnail.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					pageThumbnail.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					pageThumbnail.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					pageThumbnail.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					bookBeans.add(pageThumbnail);

					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

		

		return bookBeans;

	}
	
	/**
	 * True when the book has at least one note with syncStatus "0"; false when it has none or the
	 * query fails. The argument is matched against bookSerialId.
	 */
	public final boolean hasUnsyncedNotes(String bookTitle){
		
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = database.query(tableName, null, "bookSerialId=? and syncStatus=?",new String[] { bookTitle , "0" }, null, null,"pageNumber");
			result = cursor.moveToFirst();

		} catch (Exception e) {
			result = false;
			e.getMessage();
		}finally{
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}
		
		
		return result;
	}

}
