/*
 * Stores EpubBook records in one SQLite table and reads them back. The table name, the create
 * statement, every column name except category, and the resource separators are rebuilt at run
 * time by decode from a byte table. The constructor takes the database from DatabaseHolder, builds
 * those names and a 24-entry projection, runs the create statement and adds a category column.
 * savePages inserts each book through removePage and falls back to save, which updates the row
 * matching the book's path, when the insert hits a constraint. getPages and getPage map rows back
 * into EpubBook objects through the shared projection, and every method calls
 * SQLiteDatabase.releaseMemory when it finishes.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Every public method works on the database handle and the decoded names set up in the
 * constructor, and no books are cached, so each read goes back to the table.
 */
public final class BookDao implements PageStore {
  /**
   * Source for decode: each string starts at an index derived from decode's offset and grows by a
   * running sum over the entries after it. Editing or reordering any entry changes every string
   * that spans it, including table and column names that existing tables were created with.
   */
  private static final byte[] encodedTable = {
    102, -89, 122, -25, 6, 11, -17, 2, 11, -6, -68, 2, 29, -28, 32, -13, 14, 5, -12,
    -5, 3, -17, 1, -6, -10, 20, -10, 12, 2, -16, 2, -16, 10, -9, 12, 4, 20, -7, -10, 14, -8, -3, 10, -10, 3,
    -15, 31, -13, 14, 4, 6, -9, -67, 77, -2, -6, 17, -16, 18, 8, -88, 70, 20, -20, 3, 12, 5, -10, 7, 0, -63, 1,
    1, 18, -6, -12, -3, 4, -15, 38, -8, -10, -39, -2, 8, 5, -28, 34, -1, -8, 6, -6, 2, 20, -7, -10, 14, -8, -3,
    10, -10, 3, -20, 18, 19, 1, 4, 6, -9, -67, 77, -2, -6, 17, -16, 18, 8, -88, 70, 14, 1, -2, 4, -67, 1, 1, -4,
    -11, -2, 20, -14, -35, 44, 1, -75, 70, 20, -20, 3, 12, 5, -10, 7, 0, -48, 4, -7, 3, 6, -27, 20, 13, 5, -11,
    10, -12, 2, 15, -15, 16, -8, 8, 5, -10, 7, 0, -2, -6, 19, 6, -8, -10, -16, 10, -9, 12, 4, -52, 3, 4, -7, 3,
    6, -32, 25, 16, -11, 8, -10, -13, 14, 5, -12, -5, 3, 8, -1, -7, 12, -14, 7, -1, 10, 4, -10, -1, 16, -35, 18,
    19, 1, 5, -7, 4, -13, 16, -12, -3, 20, -14, -68, 85, -18, 2, 11, -6, -68, 74, -2, -69, 79, 2, 6, -83, 70,
    20, -14, 11, 2, 0, -82, 45, 30, -6, 17, -16, 18, 8, -80, 61, 2, 15, -15, 16, -8, 8, 5, -10, 7, 0, -77, 87,
    -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, -8, 13, -11, 84, -13, 14, 5, -12, -5, 3, -68, 87, -20, 18, -14,
    6, -6, 18, -73, 11, -1, 1, -6, -8, 79, 2, 6, -83, 79, 8, -8, 1, -63, -11, 87, -16, 10, -9, 12, 4, -81, 87,
    -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, -8, 81, 3, -8, 5, -11, 18, 8, -88, 76, -5, 21, -88, 79, 2, 6,
    -83, 79, 8, -8, 1, -63, -11, 85, 6, -8, -10, -68, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, -8, 79,
    2, 6, -83, 79, 8, -8, 1, -63, -11, 73, 8, -1, -7, 12, -14, 7, -1, -68, 87, -20, 18, -14, 6, -6, 18, -73, 11,
    -1, 1, -6, -8, 79, 2, 6, -83, 79, 8, -8, 1, -63, 57, 2, 18, -12, -5, 3, -22, 40, -7, -32, 30, 5, -3, 12,
    -83, 74, 6, 7, -75, 11, -1, -6, 4, -11, 73, 2, 11, 2, -4, 4, 8, -44, 26, 10, -9, -67, 87, -20, 18, -14, 6,
    -6, 18, -73, 11, -1, 1, -6, 4, -11, 66, 16, 1, -3, 14, -55, 35, 1, 13, 7, -6, 7, -83, 87, -20, 18, -14, 6,
    -6, 18, -73, 11, -1, 1, -6, 4, -11, 71, 10, 4, -10, -1, 16, -35, 18, 19, 1, 5, -7, 4, -13, -67, 87, -20, 18,
    -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 86, -1, -13, 14, -36, 21, 14, -12, 7, -1, 9, -7, 10, 7, -83, 87,
    -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 70, 20, -7, -10, 14, -8, -3, 10, -10, 3, -15, 31, -13,
    14, -81, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 70, 20, -7, -10, 14, -8, -3, 10, -10, 3,
    -20, 18, 19, 1, -82, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 73, -2, 8, 5, -28, 34, -1, -8,
    6, -6, -70, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 73, 18, -6, -12, -3, 4, -15, 38, -8,
    -10, -68, 87, -20, 18, -14, 6, -6, 18, -73, 10, 0, 1, -6, 4, -11, 68, 13, -2, -2, -6, 18, -82, 87, -20, 18,
    -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 77, -2, -6, 19, 6, -8, -10, -68, 87, -20, 18, -14, 6, -6, 18,
    -73, 11, -1, 1, -6, 4, -11, 77, -10, 20, -10, 12, 2, -16, 2, -68, 69, 12, 7, -18, 11, -6, -60, 11, -1, -6,
    4, -11, 77, 4, 0, -6, 3, 12, 2, -16, 2, -68, 69, 12, 7, -18, 11, -6, -60, 11, -1, -6, 4, -11, 77, 4, -7, 3,
    6, -32, 25, 16, -11, 8, -10, -67, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 77, 4, -7, 3, 6,
    -44, 16, -6, -40, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 69, 6, 11, -17, 2, 11, -6, -68,
    87, -20, 18, -14, 6, -6, 18, -73, 10, 0, -6, -8, 69, 2, 2, -4, 21, -8, 9, -83, 8, 10, -8, 6, -11, 84, -13,
    14, 5, -12, -5, 3, -17, 1, -6, -43, 87, -20, 18, -14, 6, -6, 18, -73, 11, -1, 1, -6, 4, -11, 77, 4, -7, 3,
    6, -27, 20, 13, 5, -11, 10, -12, -68, 87, -20, 18, -14, 6, -6, 18, -73, 14, -4, -6, -8, 69, 2, 2, -4, 21,
    -8, 9, -83, 8, 10, -8, 3, 19, 16, 1, -3, 14, -55, 35, 1, 13, 7, -6, 7, 6, -8, -10, 36, 6, -9, -34, 44, 1,
    -31, 30, -6, 17, -16, 18, 8, -88, 70, 14, 1, -2, 4, -67, 1, 1, 2, 11, 2, -4, 4, 8, -44, 26, 10, -9, 4, -7,
    3, 6, -44, 16, -6, 6, 11, -17, 2, 11, -6, 4, 0, -6, 3, 12, 2, -16, 2, 30, -6, 17, -16, 18, 8, -1, -13, 14,
    -36, 21, 14, -12, 7, -1, 9, -7, 10, 7, 13, -2, -2, -6, 18, 2, 18, -12, -5, 3, -22, 40, -7, -32, 30, 5, -3,
    12
  };
  /**
   * Assigned once in the constructor from DatabaseHolder.getDatabase(), and every query, insert
   * and update in this class runs on it.
   */
  private SQLiteDatabase database;
  /**
   * The decoded create statement. The constructor runs it, and every savePages call runs it again
   * first.
   */
  private final String createSql;
  /**
   * Projection passed to both getPages and getPage. Order does not matter here because every read
   * finds its column by name through getColumnIndex.
   */
  private final String[] columnNames;
  /**
   * Decoded once, and used as the target of every query, insert and update and of the category
   * alter statement.
   */
  private final String tableName;

