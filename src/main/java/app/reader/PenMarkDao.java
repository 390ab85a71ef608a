/*
 * Stores pen strokes drawn on book pages in a PenMark table and rebuilds them as StraightPenMark
 * or CurvePenMark objects. insert, delete, findOne and update all identify a stroke by its book
 * serial id, page number and its points serialized to a string. The read methods share one
 * row-to-object mapping: page size, colour, width and alpha, then the point list parsed back from
 * text, then the sync fields. Reads that find nothing return null rather than an empty list.
 * Database errors inside each method are caught and become false, null or a partly filled list.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class PenMarkDao {

  /**
   * point holds the serialized point list and is part of the primary key, so two strokes on one
   * page are distinct only if their point strings differ. penStyle holds a StrokeType code.
   */
  private String createTableSql = "create table if not exists PenMark(" +
      "bookSerialId Integer not null," +
      "pageWidth int(100) not null," +
      "pageHeight int(100) not null," +
      "pageNumber int(100) not null," +
      "penSize float(100) default 3," +
      "penColor int(100) default 0," +
      "penAlpha float(1) default 1," +
      "point text not null," +
      "penStyle int not null," +
      "syncObjectId varchar(200)," +
      "syncCreateTime long default 0," +
      "syncUpdateTime long default 0," +
      "syncTime long default 0," +
      "syncStatus varchar(10)  default '0'," +
      "primary key(bookSerialId,pageNumber,point)" +
      "FOREIGN KEY(bookSerialId) REFERENCES Book(serialId) ON DELETE CASCADE" +
      ");";
  
  private final String tableName = "PenMark"; 

  public SQLiteDatabase database = DatabaseHolder.getDatabase();; 
  
  public PenMarkDao(){
    database.execSQL(createTableSql);
  }
  
  public boolean insert(PenMark penMark) {    
    ContentValues values =  new ContentValues();;
    // The mark's label, order, startIndex and endIndex go into bookSerialId, pageNumber, pageWidth
    // and pageHeight. The read methods rebuild marks from these columns through the
    // StraightPenMark and CurvePenMark constructors.
    values.put("bookSerialId", penMark.label);
    values.put("pageNumber", penMark.order);
    values.put("pageWidth", penMark.startIndex);
    values.put("pageHeight", penMark.endIndex);
    values.put("penSize", penMark.getStrokeWidth());
    values.put("penColor", penMark.getColor());
    values.put("penAlpha", penMark.getAlpha());
    values.put("point", penMark.pointsToString());
    values.put("penStyle",  penMark.getType().code);
    values.put("syncCreateTime", penMark.getSyncCreateTime());
    values.put("syncUpdateTime", penMark.getSyncUpdateTime());
    values.put("syncTime", penMark.getSyncTime());
    values.put("syncStatus", penMark.getSyncStatus());
    // When null, the column is left unset and keeps its NULL default.
    if (penMark.getSyncObjectId() != null) {
      values.put("syncObjectId",penMark.getSyncObjectId());
    }
    boolean ret = true;
    try {
      // A duplicate key throws from insertOrThrow and is caught here, so the caller gets false
      // instead of an exception.
      if (database.insertOrThrow(tableName, null, values) ==-1)
        ret = false;
    } catch (Exception e) {
      ret = false;
    } finally {
      SQLiteDatabase.releaseMemory();
    }
    values.clear();
    return ret;
  }

  public void delete(PenMark penMark){
    try{
      String whereClause = "bookSerialId=? and pageNumber=? and point=?";
      // The point string is compared as text, so it must match the stored one exactly;
      // pointsToString produces it both when writing and here.
      String[] selectionArgs = { penMark.label,String.valueOf(penMark.order),penMark.pointsToString() };
      // Errors are swallowed, so a failed delete and one that matched nothing look the same to the
      // caller.
      database.delete(tableName, whereClause, selectionArgs);
    }catch(Exception e){
      
    }finally{           
      SQLiteDatabase.releaseMemory() ;
    }    
  }
  
  public ArrayList<PenMark> findByPage(String bookFileMd5,int pageNumber){
    Cursor cr = null;
    ArrayList<PenMark> marks = null;
    try {
      // Only rows with syncStatus '0' for this page are returned. The order by pageNumber has no
      // effect, since every row shares the page.
      String whereClause = "bookSerialId=? and pageNumber=? and syncStatus=?";
      String[] selectionArgs = { bookFileMd5, String.valueOf(pageNumber),"0"};
      cr = database.query(tableName, null, whereClause, selectionArgs, null, null, "pageNumber");
      if (cr.moveToFirst()) {
        // The list is created only once a first row exists, so a page with no matching rows gives
        // null, not an empty list.
        marks = new ArrayList<PenMark>();
        for (int i = 0; i < cr.getCount(); i++) {
          PenMark penMark;
          int pageWidth = cr.getInt(cr.getColumnIndex("pageWidth"));
          int pageHeight = cr.getInt(cr.getColumnIndex("pageHeight"));
          // Any penStyle other than the STRAIGHT code, including unknown codes, rebuilds a
          // CurvePenMark.
          if (cr.getInt(cr.getColumnIndex("penStyle")) == PenMark.StrokeType.STRAIGHT.code) {
            penMark = new StraightPenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }else{
            penMark = new CurvePenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }
          penMark.setColor(cr.getInt(cr.getColumnIndex("penColor")));
          penMark.setStrokeWidth(cr.getFloat(cr.getColumnIndex("penSize")));
          penMark.setAlpha(cr.getFloat(cr.getColumnIndex("penAlpha")));
          String pointStr = cr.getString(cr.getColumnIndex("point"));
          // Points are parsed as pairs separated by ';', with x and y split by ','. Pieces without
          // exactly two parts are skipped. Example: '1.5,2;3,4' adds (1.5,2) then (3,4). A number
          // that fails to parse jumps to the catch and returns the marks built before this one.
          String[] points = pointStr.split(";");
          for(int j =0;j<points.length;j++){
            String[] ary = points[j].split(",");
            if(ary!=null&&ary.length==2)
              penMark.addPoint(Float.parseFloat(ary[0]),Float.parseFloat(ary[1]));
          }
          // The sync fields are copied last. syncObjectId can be NULL, since insert omits it when
          // absent.
          penMark.setSyncObjectId(cr.getString(cr.getColumnIndex("syncObjectId")));
          penMark.setSyncCreateTime(cr.getLong(cr.getColumnIndex("syncCreateTime")));
          penMark.setSyncUpdateTime(cr.getLong(cr.getColumnIndex("syncUpdateTime")));
          penMark.setSyncTime(cr.getLong(cr.getColumnIndex("syncTime")));
          penMark.setSyncStatus(cr.getString(cr.getColumnIndex("syncStatus")));
          marks.add(penMark);
          cr.moveToNext();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;
    }
    
    return marks;
  }
  
  public PenMark findOne(String bookFileMd5,int pageNumber,String points){
    Cursor cr = null;
    PenMark penMark = null;
    try {
      String whereClause = "bookSerialId=? and pageNumber=? and point=?";
      String[] selectionArgs = { bookFileMd5, String.valueOf(pageNumber),points};
      cr = database.query(tableName, null, whereClause, selectionArgs, null, null, "pageNumber");
      if (cr.moveToFirst()) {
        // The key columns allow at most one matching row. The loop keeps the last row it reads,
        // and no match leaves the result null.
        for (int i = 0; i < cr.getCount(); i++) {
          int pageWidth = cr.getInt(cr.getColumnIndex("pageWidth"));
          int pageHeight = cr.getInt(cr.getColumnIndex("pageHeight"));
          if (cr.getInt(cr.getColumnIndex("penStyle")) == PenMark.StrokeType.STRAIGHT.code) {
            penMark = new StraightPenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }else{
            penMark = new CurvePenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }
          penMark.setColor(cr.getInt(cr.getColumnIndex("penColor")));
          penMark.setStrokeWidth(cr.getFloat(cr.getColumnIndex("penSize")));
          penMark.setAlpha(cr.getFloat(cr.getColumnIndex("penAlpha")));
          String pointStr = cr.getString(cr.getColumnIndex("point"));
          String[] _points = pointStr.split(";");
          for(int j =0;j<_points.length;j++){
            String[] ary = _points[j].split(",");
            if(ary!=null&&ary.length==2)
            penMark.addPoint(Float.parseFloat(ary[0]),Float.parseFloat(ary[1]));
          }
          penMark.setSyncObjectId(cr.getString(cr.getColumnIndex("syncObjectId")));
          penMark.setSyncCreateTime(cr.getLong(cr.getColumnIndex("syncCreateTime")));
          penMark.setSyncUpdateTime(cr.getLong(cr.getColumnIndex("syncUpdateTime")));
          penMark.setSyncTime(cr.getLong(cr.getColumnIndex("syncTime")));
          penMark.setSyncStatus(cr.getString(cr.getColumnIndex("syncStatus")));
          cr.moveToNext();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;
    }
    
    return penMark;
  }
  
  public ArrayList<PenMark> findByBook(String bookFileMd5){
    Cursor cr = null;
    ArrayList<PenMark> marks = null;
    try {
      String whereClause = "bookSerialId=?";
      String[] selectionArgs = { bookFileMd5};
      // Returns every stroke of the book whatever its syncStatus, ordered by page number; the list
      // is null when the book has none.
      cr = database.query(tableName, null, whereClause, selectionArgs, null, null, "pageNumber"); 
      if (cr.moveToFirst()) {
        marks = new ArrayList<PenMark>();
        for (int i = 0; i < cr.getCount(); i++) {
          PenMark penMark;
          int pageWidth = cr.getInt(cr.getColumnIndex("pageWidth"));
          int pageHeight = cr.getInt(cr.getColumnIndex("pageHeight"));
          // Unlike findByPage, each mark takes its page number from its own row, since the rows
          // span many pages.
          int pageNumber = cr.getInt(cr.getColumnIndex("pageNumber"));
          if (cr.getInt(cr.getColumnIndex("penStyle")) == PenMark.StrokeType.STRAIGHT.code) {
            penMark = new StraightPenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }else{
            penMark = new CurvePenMark(pageWidth,pageHeight,pageNumber,bookFileMd5);
          }
          penMark.setColor(cr.getInt(cr.getColumnIndex("penColor")));
          penMark.setStrokeWidth(cr.getFloat(cr.getColumnIndex("penSize")));
          penMark.setAlpha(cr.getFloat(cr.getColumnIndex("penAlpha")));
          String pointStr = cr.getString(cr.getColumnIndex("point"));
          String[] points = pointStr.split(";");
          for(int j =0;j<points.length;j++){
            String[] ary = points[j].split(",");
            if(ary!=null&&ary.length==2)
              penMark.addPoint(Float.parseFloat(ary[0]),Float.parseFloat(ary[1]));
          }
          penMark.setSyncObjectId(cr.getString(cr.getColumnIndex("syncObjectId")));
          penMark.setSyncCreateTime(cr.getLong(cr.getColumnIndex("syncCreateTime")));
          penMark.setSyncUpdateTime(cr.getLong(cr.getColumnIndex("syncUpdateTime")));
          penMark.setSyncTime(cr.getLong(cr.getColumnIndex("syncTime")));
          penMark.setSyncStatus(cr.getString(cr.getColumnIndex("syncStatus")));
          marks.add(penMark);
          cr.moveToNext();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;
    }
    
    return marks;
  }

  public ArrayList<Integer> findUnsyncedPageNumbers(String bookFileMd5) {
    Cursor cr = null;
    ArrayList<Integer> pageNumbers = null;
    try {
      String whereClause = "bookSerialId=? and syncStatus=?";
      String[] selectionArgs = { bookFileMd5, "0"};
      String groupBy = "pageNumber";
      // Grouping by pageNumber yields one row per page that has at least one stroke with
      // syncStatus '0'. No ordering is requested, so the page order is not fixed.
      cr = database.query(tableName, null, whereClause, selectionArgs, groupBy, null, null);
      if (cr.moveToFirst()) {
        // Null when no such page exists.
        pageNumbers = new ArrayList<Integer>();
        for (int i = 0; i < cr.getCount(); i++) {
          int pageNum = cr.getInt(cr.getColumnIndex("pageNumber"));
          pageNumbers.add(pageNum);
          cr.moveToNext();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;
    }
    
    return pageNumbers;
  }
  
  public boolean  hasMarks(String bookFileMd5){
    Cursor cr = null;
    boolean ret = false;
    try {
      String whereClause = "bookSerialId=?";
      String[] selectionArgs = { bookFileMd5};
      String groupBy = "pageNumber";
      // True as soon as the book has at least one stroke of any sync status.
      cr = database.query(tableName, null, whereClause, selectionArgs, groupBy, null, null);
      if (cr.moveToFirst()){
        ret = true;
      }
    } catch (Exception e) {
      e.getMessage();
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;   
    }    
    return ret;
  }

  public boolean update(PenMark penMark) {      
    ContentValues values =  new ContentValues();;     
    // Only the sync columns are rewritten; the drawing data and syncCreateTime stay as stored.
    values.put("syncUpdateTime", penMark.getSyncUpdateTime());
    values.put("syncStatus", penMark.getSyncStatus());
    values.put("syncTime", penMark.getSyncTime());
    // A null syncObjectId leaves the stored value unchanged.
    if (penMark.getSyncObjectId() != null) {
      values.put("syncObjectId", penMark.getSyncObjectId());
    }
    String whereClause = "bookSerialId=? and pageNumber=? and point=?";
    String[] selectionArgs = { penMark.label, String.valueOf(penMark.order), penMark.pointsToString()};
    boolean ret = true;
    try {
      // update returns the count of rows changed, so a stroke that no longer exists still yields
      // true; only an exception gives false.
      if (database.update(tableName, values, whereClause, selectionArgs)==-1)
        ret = false;
    } catch (Exception e) {
      ret = false;
    } finally {
      SQLiteDatabase.releaseMemory();
    }
    values.clear();
    
    return ret;
  }

}
