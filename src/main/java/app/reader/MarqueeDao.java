/*
 * Stores per-vendor lists of name/value pairs in a Marquee table keyed by the full href, title and
 * vendor triple. The constructor creates the table if absent. findByVendor reads a vendor's rows
 * back as NameValue pairs of href and title. saveAll replaces a vendor's rows by deleting them all
 * and then inserting the given list.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;

public final class MarqueeDao {

  private final String tableName = "Marquee";

  public SQLiteDatabase database = DatabaseHolder.getDatabase();  

  private final String createTableSql = "create table if not exists Marquee("+ 
          "href varchar(200) not null, "+
          "title varchar(200) not null, "+
          "vendor varchar(200) not null,"+
          "primary key(href,title,vendor)," +
          "FOREIGN KEY(vendor) REFERENCES Library(vendor) ON DELETE CASCADE" +
          ");";
  
  public MarqueeDao(){
    database.execSQL(createTableSql);
  }
  /**
   * Finds the marquee entries of a vendor.
   * @return href and title of each entry
   */
  public ArrayList<NameValue> findByVendor(String vendor){   
    Cursor cr = null;    
    ArrayList<NameValue> marquees = new ArrayList<NameValue>();
    try{
      String[] columns = {"href","title","vendor"}; 
      String whereClause = "vendor=?";
      String[] selectionArgs = { vendor };
      cr = database.query(tableName, columns, whereClause, selectionArgs, null, null, null);
               
      if (cr.moveToFirst()){
        for (int i=0;i<cr.getCount();i++){
          // Columns are read by position, following the columns array: index 0 is href and index 1
          // is title.
          NameValue marquee = new NameValue(cr.getString(0),cr.getString(1));
          marquees.add(marquee);
          cr.moveToNext();
        }         
      }
    }catch(Exception e){
      e.getMessage();
    }catch(Error e){
      e.getMessage();
    }finally{
      if (cr != null){
        cr.close();
      }
      SQLiteDatabase.releaseMemory() ;     
    }    
    
    return marquees;
  }  

  /**
   * Replaces the marquee entries of a vendor.
   */
  public void saveAll(String vendor, ArrayList<NameValue> marquees){
    try{
      // The delete and the inserts run without a transaction, so each statement commits on its
      // own. An empty list just clears the vendor's rows.
      database.delete(tableName, "vendor=?", new String[]{ vendor });
      for (NameValue marquee : marquees){
        ContentValues values = new ContentValues();
        values.put("href", marquee.name);
        values.put("title", marquee.value);
        values.put("vendor", vendor);
        // insert returns -1 rather than throwing on failure. A pair repeated in the list is stored
        // once, and the rest of the list still saves.
        database.insert(tableName, null, values);
      }
    }finally{
      SQLiteDatabase.releaseMemory();
    }
  }
}