  /**
   * Decodes every name before touching the database, then runs the create statement and the
   * category alter. A failing create throws out of the constructor, while a failing alter is
   * ignored.
   */
  public BookDao() {
    // Arguments may come from table entries as well as literals. A byte entry widens to short with
    // its sign, so a negative entry stays negative as offset, base or last index.
    String s = 
        decode(
            (short) (encodedTable[184] - 1),
            (short) 42,
            (short) encodedTable[4]);
    tableName = s;

    // The same two arguments are rebuilt before the create statement runs, so createSql and the
    // statement executed below are the same string.
    byte b = (byte) encodedTable[104];

    createSql = decode(758, b, (short) (b | 0x288));

    // These 24 names form the projection for getPages and getPage. Each entry uses the same decode
    // arguments as its getColumnIndex lookup there, and a name absent from this array makes
    // getColumnIndex return -1, so a new column read needs its name added here too.
    String[] strings = new String[24];

    strings[0] = 
        decode(817, (byte) encodedTable[58], (short) encodedTable[32]);
    strings[1] = decode(784, 
                (byte) encodedTable[20], 
                (short) encodedTable[4]);
    strings[2] = decode(942, 
                (byte) encodedTable[69], 
                (short) encodedTable[17]);
    strings[3] = 
        decode(
            (short) -encodedTable[248],
            (byte) encodedTable[7],
            (short) encodedTable[20]);
    strings[4] = decode(778, 
                (byte) encodedTable[16], 
                (short) encodedTable[68]);
    strings[5] = 
        decode(
            (short) encodedTable[69],
            (byte) encodedTable[58],
            (short) encodedTable[151]);
    strings[6] = 
        decode(
            (short) -encodedTable[463],
            (byte) encodedTable[16],
            (short) encodedTable[32]);
    strings[7] = 
        decode(91, (byte) encodedTable[337], (short) encodedTable[5]);
    strings[8] = 
        decode(771, (byte) encodedTable[159], (short) encodedTable[151]);
    strings[9] = decode(
                (short) encodedTable[58],
                (byte) encodedTable[22],
                (short) encodedTable[151]);
    strings[10] = decode(
                937, (byte) encodedTable[56], (short) encodedTable[151]);
    strings[11] = decode(
                880, (byte) encodedTable[56], (short) encodedTable[151]);
    strings[12] = decode(
                890, (byte) encodedTable[16], (short) encodedTable[524]);
    strings[13] = decode(
                900, (byte) encodedTable[16], (short) encodedTable[524]);
    strings[14] = decode(
                (short) encodedTable[17],
                (byte) encodedTable[104],
                (short) encodedTable[17]);

    strings[15] = 
        decode(
            807, (byte) encodedTable[32], (short) encodedTable[4]);

    strings[16] = 
        decode(
            949, (byte) encodedTable[32], (short) encodedTable[68]);

    strings[17] = decode(
                (short) encodedTable[14],
                (byte) encodedTable[32],
                (short) encodedTable[59]);

    byte b2 = (byte) encodedTable[32];

    strings[18] = decode(794, b2, (short) b2);

    strings[19] = decode(
                (short) encodedTable[241],
                (byte) encodedTable[32],
                (short) encodedTable[68]);

    strings[20] = decode(
                (short) encodedTable[79],
                (byte) encodedTable[58],
                (short) encodedTable[4]);

    strings[21] = decode(
                958, (byte) encodedTable[20], (short) encodedTable[524]);

    strings[22] = 
        decode(
            828, (byte) encodedTable[32], (short) encodedTable[5]);
    // Kept as a plain literal, matching the literal used by every category read and write and by
    // the alter statement, so the projection finds the column the alter adds.
    strings[23] = "category";

    columnNames = strings;

    // getDatabase is called only here. The handle is kept for the object's whole life and never
    // reopened by this class.
    database = DatabaseHolder.getDatabase();

    SQLiteDatabase db = database;

    // Rebuilt with the same arguments as createSql, so this is the statement savePages reruns.
    byte b3 = (byte) encodedTable[104];

    String sql = decode(758, b3, (short) (b3 | 0x288));

    // Not wrapped in a try, so a failing create statement propagates and no BookDao is
    // constructed.
    db.execSQL(sql);
    // The empty catch lets construction finish when the alter fails, as SQLite does once the table
    // already has a category column. Constructions after the first therefore still succeed.
    try {
      db.execSQL("alter table " + tableName + " add column category text");
    } catch (Exception e) {
    }
  }

