/*
 * Stores and reads the media entries attached to each media area in the Media table, keyed by the
 * area id as text. MediaAreaDao inserts rows directly through the db field. It also calls
 * loadMediaItems to rebuild its page cache and deleteByMediaAreaId to purge it.
 */
package app.reader;

import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class MediaItemDao {
	private String createSql = "create table if not exists Media("+
			"mediaAreaId varchar(200) not null,"+
			"idref varchar(200) not null,"+
			"href varchar(200),"+
			"name varchar(200),"+
			"type varchar(200),"+
			"FOREIGN KEY(mediaAreaId) REFERENCES MediaArea(id) ON DELETE CASCADE);";
	private static final String[] mediaItem_list = {"idref","href","name","type"};
	private final String tableName = "Media";
	/**
	 * Package-visible so MediaAreaDao can insert rows without a wrapper method.
	 */
	SQLiteDatabase db;
	
	public MediaItemDao() {
		db = DatabaseHolder.getDatabase();
		db.execSQL(createSql);
	}

	/**
	 * Returns null if either argument is null or the query throws, and an empty list when the area
	 * has no rows; titleId is copied into each result's title.
	 */
	public final ArrayList<MediaResource> loadMediaItems(String mediaAreaId, String titleId) {
		if (mediaAreaId == null || titleId == null) return null;
		
		Cursor c = null;
		ArrayList<MediaResource> mediaItems = new ArrayList<MediaResource>();
		
		try {
			c = db.query(tableName, mediaItem_list,
					"mediaAreaId=?", new String[] {mediaAreaId}, null, null, null);
			if (c.moveToFirst()) {
				for (int i=0; i<c.getCount(); i++) {
					MediaResource mediaItem = new MediaResource(c.getString(0));
					mediaItem.href = c.getString(1);
					mediaItem.id = c.getString(2);
					mediaItem.mimeType = c.getString(3);
					mediaItem.title = titleId;
					mediaItems.add(mediaItem);
					c.moveToNext();
				}
			}
		} catch(Exception e) {
			return null;
		}catch(Error e) {
			throw e;
		}finally{
			if (c != null) c.close();
			SQLiteDatabase.releaseMemory();
		}
		return mediaItems;
	}
	
	/**
	 * Removes all media of one area in a single committed transaction; an id with no rows deletes
	 * nothing.
	 */
	public final void deleteByMediaAreaId(String mediaAreaId) {
		db.beginTransaction();
		try{
			db.delete(tableName, "mediaAreaId=?", new String[] {mediaAreaId});
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
			SQLiteDatabase.releaseMemory();
		}
	}
}
