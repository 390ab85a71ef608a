/*
 * Stores reader annotations (highlights and notes) in one SQLite table and reads them back as
 * EpubExAnnotation objects. The constructor takes the shared database from DatabaseHolder and
 * creates the table if it is absent, so it must run before any other method; every method then
 * works on that one handle. Inserts write every column, updates change only the note, color, item
 * and sync fields, and the find methods map each column back through the annotation's setters.
 * Each method calls SQLiteDatabase.releaseMemory when done, and all but the constructor and
 * deleteAnnotation catch exceptions and report failure through a false, null or partial result.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import epub.secondVersion.domain.EpubExAnnotation;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class AnnotationStore
{
	/**
	 * Shared handle from DatabaseHolder, used by every method and never closed here.
	 */
	private SQLiteDatabase database;
	private final String tableName;
	private final String createSql;
	
	public AnnotationStore()
	{
		this.tableName = "EpubExAnnotation";
		
		// The primary key includes updateTime, so the same book, item and rangy id can be stored
		// more than once with different update times; syncStatus defaults to '0', which the
		// unsynced queries below treat as not yet synced.
		this.createSql = 
		"create table if not exists " + this.tableName + "(bookSerialId Integer not null, itemId varchar(100) not null," 
		+ "rangyId varchar(100) not null," 
		+ "updateTime datetime not null," 
		+ "selectText text not null," 
		+ "noteText text null," 
		+ "color text null," 
		+ "annoType varchar(10) not null,"
		+ "syncObjectId varchar(200),"
		+ "syncCreateTime long default 0,"
		+ "syncUpdateTime long default 0,"
		+ "syncTime long default 0,"
		+ "syncStatus varchar(10) default '0',"
		+ "primary key(bookSerialId,itemId,rangyId,updateTime),"
		+"FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) "
		+"ON DELETE CASCADE);";
		
		this.database = DatabaseHolder.getDatabase();
		// The "if not exists" clause makes building a second store against the same database
		// harmless.
		this.database.execSQL(this.createSql);
	}
	
	/**
	 * Returns true only when the row is written; a duplicate key (same book, item, rangy id and
	 * updateTime) or a missing not-null value such as selectText makes insertOrThrow throw, and
	 * the catch turns that into false.
	 */
	public final boolean insertAnnotation(String bookId, String itemId, EpubExAnnotation anno)
	{
		boolean success;
		ContentValues values;
		
		success = true;
		values = new ContentValues();
		values.put("bookSerialId", bookId);
		values.put("itemId", itemId);
		values.put("rangyId", anno.getRangyId());
		values.put("selectText", anno.getSelectText());
		values.put("noteText", anno.getNoteText());
		values.put("updateTime", anno.getUpdateTime());
		values.put("color", anno.getColor());
		// The type is stored as its label and read back through fromLabel; findHighlights and
		// findNotes match the literal labels "highLight" and "note", so labels must equal those
		// strings to be found there.
		values.put("annoType", anno.getAnnoType().label);
		values.put("syncCreateTime", anno.getSyncCreateTime());
		values.put("syncUpdateTime", anno.getSyncUpdateTime());
		values.put("syncTime", anno.getSyncTime());
		values.put("syncStatus", anno.getSyncStatus());
		
		// When there is no sync object id the column is left out and keeps its default NULL.
		if (anno.getSyncObjectId() != null)
			values.put("syncObjectId", anno.getSyncObjectId());

		try
		{
			long id = database.insertOrThrow(tableName, null, values);
			if (id == -1)
			{
				success = false;
			}			
			else
			{
				anno.getRangyId();
			}

		}
		catch (Exception e)
		{
			success = false;
		}	
		finally
		{
			// Runs on success and on failure alike.
			SQLiteDatabase.releaseMemory();
		}	

		return success;		
	}	
	
	/**
	 * Removes every row for the book, item and rangy id whatever its updateTime; exceptions are
	 * not caught here, and if delete throws, setTransactionSuccessful is skipped so endTransaction
	 * rolls the delete back.
	 */
	public final void deleteAnnotation(String bookId, String itemId, String rangyId)
	{
		database.beginTransaction();
		try
		{
			database.delete(tableName,
					"bookSerialId" + "=? and " + "itemId" + "=? and " + "rangyId" + "=?",
					new String[] {bookId, itemId, rangyId});

			database.setTransactionSuccessful();	
		}
		finally
		{
			database.endTransaction();
			SQLiteDatabase.releaseMemory();
		}		
	}
	
	/**
	 * Any null argument returns false before the database is touched. Rows are matched by book,
	 * item and the annotation's rangy id, so every stored updateTime version of that annotation
	 * gets the new values; selectText, updateTime, annoType and syncCreateTime are left unchanged.
	 * Returns false when no row matched, for example an unknown rangy id, or when update throws.
	 */
	public final boolean updateAnnotation(String bookId, String itemId, EpubExAnnotation anno)
	{
		if (bookId == null || itemId == null || anno == null)
			return false;
		
		boolean success = true;
		
		try
		{
			ContentValues values = new ContentValues();
			// This is the same value used in the where clause, so the item id of matched rows does
			// not actually change.
			values.put("itemId", itemId);
			values.put("noteText", anno.getNoteText());	
			values.put("color", anno.getColor());	
			values.put("syncUpdateTime", anno.getSyncUpdateTime());
			values.put("syncStatus", anno.getSyncStatus());
			values.put("syncTime", anno.getSyncTime());
			
			if (anno.getSyncObjectId() != null)
			{
				values.put("syncObjectId", anno.getSyncObjectId());
			}

			String whereClause = "bookSerialId=? and itemId=? and rangyId=?";
			String[] whereArgs = new String[] {bookId, itemId, anno.getRangyId()};		
			int count = database.update(tableName, values, whereClause, whereArgs);

			if (count <= 0)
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
	 * Returns the unsynced (syncStatus "0") annotations of one item, oldest updateTime first, with
	 * nodeId taken from the itemId argument. The list is never null: no rows gives an empty list,
	 * and an exception part way returns the annotations built so far.
	 */
	public final ArrayList findUnsyncedByItem(String bookId, String itemId)
	{
		ArrayList annos;
		EpubExAnnotation anno;
		Cursor cursor = null;
		
		annos = new ArrayList();
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and itemId=? and syncStatus=?", 
					new String[] {bookId, itemId, "0"}, null, null, "updateTime");
			
			if (cursor.moveToFirst())
			{
				// moveToFirst has already placed the cursor on row 0, so each pass reads the
				// current row and then advances; with 3 rows the loop reads rows 0, 1 and 2.
				for (int i = 0; i < cursor.getCount(); i++)
				{
					anno = new EpubExAnnotation();
					anno.setNodeId(itemId);
					anno.setColor(cursor.getString(cursor.getColumnIndex("color")));
					anno.setNoteText(cursor.getString(cursor.getColumnIndex("noteText")));
					anno.setRangyId(cursor.getString(cursor.getColumnIndex("rangyId")));
					anno.setSelectText(cursor.getString(cursor.getColumnIndex("selectText")));
					anno.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
					anno.setAnnoType(EpubExAnnotation.AnnotationType.fromLabel(cursor.getString(cursor.getColumnIndex("annoType"))));
					anno.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					anno.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					anno.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					anno.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					anno.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					annos.add(anno);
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
		
		return annos;		
	}
	
	/**
	 * Same as findUnsyncedByItem but across all items of the book, sorted by itemId and then
	 * updateTime, so nodeId is read from each row instead of an argument.
	 */
	public final ArrayList findUnsyncedByBook(String bookId)
	{
		ArrayList annos;
		EpubExAnnotation anno;
		Cursor cursor = null;
		
		annos = new ArrayList();
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and syncStatus=?", 
					new String[] {bookId, "0"}, null, null, "itemId, updateTime");
			
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					anno = new EpubExAnnotation();
					anno.setNodeId(cursor.getString(cursor.getColumnIndex("itemId")));
					anno.setColor(cursor.getString(cursor.getColumnIndex("color")));
					anno.setNoteText(cursor.getString(cursor.getColumnIndex("noteText")));
					anno.setRangyId(cursor.getString(cursor.getColumnIndex("rangyId")));
					anno.setSelectText(cursor.getString(cursor.getColumnIndex("selectText")));
					anno.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
					anno.setAnnoType(EpubExAnnotation.AnnotationType.fromLabel(cursor.getString(cursor.getColumnIndex("annoType"))));
					anno.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					anno.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					anno.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					anno.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					anno.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					annos.add(anno);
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
		
		return annos;		
	}	
	
	/**
	 * True when at least one unsynced row of the book has no note text; no such rows, or a failing
	 * query, gives false.
	 */
	public final boolean hasUnsyncedWithoutNote(String bookId)
	{
		boolean exist = false;
		Cursor cursor = null;
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and syncStatus=? and noteText is null", 
					new String[] {bookId, "0"}, null, null, null);

			if (cursor.moveToFirst())
			{
				exist = true;
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			
			SQLiteDatabase.releaseMemory();
		}

		return exist;
	}
	
	/**
	 * True when at least one unsynced row of the book has no color; no such rows, or a failing
	 * query, gives false.
	 */
	public final boolean hasUnsyncedWithoutColor(String bookId)
	{
		boolean exist = false;
		Cursor cursor = null;
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and syncStatus=? and color is null", 
					new String[] {bookId, "0"}, null, null, null);

			if (cursor.moveToFirst())
			{
				exist = true;
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			
			SQLiteDatabase.releaseMemory();
		}

		return exist;
	}	

	/**
	 * Returns all highlight rows of the book whatever their sync status, grouped by item and
	 * ordered by updateTime within each item; errors leave the list empty or partial.
	 */
	public final ArrayList findHighlights(String bookId)
	{
		ArrayList highlights;
		EpubExAnnotation anno;
		Cursor cursor = null;
		
		highlights = new ArrayList();
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and annoType=?", 
					new String[] {bookId, "highLight"}, null, null, "itemId, updateTime");
			
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					anno = new EpubExAnnotation();
					anno.setNodeId(cursor.getString(cursor.getColumnIndex("itemId")));
					anno.setColor(cursor.getString(cursor.getColumnIndex("color")));
					anno.setNoteText(cursor.getString(cursor.getColumnIndex("noteText")));
					anno.setRangyId(cursor.getString(cursor.getColumnIndex("rangyId")));
					anno.setSelectText(cursor.getString(cursor.getColumnIndex("selectText")));
					anno.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
					anno.setAnnoType(EpubExAnnotation.AnnotationType.fromLabel(cursor.getString(cursor.getColumnIndex("annoType"))));
					anno.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					anno.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					anno.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					anno.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					anno.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
					highlights.add(anno);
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
		
		return highlights;		
	}
	
	/**
	 * Returns all note rows of the book whatever their sync status, in the same item then
	 * updateTime order as findHighlights.
	 */
	public final ArrayList findNotes(String bookId)
	{
		ArrayList notes;
		EpubExAnnotation anno;
		Cursor cursor = null;
		
		notes = new ArrayList();
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and annoType=?", 
					new String[] {bookId, "note"}, null, null, "itemId, updateTime");
			
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					anno = new EpubExAnnotation();
					anno.setNodeId(cursor.getString(cursor.getColumnIndex("itemId")));
					anno.setColor(cursor.getString(cursor.getColumnIndex("color")));
					anno.setNoteText(cursor.getString(cursor.getColumnIndex("noteText")));
					anno.setRangyId(cursor.getString(cursor.getColumnIndex("rangyId")));
					anno.setSelectText(cursor.getString(cursor.getColumnIndex("selectText")));
					anno.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
					anno.setAnnoType(EpubExAnnotation.AnnotationType.fromLabel(cursor.getString(cursor.getColumnIndex("annoType"))));
					anno.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
					anno.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
					anno.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
					anno.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
					anno.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));					
					notes.add(anno);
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
		
		return notes;		
	}	
	
	/**
	 * Returns null when no row matches or the query fails; when several updateTime versions exist,
	 * the one first in updateTime order is returned.
	 */
	public final EpubExAnnotation findAnnotation(String bookId, String itemId, String rangyId)
	{
		EpubExAnnotation anno = null;
		Cursor cursor = null;
		
		try
		{
			cursor = database.query(tableName, null, "bookSerialId=? and itemId=? and rangyId=?", 
					new String[] {bookId, itemId, rangyId}, null, null, "updateTime");
			
			if (cursor.moveToFirst())
			{
				anno = new EpubExAnnotation();
				anno.setNodeId(itemId);
				anno.setColor(cursor.getString(cursor.getColumnIndex("color")));
				anno.setNoteText(cursor.getString(cursor.getColumnIndex("noteText")));
				anno.setRangyId(cursor.getString(cursor.getColumnIndex("rangyId")));
				anno.setSelectText(cursor.getString(cursor.getColumnIndex("selectText")));
				anno.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
				anno.setAnnoType(EpubExAnnotation.AnnotationType.fromLabel(cursor.getString(cursor.getColumnIndex("annoType"))));
				anno.setSyncObjectId(cursor.getString(cursor.getColumnIndex("syncObjectId")));
				anno.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex("syncCreateTime")));
				anno.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex("syncUpdateTime")));
				anno.setSyncTime(cursor.getLong(cursor.getColumnIndex("syncTime")));
				anno.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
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
		
		return anno;		
	}	

}