  // Rebuilds a string from the running byte differences stored in encodedTable.
  private static String decode(int offset, short base, short lastIndex)
  {
    try
    {
      // The first character is 118 minus base. For example, base 32 gives 86 as the first stored
      // value.
      int value = 118 - base;
      // The start counts back from 972, so a larger offset starts nearer the front. Offset 949
      // starts at 23, and because position is incremented before each read, the first difference
      // comes from entry 24.
      int position = 972 - offset;
      // lastIndex is the index of the final character, so the result has lastIndex + 1 bytes.
      // lastIndex 0 gives one character from base alone with no table read, and a negative
      // lastIndex makes the allocation or the first write throw.
      int length = lastIndex + 1;
      byte[] table = encodedTable;
      byte[] chars = new byte[length];
      int last = length - 1;
      int index = 0;
      for (; ; )
      {
        // The cast keeps only the low 8 bits, so running sums outside the byte range wrap modulo
        // 256.
        chars[index] = (byte) value;
        position++;
        // The exit test sits between the store and the next read, so a string of n characters
        // reads exactly n − 1 table entries.
        if (index++ == last)
          break;
        int delta = table[position];
        // Each entry is one more than the step to the next character. An entry of 1 repeats the
        // previous character, and 0 steps down by one.
        value = delta + value - 1;
      }
      // String(byte[], int hibyte) with 0 puts each byte's unsigned value, 0 to 255, into a char.
      // intern makes repeated decodes of the same name return one shared instance.
      return new String(chars, 0).intern();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  // Returns 0 when the table can be queried, -1 otherwise.
  public final int checkTable()
  {
    // Only the catch changes this, so an empty table still reports 0: moveToFirst just returns
    // false without throwing.
    int result = 0;
    Cursor cursor = null;
    try
    {
      String[] columns = new String[1];
      // One column is enough. The query throws, and the method returns -1, when the table or this
      // column is missing.
      columns[0] = 
          decode(
              807, (byte) encodedTable[32], (short) encodedTable[4]);
      cursor = database.query(tableName, columns, null, null, null, null, null);
      cursor.moveToFirst();
    }
    catch (Exception e)
    {
      decode(
          881, (byte) encodedTable[58], (short) encodedTable[22]);
      decode(
          891, (byte) encodedTable[56], (short) encodedTable[22]);
      result = -1;
    }
    finally
    {
      // cursor stays null when query itself throws, so it is closed only if it was created.
      if (cursor != null)
        cursor.close();
      // Runs on both paths, as at the end of every read and write in this class.
      SQLiteDatabase.releaseMemory();
    }
    return result;
  }

  @Override
  public final EpubBook[] getPages()
  {
    // Starts empty so that a query with no rows, or one that throws, yields a zero-length array
    // rather than null.
    EpubBook[] books = new EpubBook[0];
    Cursor cursor = null;
    try
    {
      String[] selectionArgs = new String[1];
      // Bound to the decoded selection below. getPage compares a row's flag against this same
      // decoded value.
      selectionArgs[0] = 
          decode(
              949, (byte) encodedTable[703], (short) encodedTable[69]);
      cursor = database.query(
            tableName, columnNames, decode(969, 
            (byte) encodedTable[58], (short) encodedTable[5]),
            selectionArgs, null, null, null);

      if (cursor.moveToFirst())
      {
        // If a row throws after this allocation, the catch replaces the array with an empty one.
        books = new EpubBook[cursor.getCount()];
        // The body ends with moveToNext, so slot i holds the i-th row in the order the query
        // returned.
        for (int i = 0; i < cursor.getCount(); i++)
        {
          EpubBook epubBook = new EpubBook();

          // Each value is looked up by decoding its column name again with the projection's
          // arguments. Any getter that throws sends control to the catch, which discards every row
          // read so far.
          epubBook.language = cursor.getString(cursor.getColumnIndex(decode(817, (byte) encodedTable[58], (short) encodedTable[32])));
          epubBook.rootDir = cursor.getString(cursor.getColumnIndex(decode(784, (byte) encodedTable[20], (short) encodedTable[4])));
          epubBook.path = cursor.getString(cursor.getColumnIndex(decode(942, (byte) encodedTable[69], (short) encodedTable[17])));
          epubBook.coverUrl = cursor.getString(cursor.getColumnIndex(decode((short) -encodedTable[248], (byte) encodedTable[7], (short) encodedTable[20])));
          epubBook.baseDirectory = cursor.getString(cursor.getColumnIndex(decode(778, (byte) encodedTable[16], (short) encodedTable[68])));
          epubBook.version = cursor.getInt(cursor.getColumnIndex(decode((short) encodedTable[69], (byte) encodedTable[58], (short) encodedTable[151])));
          epubBook.cover = cursor.getString(cursor.getColumnIndex(decode((short) -encodedTable[463], (byte) encodedTable[16], (short) encodedTable[32])));
          epubBook.name = cursor.getString(cursor.getColumnIndex(decode(91, (byte) encodedTable[337], (short) encodedTable[5])));
          epubBook.identifier = cursor.getString(cursor.getColumnIndex(decode(771, (byte) encodedTable[159], (short) encodedTable[151])));
          epubBook.rootTitle = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[58], (byte) encodedTable[22], (short) encodedTable[151])));
          epubBook.author = cursor.getString(cursor.getColumnIndex(decode(937, (byte) encodedTable[56], (short) encodedTable[151])));
          epubBook.publisher = cursor.getString(cursor.getColumnIndex(decode(880, (byte) encodedTable[56], (short) encodedTable[151])));
          epubBook.isbn = cursor.getString(cursor.getColumnIndex(decode(890, (byte) encodedTable[16], (short) encodedTable[524])));
          epubBook.coverPath = cursor.getString(cursor.getColumnIndex(decode(900, (byte) encodedTable[16], (short) encodedTable[524])));

          // Holds all resource pairs in one text value. A null or empty value gives the book no
          // resources.
          String resourceNamesAndHrefs = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[17], (byte) encodedTable[104], (short) encodedTable[17])));
          if (resourceNamesAndHrefs != null && resourceNamesAndHrefs.length() > 0)
          {
            // split treats the decoded separator as a regular expression and drops trailing empty
            // pieces, so the separator written after the last pair leaves no empty tail. The
            // length check skips empty pieces in the middle.
            for (String row : resourceNamesAndHrefs.split(decode(949, (short) 59, (short) encodedTable[69])))
            {
              if (row.length() <= 0)
                continue;
              // Each piece is written as href, inner separator, name, so arr[0] is the href and
              // arr[1] the name. A piece without the inner separator has no arr[1], and the
              // exception empties the whole result.
              String[] arr = row.split(decode(949, (byte) encodedTable[227], (short) encodedTable[69]));
              epubBook.addResource(arr[0], arr[1]);
            }
          }

