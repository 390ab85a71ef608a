/*
 * Creates the PenMark table if absent when constructed and exposes the shared database handle
 * through db. The composite key allows one row per book, page number and point text.
 */
package app.reader;

import android.database.sqlite.SQLiteDatabase;

@Deprecated
public final class PenMarkTable {
	
	private String createSql = "create table if not exists PenMark(" +
			"bookSerialId Integer not null," +
			"pageWidth int(100) not null,"+
			"pageHeight int(100) not null,"+
			"pageNumber int(100) not null,"+
			"penSize float(100) default 3,"+
			"penColor int(100) default 0,"+
			"penAlpha float(1) default 1,"+
			"point text not null,"+
			"penStyle int ,"+
			"primary key(bookSerialId,pageNumber,point)"+
			"FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE);";
	private final String tableName = "PenMark";
	private final String[] columns = {"bookSerialId", "pageWidth", "pageHeight", "pageNumber", "penSize", "penColor", "penAlpha", "point"};
	
	public SQLiteDatabase db;
	
	@Deprecated
	public PenMarkTable() {
		db = DatabaseHolder.getDatabase();
		db.execSQL(createSql);
	}
}
