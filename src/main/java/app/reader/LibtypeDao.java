/*
 * Keeps list entries in a Libtype table keyed by id, storing each ResourceInfo's name, path and
 * type in the id, description and position columns. The constructor creates the table if absent.
 * getAll reads every row back sorted by position. saveAll upserts a list: it tries an insert
 * first, and when the id already exists it confirms the row through findById and updates the other
 * two columns. Read errors are swallowed, so callers get an empty list or null.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public final class LibtypeDao {

  private final String tableName = "Libtype";
  
  private final String createTableSql = "create table if not exists Libtype(id varchar(20),description varchar(100),position varchar(20),primary key(id));";
  
  private SQLiteDatabase database = DatabaseHolder.getDatabase();;  
  
  public LibtypeDao(){
    database.execSQL(createTableSql);
    // Constructing BookMediaTypeDao runs its constructor for its side effects; the instance is not
    // kept.
    new BookMediaTypeDao();
  }

  private final String[] columns = {"Libtype.id","Libtype.description","Libtype.position"}; 
    
    
  public ArrayList<ResourceInfo> getAll(){
    Cursor cr  = null;
    ArrayList<ResourceInfo> result = new ArrayList<ResourceInfo>();       
    try{      
      String orderBy = "position";
      // position is a varchar column, so rows sort as text: positions '10' and '2' come back with
      // '10' first.
      cr = database.query(tableName, columns, null,null, null, null, orderBy);
      if (cr.moveToFirst()){
        for (int i=0;i<cr.getCount();i++){
          ResourceInfo info = new ResourceInfo();
          // Columns map back crosswise (id to name, description to path, position to type),
          // mirroring how saveAll writes them.
          info.name  = cr.getString(cr.getColumnIndex("id"));
          info.path  = cr.getString(cr.getColumnIndex("description"));
          info.type  = cr.getString(cr.getColumnIndex("position"));
          result.add(info);
          cr.moveToNext();
        }           
      }
    }catch(Exception e){
    }finally{
      if(cr!=null)
        cr.close();
      SQLiteDatabase.releaseMemory() ;
    }     
    
    // An exception ends the read early and returns the rows collected so far, possibly none.
    return result;
  }
    
  /**
   * Finds the library type with the given id.
   * 
   * @param mediaId id of the library type
   */
  private ResourceInfo findById(String mediaId) {
    // Returns null when no row has this id; the id is the primary key, so at most one row matches.
    Cursor cr = null;         
    ResourceInfo localBook = null;
    try{
      String whereClause = "id=?";
      String[] selectionArgs = { mediaId };
      cr = database.query(tableName, columns, whereClause, selectionArgs, null, null, null);
      if (cr.moveToFirst()){
        localBook = new ResourceInfo();
        localBook.name  = cr.getString(cr.getColumnIndex("id"));
        localBook.path  = cr.getString(cr.getColumnIndex("description"));
        localBook.type  = cr.getString(cr.getColumnIndex("position"));
      }   
    }catch(Exception e){
      e.getMessage();
    }catch(Error e){
      e.getMessage();
    }finally{
      cr.close();
      SQLiteDatabase.releaseMemory() ;
    }
    
    return localBook;
  }

  /**
   * Saves library types, updating the rows whose id already exists.
   *
   * @param arrTypes library types to save
   */
  public void saveAll(ArrayList<ResourceInfo> arrTypes) {   
    try{
      // Failures here are ignored; this recreates the table if it is missing before the inserts.
      database.execSQL(createTableSql);
    }catch(Exception e){
    }
    ContentValues values;
    for (int i=0;i<arrTypes.size();i++) {
      ResourceInfo libtype = arrTypes.get(i);
      try {
        // Each entry gets its own transaction, so a failed entry does not undo the ones already
        // saved.
        database.beginTransaction();          
        values= new ContentValues();
        values.put("id", libtype.name);
        values.put("description", libtype.path);
        values.put("position", libtype.type);
        try {
          // A duplicate id makes insertOrThrow throw SQLiteConstraintException. The inner finally
          // ends the uncommitted transaction before the catch below runs. Example: saving id 'a'
          // twice inserts it the first time and updates it the second.
          long affectId = database.insertOrThrow(tableName, null, values);
          if (affectId != -1){
            database.setTransactionSuccessful();
          }
        } finally {
          database.endTransaction();
          SQLiteDatabase.releaseMemory() ;
        }
      }catch(SQLiteConstraintException e){
        // Only a row that really exists with this id gets its description and position updated.
        ResourceInfo existInfo = findById(libtype.name);
        if(existInfo!=null){
          database.beginTransaction();
          values= new ContentValues();        
          values.put("description",libtype.path);
          values.put("position",libtype.type);
          try {
            int affectRow = database.update(tableName, values, "id=?",new String[]{libtype.name});
            if (affectRow == 1){
              database.setTransactionSuccessful();
            }
          } finally {          
            database.endTransaction();
            SQLiteDatabase.releaseMemory() ;
          }          
        }
      }catch(Exception e){
        
      }
    }
  }
}