          epubBook.description = cursor.getString(cursor.getColumnIndex(decode(807, (byte) encodedTable[32], (short) encodedTable[4])));
          epubBook.width = cursor.getDouble(cursor.getColumnIndex(decode(949, (byte) encodedTable[32], (short) encodedTable[68])));
          epubBook.height = cursor.getDouble(cursor.getColumnIndex(decode((short) encodedTable[14], (byte) encodedTable[32], (short) encodedTable[59])));

          byte b2 = (byte) encodedTable[32];

          // b2 holds the same entry as getPage's arguments for this lookup, so both decode the
          // same mimeType column name.
          epubBook.mimeType = cursor.getString(cursor.getColumnIndex(decode(794, b2, (short) b2)));
          epubBook.locale = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[241], (byte) encodedTable[32], (short) encodedTable[68])));
          epubBook.flag = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[79], (byte) encodedTable[58], (short) encodedTable[4])));
          epubBook.title = cursor.getString(cursor.getColumnIndex(decode(958, (byte) encodedTable[20], (short) encodedTable[524])));
          epubBook.modified = cursor.getString(cursor.getColumnIndex(decode(828, (byte) encodedTable[32], (short) encodedTable[5])));
          // Read by the plain literal, matching strings[23] and the column the constructor adds.
          epubBook.category = cursor.getString(cursor.getColumnIndex("category"));
          books[i] = epubBook;
          // Must stay last in the body, or later slots would be filled from an earlier row.
          cursor.moveToNext();
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a malformed resource piece, replaces what was read with an empty
      // array, so callers get neither a partly filled array nor null.
      decode(881, (byte) encodedTable[58], (short) encodedTable[22]);
      decode((short) encodedTable[53], (byte) -encodedTable[144], (short) -encodedTable[414]);
      e.getMessage();
      books = new EpubBook[0];
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      SQLiteDatabase.releaseMemory();
    }
    return books;
  }

  @Override
  public final void savePages(ArrayList items) {
    try {
      // Reruns the create statement before any insert. A failure here is ignored and does not stop
      // the loop.
      database.execSQL(createSql);
    } catch (Exception e) {
      decode(881, (byte) encodedTable[58], (short) encodedTable[22]);
    }

    // Vérification de la liste vide
    if (items.size() <= 0) {
      // An empty list returns only after the create statement has run.
      return;
    }

    // Boucle d'insertion
    for (int i = 0; i < items.size(); i++) {
      // The cast sits outside the try, so an element of another type throws ClassCastException out
      // of savePages and skips the remaining items.
      EpubBook item = (EpubBook) items.get(i);
      try {
        // removePage inserts the book. A constraint conflict on that insert is handed to save,
        // which updates the row whose path matches. removePage's finally has already ended its
        // transaction, so save opens a fresh one that is not nested.
        removePage(item);
      } catch (SQLiteConstraintException e) {
        // L'élément existe déjà : mise à jour
        save(item);
      } catch (Exception e) {
        // Any other failure skips only the current item; the loop goes on, and the caller is not
        // told.
        e.getMessage();
        decode(881, (byte) encodedTable[58], (short) encodedTable[22]);
        decode(847, (byte) encodedTable[22], (short) encodedTable[104]);
      }
    }
  }

  @Override
  public final EpubBook getPage(String path) {
    Cursor cursor = null;
    // Stays null when no row matches, so the same null means not found, hidden by flag, or failed.
    EpubBook epubBook = null;

    try {
      // Selects by path, the same selection save uses for its update. Only the first matching row
      // is read, even if several match.
      cursor = database.query(
        tableName,
        columnNames,
        decode(801, (byte) encodedTable[69], (short) encodedTable[68]),
        new String[]{ path },
        null, null, null
      );

      if (cursor.moveToFirst()) {
        epubBook = new EpubBook();

        epubBook.language = cursor.getString(cursor.getColumnIndex(decode(817, (byte) encodedTable[58], (short) encodedTable[32])));
        epubBook.rootDir = cursor.getString(cursor.getColumnIndex(decode(784, (byte) encodedTable[20], (short) encodedTable[4])));
        epubBook.path = cursor.getString(cursor.getColumnIndex(decode(942, (byte) encodedTable[69], (short) encodedTable[17])));
        epubBook.coverUrl = cursor.getString(cursor.getColumnIndex(decode((short) -encodedTable[248], (byte) encodedTable[7], (short) encodedTable[20])));
        epubBook.baseDirectory = cursor.getString(cursor.getColumnIndex(decode(778, (byte) encodedTable[16], (short) encodedTable[68])));
        epubBook.version = cursor.getInt(cursor.getColumnIndex(decode((short) encodedTable[69], (byte) encodedTable[58], (short) encodedTable[151])));
        epubBook.cover = cursor.getString(cursor.getColumnIndex(decode((short) -encodedTable[463], (byte) encodedTable[16], (short) encodedTable[32])));
        epubBook.name = cursor.getString(cursor.getColumnIndex(decode(91, (byte) encodedTable[337], (short) encodedTable[5])));
        epubBook.identifier = cursor.getString(cursor.getColumnIndex(decode(771, (byte) encodedTable[159], (short) encodedTable[151])));
        epubBook.rootTitle = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[58], (byte) encodedTable[22], (short) encodedTable[151])));
        epubBook.author = cursor.getString(cursor.getColumnIndex(decode(937, (byte) encodedTable[56], (short) encodedTable[151])));
        epubBook.publisher = cursor.getString(cursor.getColumnIndex(decode(880, (byte) encodedTable[56], (short) encodedTable[151])));
        epubBook.isbn = cursor.getString(cursor.getColumnIndex(decode(890, (byte) encodedTable[16], (short) encodedTable[524])));
        epubBook.coverPath = cursor.getString(cursor.getColumnIndex(decode(900, (byte) encodedTable[16], (short) encodedTable[524])));

        // Ressources (paires séparées)
        String resourceNamesAndHrefs = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[17], (byte) encodedTable[104], (short) encodedTable[17])));
        // Parsed with the same rules as in getPages. A piece without the inner separator throws,
        // and the method returns null.
        if (resourceNamesAndHrefs != null && resourceNamesAndHrefs.length() > 0) {
          for (String row : resourceNamesAndHrefs.split(decode(949, (short) 59, (short) encodedTable[69]))) {
            if (row.length() <= 0) continue;
            String[] arr = row.split(decode(949, (byte) encodedTable[227], (short) encodedTable[69]));
            epubBook.addResource(arr[0], arr[1]);
          }
        }

        epubBook.description = cursor.getString(cursor.getColumnIndex(decode(807, (byte) encodedTable[32], (short) encodedTable[4])));
        epubBook.width = cursor.getDouble(cursor.getColumnIndex(decode(949, (byte) encodedTable[32], (short) encodedTable[68])));
        epubBook.height = cursor.getDouble(cursor.getColumnIndex(decode((short) encodedTable[14], (byte) encodedTable[32], (short) encodedTable[59])));
        epubBook.mimeType = cursor.getString(cursor.getColumnIndex(decode(794, (byte) encodedTable[32], (short) encodedTable[32])));
        epubBook.locale = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[241], (byte) encodedTable[32], (short) encodedTable[68])));
        epubBook.flag = cursor.getString(cursor.getColumnIndex(decode((short) encodedTable[79], (byte) encodedTable[58], (short) encodedTable[4])));
        epubBook.title = cursor.getString(cursor.getColumnIndex(decode(958, (byte) encodedTable[20], (short) encodedTable[524])));
        epubBook.modified = cursor.getString(cursor.getColumnIndex(decode(828, (byte) encodedTable[32], (short) encodedTable[5])));
        epubBook.category = cursor.getString(cursor.getColumnIndex("category"));

        // A row whose flag equals the string getPages selects by comes back as null. A null flag
        // does not match, so that book is returned.
        if (decode(949, (byte) encodedTable[703], (short) encodedTable[69]).equals(epubBook.flag)) {
          epubBook = null;
        }
      }
    } catch (Exception e) {
      // A row that fails part-way yields null rather than a partly filled book; an Error is
      // rethrown.
      decode(881, (byte) encodedTable[58], (short) encodedTable[22]);
      byte b = (byte) encodedTable[159];
      decode(924, b, (short) (b | 8));
      e.getMessage();
      epubBook = null;
    } catch (Error e) {
      // Errors are not swallowed: after the finally closes the cursor, the Error propagates to the
      // caller.
      decode(881, (byte) encodedTable[58], (short) encodedTable[22]);
      decode(867, (byte) encodedTable[159], (short) encodedTable[25]);
      e.getMessage();
      throw e;
    } finally {
      // Runs on every path, including the rethrown Error.
      if (cursor != null) cursor.close();
      SQLiteDatabase.releaseMemory();
    }
    return epubBook;
  }

  @Override
  public final void removePage(EpubBook epubBook) {
    // Inserts one row for the book inside its own transaction, which commits only if insertOrThrow
    // returns a row id.
    database.beginTransaction();
    ContentValues contentValues = new ContentValues();
    contentValues.put(decode(817, (byte) encodedTable[58], (short) encodedTable[32]), epubBook.language);
    contentValues.put(decode(784, (byte) encodedTable[20], (short) encodedTable[4]), epubBook.rootDir);
    contentValues.put(decode(942, (byte) encodedTable[69], (short) encodedTable[17]), epubBook.path);
    contentValues.put(decode((short) -encodedTable[248], (byte) encodedTable[7], (short) encodedTable[20]), epubBook.coverUrl);
    // Values are keyed by decoded column names built with the projection's arguments. A renamed
    // column must change here, in save and in both readers together.
    contentValues.put(decode(778, (byte) encodedTable[16], (short) encodedTable[68]), epubBook.getBaseDirectory());
    contentValues.put(decode((short) encodedTable[69], (byte) encodedTable[58], (short) encodedTable[151]), epubBook.version);
    contentValues.put(decode(778, (byte) encodedTable[16], (short) encodedTable[68]), epubBook.getBaseDirectory());
    contentValues.put(decode((short) -encodedTable[463], (byte) encodedTable[16], (short) encodedTable[32]), epubBook.cover);
    contentValues.put(decode(91, (byte) encodedTable[337], (short) encodedTable[5]), epubBook.name);
    contentValues.put(decode(771, (byte) encodedTable[159], (short) encodedTable[151]), epubBook.identifier);
    contentValues.put(decode((short) encodedTable[58], (byte) encodedTable[22], (short) encodedTable[151]), epubBook.rootTitle);
    contentValues.put(decode(937, (byte) encodedTable[56], (short) encodedTable[151]), epubBook.author);
    contentValues.put(decode(880, (byte) encodedTable[56], (short) encodedTable[151]), epubBook.publisher);

    contentValues.put(decode(807, (byte) encodedTable[32], (short) encodedTable[4]), epubBook.description);
    contentValues.put(decode(949, (byte) encodedTable[32], (short) encodedTable[68]), epubBook.width);
    contentValues.put(decode((short) encodedTable[14], (byte) encodedTable[32], (short) encodedTable[59]), epubBook.height);
    // isbn is written only when it has non-blank text. Otherwise the inserted row gets the
    // column's default, and an update through save leaves the stored isbn as it was.
    if (epubBook.isbn != null && epubBook.isbn.trim().length() > 0) {
      contentValues.put(decode(890, (byte) encodedTable[16], (short) encodedTable[524]), epubBook.isbn);
    }
    contentValues.put(decode(900, (byte) encodedTable[16], (short) encodedTable[524]), epubBook.coverPath);
    // Each index adds href, inner separator, name and outer separator, so two pairs make four
    // parts ending in an outer separator. resourceNames needs at least as many entries as
    // resourceHrefs, or get(i) throws IndexOutOfBoundsException. With no hrefs, the column is left
    // out entirely.
    if (epubBook.resourceHrefs != null && epubBook.resourceHrefs.size() > 0) {
      String string = "";
      for (int i = 0; i < epubBook.resourceHrefs.size(); i++) string += epubBook.resourceHrefs.get(i) + decode(949, (byte) encodedTable[227], (short) encodedTable[69]) + epubBook.resourceNames.get(i) + decode(949, (short) 59, (short) encodedTable[69]);
      contentValues.put(decode((short) encodedTable[17], (byte) encodedTable[104], (short) encodedTable[17]), string);
    }
    contentValues.put(decode(794, (byte) encodedTable[32], (short) encodedTable[32]), epubBook.mimeType);
    contentValues.put(decode((short) encodedTable[241], (byte) encodedTable[32], (short) encodedTable[68]), epubBook.locale);
    contentValues.put(decode((short) encodedTable[79], (byte) encodedTable[58], (short) encodedTable[4]), epubBook.flag);
    // With a null title and a non-null rootDir, the stored title is rootDir with its first match
    // of the first literal replaced by the second. replaceFirst reads that literal as a regular
    // expression, so each dot matches any character. A rootDir with no match is stored unchanged,
    // and a null title with a null rootDir stores null.
    contentValues.put(decode(958, (byte) encodedTable[20], (short) encodedTable[524]), epubBook.title == null && epubBook.rootDir != null ? epubBook.rootDir.replaceFirst("http://legacy.books.example", "https://service.books.example") : epubBook.title);
    contentValues.put(decode(828, (byte) encodedTable[32], (short) encodedTable[5]), epubBook.modified);
    contentValues.put("category", epubBook.category);

    try {
      // Insertion
      long insertId = database.insertOrThrow(tableName, null, contentValues);
      // Marked successful only for a real row id. Without the mark, endTransaction rolls the
      // insert back.
      if (insertId != -1) {
        database.setTransactionSuccessful();
      }
    } finally {
      // Runs even when the insert throws, so the transaction is closed before the exception leaves
      // and the caller can open another.
      database.endTransaction();
      SQLiteDatabase.releaseMemory();
    }
  }

  /**
   * Applies the same value rules as removePage, but updates the row matching the book's path.
   * savePages calls it only after an insert conflict.
   */
  private void save(EpubBook epubBook) {
    database.beginTransaction();
    ContentValues contentValues = new ContentValues();
    contentValues.put(decode(784, (byte) encodedTable[20], (short) encodedTable[4]), epubBook.rootDir);
    contentValues.put(decode(817, (byte) encodedTable[58], (short) encodedTable[32]), epubBook.language);
    contentValues.put(decode((short) -encodedTable[248], (byte) encodedTable[7], (short) encodedTable[20]), epubBook.coverUrl);
    contentValues.put(decode(778, (byte) encodedTable[16], (short) encodedTable[68]), epubBook.getBaseDirectory());
    contentValues.put(decode(807, (byte) encodedTable[32], (short) encodedTable[4]), epubBook.description);
    contentValues.put(decode((short) encodedTable[69], (byte) encodedTable[58], (short) encodedTable[151]), epubBook.version);
    contentValues.put(decode(778, (byte) encodedTable[16], (short) encodedTable[68]), epubBook.getBaseDirectory());
    contentValues.put(decode((short) -encodedTable[463], (byte) encodedTable[16], (short) encodedTable[32]), epubBook.cover);
    contentValues.put(decode(91, (byte) encodedTable[337], (short) encodedTable[5]), epubBook.name);
    contentValues.put(decode(771, (byte) encodedTable[159], (short) encodedTable[151]), epubBook.identifier);
    contentValues.put(decode((short) encodedTable[58], (byte) encodedTable[22], (short) encodedTable[151]), epubBook.rootTitle);
    contentValues.put(decode(937, (byte) encodedTable[56], (short) encodedTable[151]), epubBook.author);
    contentValues.put(decode(880, (byte) encodedTable[56], (short) encodedTable[151]), epubBook.publisher);
    contentValues.put(decode(807, (byte) encodedTable[32], (short) encodedTable[4]), epubBook.description);
    contentValues.put(decode(949, (byte) encodedTable[32], (short) encodedTable[68]), epubBook.width);
    contentValues.put(decode((short) encodedTable[14], (byte) encodedTable[32], (short) encodedTable[59]), epubBook.height);
    if (epubBook.isbn != null && epubBook.isbn.trim().length() > 0) {
      contentValues.put(decode(890, (byte) encodedTable[16], (short) encodedTable[524]), epubBook.isbn);
    }
    contentValues.put(decode(900, (byte) encodedTable[16], (short) encodedTable[524]), epubBook.coverPath);
    if (epubBook.resourceHrefs != null && epubBook.resourceHrefs.size() > 0) {
      String string = "";
      for (int i = 0; i < epubBook.resourceHrefs.size(); i++) string += epubBook.resourceHrefs.get(i) + decode(949, (byte) encodedTable[227], (short) encodedTable[69]) + epubBook.resourceNames.get(i) + decode(949, (short) 59, (short) encodedTable[69]);
      contentValues.put(decode((short) encodedTable[17], (byte) encodedTable[104], (short) encodedTable[17]), string);
    }
    contentValues.put(decode(794, (byte) encodedTable[32], (short) encodedTable[32]), epubBook.mimeType);
    contentValues.put(decode((short) encodedTable[241], (byte) encodedTable[32], (short) encodedTable[68]), epubBook.locale);
    contentValues.put(decode((short) encodedTable[79], (byte) encodedTable[58], (short) encodedTable[4]), epubBook.flag);
    contentValues.put(decode(958, (byte) encodedTable[20], (short) encodedTable[524]), epubBook.title == null && epubBook.rootDir != null ? epubBook.rootDir.replaceFirst("http://legacy.books.example", "https://service.books.example") : epubBook.title);
    contentValues.put(decode(828, (byte) encodedTable[32], (short) encodedTable[5]), epubBook.modified);
    contentValues.put("category", epubBook.category);

    try {
      // Mise à jour
      int count = database.update(tableName, contentValues, decode(801, (byte) encodedTable[69], (short) encodedTable[68]), new String[]{ epubBook.path });
      // Commits only when exactly one row changed. Zero matches, or two rows sharing the path,
      // return before setTransactionSuccessful, and the finally rolls the update back.
      if (count != 1) {
        return;
      }
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path; it commits only after setTransactionSuccessful.
      database.endTransaction();
      SQLiteDatabase.releaseMemory();
    }
  }
}
