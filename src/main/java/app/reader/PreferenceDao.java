/*
 * Persists the shared ReaderSettings.instance as the Preference row with id 1. load reads that row
 * into the instance, creating the instance if needed. When no row exists, load inserts one from
 * the current settings inside a transaction and calls itself again to read it back. save writes
 * the same values with an update on id 1, so it only has effect once load has created the row.
 * Column names do not match the setting fields they hold, so the pairing in save, in load's insert
 * and in load's read must stay in step.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

public final class PreferenceDao {

	private SQLiteDatabase database;
	private final String tableName = "Preference";

	private final String createSql = "create table if not exists Preference(id integer, slideShowTime integer default 3"
			+ ",displayDemoBook integer default 1"
			+ ", mediaLine integer default 1"
			+ ", textColor varchar(200) default white"
			+ ",textSize integer default 3"// 文字大小
			+ ",libStyle integer default 0" // 书库台样式
			+ ",libBackgroundColor integer default 0" // 背景颜色
			+ ",penDrawColor integer default 0" // 笔记颜色
			+ ",penSize integer default 3" // 笔记粗细
			+ ",penalpha integer default 0"
			+ ", checkUpdate integer default 1"
			
			+ ", landscapeDouble boolean default true"
			+ ", primary key(id));";

	public PreferenceDao() {
		database = DatabaseHolder.getDatabase();
		database.execSQL(createSql);
	}

	/**
	 * Copies the settings into the row with id 1 through an update only; if that row does not
	 * exist yet, nothing is written and no error is reported.
	 */
	public final void save(ReaderSettings setting) {

		ContentValues values = new ContentValues();

		values.put("slideShowTime", setting.fontSize);
		values.put("displayDemoBook", setting.autoFlip);
		values.put("mediaLine", setting.showToolbar);
		values.put("textColor", setting.backgroundColor);
		values.put("textSize", setting.textSize);
		values.put("libStyle", setting.marginLeft);
		values.put("libBackgroundColor", setting.marginTop);
		values.put("penDrawColor", setting.pageStyle.code);
		values.put("penSize", setting.lineSpacing);
		values.put("penalpha", setting.brightness);
		values.put("checkUpdate", setting.columnCount);
		
		values.put("landscapeDouble", setting.animationEnabled);

		
		database.update(tableName, values, "id=?", new String[] { "1" });
	}

	public final void load() {

		database.execSQL(createSql);
		Cursor cursor = null;

		try {
			cursor = database.query(tableName, columns, "id=?", new String[] { "1" }, null, null, null);

			if (cursor.moveToFirst()) {

				int i = cursor.getCount();
				// The body runs once per matched row, and with id as the primary key there is at
				// most one; it fills ReaderSettings.instance, creating it on first use.
				for (i = 0; i < cursor.getCount(); i++) {

					if (ReaderSettings.instance == null) {
						ReaderSettings.instance = new ReaderSettings();
					}

					ReaderSettings setting = ReaderSettings.instance;
					// Numeric columns are read as text and parsed, and flag columns count as true
					// only when their text is exactly "1". A null column throws, and the outer
					// catch then stops filling the remaining fields.
					setting.fontSize = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("slideShowTime")));
					setting.autoFlip = cursor.getString(
							cursor.getColumnIndex("displayDemoBook")).equals(
							"1");
					setting.showToolbar = cursor.getString(
							cursor.getColumnIndex("mediaLine")).equals("1");
					setting.backgroundColor = cursor.getString(cursor
							.getColumnIndex("textColor"));
					setting.textSize = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("textSize")));
					setting.marginLeft = cursor.getInt(cursor
							.getColumnIndex("libStyle"));
					setting.marginTop = cursor.getInt(cursor
							.getColumnIndex("libBackgroundColor"));
					setting.pageStyle = PenColor.fromCode(cursor.getInt(cursor
							.getColumnIndex("penDrawColor")));

					setting.lineSpacing = cursor.getInt(cursor
							.getColumnIndex("penSize"));

					// The stored alpha is clamped: below 25 becomes 25 and above 250 becomes 255.
					// So 10 loads as 25, 250 stays 250 and 251 jumps to 255.
					int alpha = cursor.getInt(cursor
							.getColumnIndex("penalpha"));
					if(alpha < 25){
						alpha = 25;
					}else if(alpha > 250){
						alpha = 255;
					}
					
					setting.brightness = alpha;
					
					setting.columnCount = cursor.getInt(cursor.getColumnIndex("checkUpdate"));
					
					setting.animationEnabled = cursor.getString(cursor.getColumnIndex("landscapeDouble")).equals("1");
					
					
					
				}

			} else {
				if (ReaderSettings.instance == null) {
					ReaderSettings.instance = new ReaderSettings();
				}

				ReaderSettings readerSettings = ReaderSettings.instance;

				if (readerSettings != null) {
					database.execSQL(createSql);

					// The transaction is marked successful only when the insert returns a row id.
					// On an exception the method returns without reloading, leaving the in-memory
					// values in place.
					database.beginTransaction();
					ContentValues values = new ContentValues();

					values.put("slideShowTime", readerSettings.fontSize);
					values.put("displayDemoBook", readerSettings.autoFlip);
					values.put("mediaLine", readerSettings.showToolbar);
					values.put("textColor", readerSettings.backgroundColor);
					values.put("textSize", readerSettings.textSize);
					values.put("libStyle", readerSettings.marginLeft);
					values.put("libBackgroundColor", readerSettings.marginTop);
					values.put("penDrawColor", readerSettings.pageStyle.code);
					values.put("penSize", readerSettings.lineSpacing);
					values.put("penalpha", readerSettings.brightness);
					values.put("checkUpdate", readerSettings.columnCount);
					values.put("landscapeDouble", readerSettings.animationEnabled);
					try {
						if (database.insertOrThrow(tableName, null, values) != -1) {
							database.setTransactionSuccessful();
						}

					} catch (Exception e) {
						e.getMessage();
						return;
					} finally {
						database.endTransaction();
						SQLiteDatabase.releaseMemory();
					}

					
				}
				// Reads the new row back through the normal path, so parsing and alpha clamping
				// apply to the inserted values too.
				load();
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (cursor != null)
				cursor.close();
			SQLiteDatabase.releaseMemory();
		}

	}

	/**
	 * Projection for load's query. It omits id and must list every column load reads, or
	 * getColumnIndex returns -1 for a missing one.
	 */
	private final String[] columns = new String[] { "slideShowTime",
			"mediaLine", "textColor", "textSize", "libStyle",
			"libBackgroundColor", "penDrawColor", "penSize", "penalpha" , "displayDemoBook" , "checkUpdate", "landscapeDouble"};

}
