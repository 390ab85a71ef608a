/*
 * Stores book records in one SQLite table and rebuilds them from it, implementing PageRecordStore.
 * Every table, column, selection, SQL and date-pattern string is built at run time by decodeString
 * from the static encodedStrings table, so wherever one column is meant, the same seed triple must
 * be used. Writes go through ContentValues: insertRecord runs inside a transaction and
 * updateRecord does not. Reads map each cursor row back to a BookRecord and attach its detail from
 * BookDao.getPage, keyed by the stored detail.path. The update date is stored encrypted through
 * CipherHelper and ByteCodec, the other dates as plain formatted strings, and the constructor must
 * run first because it fetches the shared database and creates the table.
 */
package app.reader;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the shared SQLiteDatabase from DatabaseHolder and never closes it. Each public method
 * builds its cursor or ContentValues locally, and methods that open a cursor close it and call
 * SQLiteDatabase.releaseMemory on every exit path.
 */
public final class SqlRecordStore implements PageRecordStore {
    /**
     * A counter kept in the range 0 to 127 by the "% 128" updates. Its parity picks a branch in
     * insertRecord and count, and both branches there end with the same result.
     */
    private static int stateIndexA;
    /**
     * The partner counter to stateIndexA. Each update sets one counter to the other plus a
     * constant, mod 128, so a call to any method can shift later parity tests.
     */
    private static int stateIndexB;
    /**
     * A table of signed byte deltas filled by the static initializer. decodeString walks a slice
     * of it for each string, so a change to any entry changes every string whose slice covers it.
     */
    private static final byte[] encodedStrings;
    /**
     * Fixed at 183 by the static initializer. Masks such as keySeed & 0x7d therefore give
     * constants, for example 183 & 0x7d = 53, which are then used as decode seeds.
     */
    private static int keySeed;
    /**
     * Decoded once per instance, before the constructor body runs. It uses the same seed triple
     * that the constructor and insertRecord pass to execSQL, but neither reads this field.
     */
    private final String createTableSql = decodeString((byte) (keySeed & 0x7a), 750, 197);
    /**
     * Assigned only in the constructor. The other methods decode the table name again from the
     * same triple (encodedStrings[501], encodedStrings[4], the length OR 0x3e5), so both routes
     * give the same string.
     */
    private final String tableName;
    /**
     * The 24 column names passed as the projection of every full-row query. A column that is
     * missing here cannot be read back through getColumnIndex, because that call returns -1 for a
     * name outside the projection.
     */
    private final String[] columnNames;
    /**
     * Not final, yet only the constructor assigns it. All methods share this one handle, so the
     * transactions in insertRecord and deleteRecord are on the same connection.
     */
    private SQLiteDatabase database;

    /**
     * Deletes rows matching detail.path and vendorId, in that order in the argument array. The
     * transaction is marked successful only when at least one row goes; with no match it ends
     * unmarked. Errors end the transaction and release memory before propagating.
     */
    @Override
    public final void deleteRecord(BookRecord bookRecord) {
        // The transaction opens before the delete, so the later endTransaction commits only if
        // setTransactionSuccessful was called in between.
        database.beginTransaction();
        try {
            SQLiteDatabase db = database;
            // This seed pair and the length OR 0x3e5 give the table name. The same three values
            // appear in every query, insert, update and delete here.
            byte tableSeed = (byte) encodedStrings[501];
            short tableLength = (short) encodedStrings[4];
            if (db.delete(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)),
                    decodeString((byte) encodedStrings[67], (short) encodedStrings[412], 1229),
                    new String[]{bookRecord.detail.path, bookRecord.vendorId}) > 0) {
                // Marking success only when at least one row went means that with no match,
                // endTransaction rolls back a transaction that has no changes.
                database.setTransactionSuccessful();
            }
        } catch (Throwable e) {
            // Here the transaction ends without having been marked, so any partial work is rolled
            // back before the throwable propagates.
            database.endTransaction();
            SQLiteDatabase.releaseMemory();
            throw e;
        }
        database.endTransaction();
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns every row as a BookRecord. The result is an empty list when the table is empty, and
     * holds the rows built so far when an Exception stops the loop.
     */
    @Override
    public final List<BookRecord> getAllRecords() {
        try {
            Cursor cursor = null;
            // Starts empty so that the Exception handler always has a non-null list to return,
            // even if the query itself throws.
            List<BookRecord> list = new ArrayList<>();
            try {
                SQLiteDatabase db = database;
                byte tableSeed = (byte) encodedStrings[501];
                short tableLength = (short) encodedStrings[4];
                // No selection, grouping or order is given, so the rows come back in whatever
                // order SQLite chooses.
                cursor = db.query(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)),
                        columnNames, null, null, null, null, null);
                // moveToFirst is false for an empty result, which skips the loop and returns the
                // empty list.
                if (cursor.moveToFirst()) {
                    // Replaces the initial list. Records are added only to this new list, and the
                    // handlers return the same list.
                    list = new ArrayList<>();
                    int i = 0;
                    // The loop is bounded by getCount and advanced by moveToNext at its end, so
                    // every row is visited once unless an Exception stops it.
                    while (i < cursor.getCount()) {
                        BookRecord record = new BookRecord();
                        byte libraryIdSeed = (byte) encodedStrings[206];
                        short libraryIdLength = (short) encodedStrings[9];
                        // Each field is read by looking up the decoded column name's index. The
                        // name must match an entry of columnNames exactly, or getColumnIndex
                        // returns -1.
                        record.libraryId = cursor.getString(cursor.getColumnIndex(decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8))));
                        byte vendorIdSeed = (byte) encodedStrings[95];
                        short vendorIdLength = (short) encodedStrings[62];
                        record.vendorId = cursor.getString(cursor.getColumnIndex(decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539))));
                        record.idList = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412])));
                        record.bookId = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca))));
                        record.language = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998)));
                        record.hash = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287)));
                        record.title = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161)));
                        record.token = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[4], 947)));
                        byte flagSeed = (byte) encodedStrings[25];
                        // A stored flag counts as true only when its text equals the decoded
                        // constant. A null column makes equals throw, which ends the loop through
                        // the Exception handler.
                        record.isEncrypted = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478])))).equals(decodeString(flagSeed, (short) flagSeed, (short) encodedStrings[219]));
                        // Reset first so that a null, empty, undecryptable or unparsable stored
                        // value leaves updateDate null.
                        record.updateDate = null;
                        // A new formatter is built for each row from the same decoded pattern that
                        // insertRecord and updateRecord use. Values written with one pattern must
                        // parse with it.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((byte) (0 - encodedStrings[431]), (short) encodedStrings[40], 1028));
                        byte dateSeed = (byte) encodedStrings[67];
                        short dateLength = (short) (0 - encodedStrings[63]);
                        // Null and empty both mean no update date. insertRecord and updateRecord
                        // write an empty string when updateDate is null.
                        if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))) != null) {
                            if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).length() > 0) {
                                // Advances the counter pair as described at the fields. The read
                                // that follows does not depend on it.
                                int step = stateIndexA + 73;
                                stateIndexB = step % 128;
                                // The stored text is the String form of
                                // ByteCodec.decode(CipherHelper.encrypt(...)) as written by
                                // insertRecord and updateRecord. Here its getBytes goes straight
                                // to CipherHelper.decrypt, and a null result skips parsing.
                                byte[] decrypted = CipherHelper.decrypt(cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).getBytes());
                                if (decrypted != null) {
                                    try {
                                        // Parse failures are printed and swallowed, so a bad
                                        // update date does not drop the row; only updateDate stays
                                        // null.
                                        record.updateDate = dateFormat.parse(new String(decrypted));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Error e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Unlike the update date, this parse is not guarded here. A null or
                        // malformed value throws, and the Exception handler then returns the rows
                        // collected before this one.
                        record.lastReadDate = dateFormat.parse(cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]))));
                        record.author = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315)));
                        record.coverUrl = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de))));
                        byte pathSeed = (byte) encodedStrings[67];
                        short pathLength = (short) encodedStrings[16];
                        record.localPath = cursor.getString(cursor.getColumnIndex(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad))));
                        record.userId = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5))));
                        byte urlSeed = (byte) encodedStrings[206];
                        short urlLength = (short) encodedStrings[68];
                        // downloadUrl was lower-cased when written, so it comes back in lower case
                        // whatever the caller stored.
                        record.downloadUrl = cursor.getString(cursor.getColumnIndex(decodeString(urlSeed, urlLength, (short) (urlLength | 0x78))));
                        // This column is the one insertRecord and updateRecord fill from
                        // detail.path, so version holds that id and becomes the key for getPage.
                        record.version = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147)));
                        // No column for downloadDate is read here or listed in columnNames, so
                        // records from this class leave that field at its default.
                        record.sku = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140)));
                        record.fileType = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001)));
                        record.note = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121)));
                        record.extra = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110)));
                        record.pageInfo = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431]))));
                        record.lastPosition = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017)));
                        byte enabledSeed = (byte) encodedStrings[25];
                        // Read the same way as isEncrypted: true only when the text equals the
                        // decoded constant, with a null column throwing.
                        record.enabled = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974))).equals(decodeString(enabledSeed, (short) enabledSeed, (short) encodedStrings[219]));
                        // detail is fetched by the value just read into version, so each row costs
                        // one extra BookDao lookup and depends on that id existing there.
                        record.detail = new BookDao().getPage(record.version);
                        list.add(record);
                        // Advancing the cursor is required because the loop exits by count, not by
                        // the result of moveToNext.
                        cursor.moveToNext();
                        i++;
                    }
                }
            } catch (Exception e) {
                // An Exception during query or mapping is not rethrown: the cursor is closed,
                // memory released, and the partial list returned, so callers cannot tell a short
                // list from a complete one.
                e.getMessage();
                if (cursor != null) {
                    cursor.close();
                }
                SQLiteDatabase.releaseMemory();
                list.size();
                return list;
            } catch (Throwable e) {
                if (cursor != null) {
                    cursor.close();
                    int step = stateIndexB + 71;
                    stateIndexA = step % 128;
                }
                SQLiteDatabase.releaseMemory();
                throw e;
            }
            // The normal path closes the cursor after the loop. cursor can only be null here if
            // the query returned null.
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
            list.size();
            return list;
        } catch (Throwable t) {
            // Rethrows the Throwable from the inner handler without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs the table-creation SQL, then inserts one row in a transaction that is committed only
     * when insert returns a row id other than -1. A null lastReadDate, downloadDate, detail or
     * downloadUrl makes these calls throw once the transaction has begun.
     */
    @Override
    public final void insertRecord(BookRecord record) {
        try {
            // The creation SQL runs on every insert, before the transaction, so the table exists
            // even when the constructor's copy of this call ran against a different database
            // state.
            database.execSQL(decodeString((byte) (keySeed & 0x7a), 750, 197));
            // beginTransaction comes before building the values, so any throw from here to the
            // insert leaves the transaction open.
            database.beginTransaction();
            // Keys are decoded column names. Each key must use the same seed triple as the
            // matching entry in columnNames, or the value lands in a column that reads never
            // fetch.
            ContentValues values = new ContentValues();
            byte libraryIdSeed = (byte) encodedStrings[206];
            short libraryIdLength = (short) encodedStrings[9];
            values.put(decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8)), record.libraryId);
            byte vendorIdSeed = (byte) encodedStrings[95];
            short vendorIdLength = (short) encodedStrings[62];
            values.put(decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539)), record.vendorId);
            byte urlSeed = (byte) encodedStrings[206];
            short urlLength = (short) encodedStrings[68];
            // The URL is stored lower-cased, so lookups or comparisons against this column must
            // use the lower-cased form.
            values.put(decodeString(urlSeed, urlLength, (short) (urlLength | 0x78)), record.downloadUrl.toLowerCase());
            values.put(decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412]), record.idList);
            // A null bookId is stored as an empty string, so reads return "" rather than null for
            // it.
            values.put(decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca)), record.bookId == null ? "" : record.bookId);
            values.put(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998), record.language);
            values.put(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287), record.hash);
            values.put(decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161), record.title);
            values.put(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[4], 947), record.token);
            // The flag is stored as a Boolean, and reads treat the column as true by comparing its
            // text with a decoded constant.
            values.put(decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478])), Boolean.valueOf(record.isEncrypted));
            // The same decoded pattern formats updateDate, lastReadDate and downloadDate here and
            // parses them in the read methods.
            SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((byte) (0 - encodedStrings[431]), (short) encodedStrings[40], 1028));
            // With no update date an empty string is stored; otherwise the formatted date is
            // encrypted first, in the else branch.
            if (record.updateDate == null) {
                byte dateSeed = (byte) encodedStrings[67];
                short dateLength = (short) (0 - encodedStrings[63]);
                values.put(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)), "");
                // Parity chooses between the inline block below and the shared block after the if.
                // Both put the same columns in the same order and insert the same way, so the
                // stored row is identical. Starting from stateIndexA = 0, step is 47, which is
                // odd, so the shared block runs.
                int step = stateIndexA + 47;
                stateIndexB = step % 128;
                // An even step takes this inline path, which ends with its own return and so never
                // reaches the shared block.
                if (step % 2 == 0) {
                    values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]), dateFormat.format(record.lastReadDate));
                    values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315), record.author);
                    values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de)), record.coverUrl);
                    byte pathSeed = (byte) encodedStrings[67];
                    short pathLength = (short) encodedStrings[16];
                    values.put(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad)), record.localPath);
                    // The download date has its own column, which is absent from columnNames, so
                    // it is written but never read back by this class.
                    values.put(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[15], (short) encodedStrings[16]), dateFormat.format(record.downloadDate));
                    // detail.path goes into the column that the read methods load into version and
                    // then pass to BookDao.getPage.
                    values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147), record.detail.path);
                    // A null userId is stored as an empty string.
                    values.put(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5)), record.userId == null ? "" : record.userId);
                    values.put(decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140), record.sku);
                    values.put(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001), record.fileType);
                    values.put(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121), record.note);
                    values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110), record.extra);
                    values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431])), record.pageInfo);
                    values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017), record.lastPosition);
                    values.put(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974), Boolean.valueOf(record.enabled));
                    try {
                        SQLiteDatabase db = database;
                        byte tableSeed = (byte) encodedStrings[501];
                        short tableLength = (short) encodedStrings[4];
                        // SQLiteDatabase.insert reports failure by returning -1, which leaves the
                        // transaction unmarked so endTransaction rolls it back.
                        if (db.insert(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)), null, values) != -1L) {
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        // A caught Exception is not rethrown. The insert is then treated as
                        // failed: the transaction ends unmarked and the method returns normally.
                        e.getMessage();
                        if (e instanceof SQLiteConstraintException) {
                            // constraint violations end up like any other failed insert
                        }
                    } catch (Throwable e) {
                        // Non-Exception throwables end the transaction unmarked and release memory
                        // before propagating.
                        database.endTransaction();
                        SQLiteDatabase.releaseMemory();
                        throw e;
                    }
                    // Commits only if setTransactionSuccessful ran above.
                    database.endTransaction();
                    SQLiteDatabase.releaseMemory();
                    // Returning here keeps the shared block below from putting and inserting the
                    // row a second time.
                    return;
                }
            } else {
                // The update date is formatted, turned into bytes, encrypted by CipherHelper,
                // passed through ByteCodec.decode and stored as a String. The read methods decrypt
                // the getBytes of that string.
                String encryptedDate = new String(ByteCodec.decode(CipherHelper.encrypt(dateFormat.format(record.updateDate).getBytes())));
                byte dateSeed = (byte) encodedStrings[67];
                short dateLength = (short) (0 - encodedStrings[63]);
                values.put(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)), encryptedDate);
            }
            // The shared block, reached after a non-null updateDate or an odd parity step. It
            // writes the same columns as the inline block.
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]), dateFormat.format(record.lastReadDate));
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315), record.author);
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de)), record.coverUrl);
            byte pathSeed = (byte) encodedStrings[67];
            short pathLength = (short) encodedStrings[16];
            values.put(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad)), record.localPath);
            values.put(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[15], (short) encodedStrings[16]), dateFormat.format(record.downloadDate));
            // As in the inline block, detail.path fills the column that reads expose as version.
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147), record.detail.path);
            values.put(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5)), record.userId == null ? "" : record.userId);
            values.put(decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140), record.sku);
            values.put(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001), record.fileType);
            values.put(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121), record.note);
            values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110), record.extra);
            values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431])), record.pageInfo);
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017), record.lastPosition);
            // The last value before the insert. enabled is stored as a Boolean and compared as
            // text on read.
            values.put(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974), Boolean.valueOf(record.enabled));
            try {
                SQLiteDatabase db = database;
                byte tableSeed = (byte) encodedStrings[501];
                short tableLength = (short) encodedStrings[4];
                // Success needs a row id other than -1. Otherwise the transaction ends unmarked
                // and nothing is committed.
                if (db.insert(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)), null, values) != -1L) {
                    // Advances the counter pair before marking success; it does not affect the
                    // insert.
                    int step = stateIndexA + 39;
                    stateIndexB = step % 128;
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // As in the inline block, a caught Exception ends in a normal return with the
                // transaction rolled back.
                e.getMessage();
                if (e instanceof SQLiteConstraintException) {
                    // constraint violations end up like any other failed insert
                }
            } catch (Throwable e) {
                // The transaction ends unmarked before a non-Exception throwable propagates.
                database.endTransaction();
                SQLiteDatabase.releaseMemory();
                throw e;
            }
            database.endTransaction();
            SQLiteDatabase.releaseMemory();
        } catch (Throwable t) {
            // Catches throws from before the inner try as well, such as a null downloadUrl, and
            // rethrows them unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rewrites the row matched by vendorId and detail.path. There is no transaction and the
     * affected-row count is ignored. No matching row means no change and no new row. Token,
     * userId, sku, fileType and the download date are not in the values, so those columns keep
     * whatever is stored.
     */
    @Override
    public final void updateRecord(BookRecord record) {
        try {
            ContentValues values = new ContentValues();
            byte libraryIdSeed = (byte) encodedStrings[206];
            short libraryIdLength = (short) encodedStrings[9];
            values.put(decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8)), record.libraryId);
            byte vendorIdSeed = (byte) encodedStrings[95];
            short vendorIdLength = (short) encodedStrings[62];
            values.put(decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539)), record.vendorId);
            byte urlSeed = (byte) encodedStrings[206];
            short urlLength = (short) encodedStrings[68];
            // As in insertRecord, the URL is lower-cased before storing.
            values.put(decodeString(urlSeed, urlLength, (short) (urlLength | 0x78)), record.downloadUrl.toLowerCase());
            values.put(decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412]), record.idList);
            // A null bookId overwrites the stored value with an empty string.
            values.put(decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca)), record.bookId == null ? "" : record.bookId);
            values.put(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998), record.language);
            values.put(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287), record.hash);
            values.put(decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161), record.title);
            // detail.path is both written here and passed as a selection argument.
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147), record.detail.path);
            values.put(decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478])), Boolean.valueOf(record.isEncrypted));
            SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((byte) (0 - encodedStrings[431]), (short) encodedStrings[40], 1028));
            // A null updateDate clears the stored update date to an empty string rather than
            // keeping the old one.
            if (record.updateDate == null) {
                byte dateSeed = (byte) encodedStrings[67];
                short dateLength = (short) (0 - encodedStrings[63]);
                values.put(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)), "");
            } else {
                // Uses the same format, encrypt and ByteCodec chain as insertRecord, so the read
                // methods can decrypt either.
                String encryptedDate = new String(ByteCodec.decode(CipherHelper.encrypt(dateFormat.format(record.updateDate).getBytes())));
                byte dateSeed = (byte) encodedStrings[67];
                short dateLength = (short) (0 - encodedStrings[63]);
                values.put(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)), encryptedDate);
            }
            // lastReadDate must be non-null here, since format throws on null before update is
            // called.
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]), dateFormat.format(record.lastReadDate));
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315), record.author);
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de)), record.coverUrl);
            byte pathSeed = (byte) encodedStrings[67];
            short pathLength = (short) encodedStrings[16];
            values.put(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad)), record.localPath);
            values.put(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121), record.note);
            values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110), record.extra);
            values.put(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431])), record.pageInfo);
            values.put(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017), record.lastPosition);
            values.put(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974), Boolean.valueOf(record.enabled));
            // The update is not wrapped in a transaction, and its return count is ignored.
            SQLiteDatabase db = database;
            byte tableSeed = (byte) encodedStrings[501];
            short tableLength = (short) encodedStrings[4];
            // The arguments go vendorId first, then detail.path, the reverse of deleteRecord; each
            // order matches its own decoded selection.
            db.update(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)), values, decodeString((byte) encodedStrings[95], (short) encodedStrings[412], 1041), new String[]{record.vendorId, record.detail.path});
        } catch (Throwable t) {
            // Any throwable, including a null field access, propagates unchanged with nothing
            // written.
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks up one row by s1 and s2, in that order in the argument array, and returns it as a
     * BookRecord. The result is null when nothing matches; s is not used in the query.
     */
    @Override
    public final BookRecord getRecord(String s, String s1, String s2) {
        try {
            // Stays null when moveToFirst finds no row, and that null is returned.
            BookRecord record = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = database;
                byte tableSeed = (byte) encodedStrings[501];
                short tableLength = (short) encodedStrings[4];
                String table = decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5));
                String[] columns = columnNames;
                byte selectionSeed = (byte) encodedStrings[95];
                // The selection's length comes from its seed byte minus 3. Only s1 and s2 are
                // bound, so the decoded selection must contain exactly two placeholders.
                cursor = db.query(table, columns, decodeString(selectionSeed, (short) (selectionSeed - 3), 1168), new String[]{s1, s2}, null, null, null);
                // Only the first matching row is read; any further matches are ignored.
                if (cursor.moveToFirst()) {
                    record = new BookRecord();
                    byte libraryIdSeed = (byte) encodedStrings[206];
                    short libraryIdLength = (short) encodedStrings[9];
                    record.libraryId = cursor.getString(cursor.getColumnIndex(decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8))));
                    byte vendorIdSeed = (byte) encodedStrings[95];
                    short vendorIdLength = (short) encodedStrings[62];
                    record.vendorId = cursor.getString(cursor.getColumnIndex(decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539))));
                    record.idList = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412])));
                    record.bookId = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca))));
                    record.language = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998)));
                    record.hash = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287)));
                    record.title = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161)));
                    record.token = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[4], 947)));
                    byte flagSeed = (byte) encodedStrings[25];
                    // True only when the stored text equals the decoded constant; a null column
                    // throws and sends control to the Exception handler.
                    record.isEncrypted = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478])))).equals(decodeString(flagSeed, (short) flagSeed, (short) encodedStrings[219]));
                    record.updateDate = null;
                    SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((byte) (0 - encodedStrings[431]), (short) encodedStrings[40], 1028));
                    byte dateSeed = (byte) encodedStrings[67];
                    short dateLength = (short) (0 - encodedStrings[63]);
                    // Null and empty values both leave updateDate null, matching the empty string
                    // written for a missing date.
                    if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))) != null) {
                        int step = stateIndexB + 97;
                        stateIndexA = step % 128;
                        if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).length() > 0) {
                            byte[] decrypted = CipherHelper.decrypt(cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).getBytes());
                            if (decrypted != null) {
                                try {
                                    record.updateDate = dateFormat.parse(new String(decrypted));
                                    int parsedStep = stateIndexB + 67;
                                    stateIndexA = parsedStep % 128;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // An unparsable or null lastReadDate throws here, after record was created, so
                    // the handler returns a partly filled record.
                    record.lastReadDate = dateFormat.parse(cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]))));
                    record.author = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315)));
                    record.coverUrl = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de))));
                    byte pathSeed = (byte) encodedStrings[67];
                    short pathLength = (short) encodedStrings[16];
                    record.localPath = cursor.getString(cursor.getColumnIndex(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad))));
                    record.userId = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5))));
                    byte urlSeed = (byte) encodedStrings[206];
                    short urlLength = (short) encodedStrings[68];
                    record.downloadUrl = cursor.getString(cursor.getColumnIndex(decodeString(urlSeed, urlLength, (short) (urlLength | 0x78))));
                    record.version = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147)));
                    record.sku = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140)));
                    record.fileType = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001)));
                    record.note = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121)));
                    record.extra = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110)));
                    record.pageInfo = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431]))));
                    record.lastPosition = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017)));
                    byte enabledSeed = (byte) encodedStrings[25];
                    record.enabled = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974))).equals(decodeString(enabledSeed, (short) enabledSeed, (short) encodedStrings[219]));
                    // detail comes from BookDao by the stored detail.path.
                    record.detail = new BookDao().getPage(record.version);
                }
            } catch (Exception e) {
                // Returns whatever record holds at this point: null if the failure came before a
                // row was found, or a partly filled record, with detail unset, if it came during
                // mapping.
                e.getMessage();
                if (cursor != null) {
                    cursor.close();
                    int step = stateIndexA + 57;
                    stateIndexB = step % 128;
                }
                SQLiteDatabase.releaseMemory();
                new StringBuilder().append(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[1039], 1120)).append(record);
                return record;
            } catch (Throwable e) {
                // Non-Exception throwables close the cursor and propagate instead of returning.
                if (cursor != null) {
                    cursor.close();
                    int step = stateIndexA + 63;
                    stateIndexB = step % 128;
                }
                SQLiteDatabase.releaseMemory();
                throw e;
            }
            // Normal exit: close the cursor, release memory, and return the record or null.
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
            new StringBuilder().append(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[1039], 1120)).append(record);
            return record;
        } catch (Throwable t) {
            // Rethrows the inner handler's throwable unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the rows whose selection, with one argument, matches the decoded constant that the
     * read methods also use as their true value for flags. Like getAllRecords, it returns the rows
     * collected so far when an Exception stops the loop.
     */
    @Override
    public final List<BookRecord> getUnsyncedRecords() {
        try {
            Cursor cursor = null;
            List<BookRecord> list = new ArrayList<>();
            try {
                SQLiteDatabase db = database;
                byte tableSeed = (byte) encodedStrings[501];
                short tableLength = (short) encodedStrings[4];
                String table = decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5));
                String[] columns = columnNames;
                // The selection is decoded separately from the flag column name, so changing one
                // does not change the other.
                String selection = decodeString((byte) encodedStrings[948], (short) encodedStrings[4], (short) encodedStrings[219]);
                String[] selectionArgs = new String[1];
                byte selectionSeed = (byte) encodedStrings[25];
                // The single argument is built from the same seed triple as the true value
                // compared in isEncrypted and enabled reads.
                selectionArgs[0] = decodeString(selectionSeed, (short) selectionSeed, (short) encodedStrings[219]);
                // Full projection with one bound argument and no order, so the row order is up to
                // SQLite.
                cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    int i = 0;
                    int startStep = stateIndexB + 31;
                    stateIndexA = startStep % 128;
                    // Bounded by getCount, and advanced by moveToNext at the end of each pass.
                    while (i < cursor.getCount()) {
                        BookRecord record = new BookRecord();
                        byte libraryIdSeed = (byte) encodedStrings[206];
                        short libraryIdLength = (short) encodedStrings[9];
                        record.libraryId = cursor.getString(cursor.getColumnIndex(decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8))));
                        byte vendorIdSeed = (byte) encodedStrings[95];
                        short vendorIdLength = (short) encodedStrings[62];
                        record.vendorId = cursor.getString(cursor.getColumnIndex(decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539))));
                        record.idList = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412])));
                        record.bookId = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca))));
                        record.language = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998)));
                        record.hash = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287)));
                        record.title = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161)));
                        record.token = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[4], 947)));
                        byte flagSeed = (byte) encodedStrings[25];
                        record.isEncrypted = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478])))).equals(decodeString(flagSeed, (short) flagSeed, (short) encodedStrings[219]));
                        record.updateDate = null;
                        SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((byte) (0 - encodedStrings[431]), (short) encodedStrings[40], 1028));
                        byte dateSeed = (byte) encodedStrings[67];
                        short dateLength = (short) (0 - encodedStrings[63]);
                        if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))) != null) {
                            int step = stateIndexA + 53;
                            stateIndexB = step % 128;
                            if (cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).length() > 0) {
                                byte[] decrypted = CipherHelper.decrypt(cursor.getString(cursor.getColumnIndex(decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac)))).getBytes());
                                if (decrypted != null) {
                                    try {
                                        record.updateDate = dateFormat.parse(new String(decrypted));
                                        int parsedStep = stateIndexB + 9;
                                        stateIndexA = parsedStep % 128;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Error e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // A failed parse here ends the loop through the Exception handler, keeping
                        // the earlier rows.
                        record.lastReadDate = dateFormat.parse(cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]))));
                        record.author = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315)));
                        record.coverUrl = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de))));
                        byte pathSeed = (byte) encodedStrings[67];
                        short pathLength = (short) encodedStrings[16];
                        record.localPath = cursor.getString(cursor.getColumnIndex(decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad))));
                        record.userId = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5))));
                        byte urlSeed = (byte) encodedStrings[206];
                        short urlLength = (short) encodedStrings[68];
                        record.downloadUrl = cursor.getString(cursor.getColumnIndex(decodeString(urlSeed, urlLength, (short) (urlLength | 0x78))));
                        record.version = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147)));
                        record.sku = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140)));
                        record.fileType = cursor.getString(cursor.getColumnIndex(decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001)));
                        record.note = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121)));
                        record.extra = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110)));
                        record.pageInfo = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431]))));
                        record.lastPosition = cursor.getString(cursor.getColumnIndex(decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017)));
                        byte enabledSeed = (byte) encodedStrings[25];
                        record.enabled = cursor.getString(cursor.getColumnIndex(decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974))).equals(decodeString(enabledSeed, (short) enabledSeed, (short) encodedStrings[219]));
                        // Each record's detail is loaded from BookDao by the stored detail.path.
                        record.detail = new BookDao().getPage(record.version);
                        list.add(record);
                        cursor.moveToNext();
                        i++;
                        int nextStep = stateIndexA + 49;
                        stateIndexB = nextStep % 128;
                    }
                }
            } catch (Exception e) {
                // The partial list is returned instead of rethrowing, after the cursor is closed
                // and memory released.
                e.getMessage();
                if (cursor != null) {
                    cursor.close();
                    int step = stateIndexA + 57;
                    stateIndexB = step % 128;
                }
                SQLiteDatabase.releaseMemory();
                new StringBuilder().append(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[1039], (short) encodedStrings[60])).append(list);
                return list;
            } catch (Throwable e) {
                // Errors close the cursor and release memory before propagating.
                if (cursor != null) {
                    cursor.close();
                }
                SQLiteDatabase.releaseMemory();
                throw e;
            }
            // The normal path closes the cursor and returns the full list.
            if (cursor != null) {
                cursor.close();
                int step = stateIndexA + 109;
                stateIndexB = step % 128;
            }
            SQLiteDatabase.releaseMemory();
            new StringBuilder().append(decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[1039], (short) encodedStrings[60])).append(list);
            return list;
        } catch (Throwable t) {
            // Rethrows unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds tableName and the 24-name projection, fetches the shared database, and runs the
     * table-creation SQL, so every other method relies on the constructor having finished.
     */
    public SqlRecordStore() {
        byte tableSeed = (byte) encodedStrings[501];
        short tableLength = (short) encodedStrings[4];
        // Uses the same triple as the per-method table-name decodes.
        tableName = decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5));
        // The index order here sets the projection order; reads look each column up by name, so
        // the order does not affect mapping.
        String[] columns = new String[24];
        byte libraryIdSeed = (byte) encodedStrings[206];
        short libraryIdLength = (short) encodedStrings[9];
        // Each entry repeats the seed triple used for the same column in insertRecord,
        // updateRecord and the read methods, and must stay in step with them.
        columns[0] = decodeString(libraryIdSeed, libraryIdLength, (short) (libraryIdLength | 0x3d8));
        byte vendorIdSeed = (byte) encodedStrings[95];
        short vendorIdLength = (short) encodedStrings[62];
        columns[1] = decodeString(vendorIdSeed, vendorIdLength, (short) (vendorIdLength | 0x539));
        columns[2] = decodeString((byte) encodedStrings[122], (short) encodedStrings[9], (short) encodedStrings[412]);
        columns[3] = decodeString((byte) encodedStrings[122], (short) encodedStrings[4], (short) (keySeed & 0x3ca));
        columns[4] = decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[22], 998);
        columns[5] = decodeString((byte) (keySeed & 0x7d), (short) encodedStrings[21], 1287);
        columns[6] = decodeString((byte) (0 - encodedStrings[1054]), (short) encodedStrings[9], 1161);
        columns[7] = decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[4], 947);
        columns[8] = decodeString((byte) encodedStrings[948], (short) encodedStrings[151], (short) (0 - encodedStrings[478]));
        byte dateSeed = (byte) encodedStrings[67];
        short dateLength = (short) (0 - encodedStrings[63]);
        columns[9] = decodeString(dateSeed, dateLength, (short) (dateLength | 0x3ac));
        columns[10] = decodeString((byte) encodedStrings[67], (short) encodedStrings[16], (short) encodedStrings[25]);
        columns[11] = decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1315);
        columns[12] = decodeString((byte) encodedStrings[67], (short) encodedStrings[15], (short) (keySeed & 0x3de));
        byte pathSeed = (byte) encodedStrings[67];
        short pathLength = (short) encodedStrings[16];
        columns[13] = decodeString(pathSeed, pathLength, (short) (pathLength | 0x4ad));
        columns[14] = decodeString((byte) (keySeed & 0x7b), (short) encodedStrings[43], (short) (keySeed + 5));
        byte urlSeed = (byte) encodedStrings[206];
        short urlLength = (short) encodedStrings[68];
        columns[15] = decodeString(urlSeed, urlLength, (short) (urlLength | 0x78));
        // The column filled from detail.path and read back into version.
        columns[16] = decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147);
        columns[17] = decodeString((byte) (keySeed & 0x7f), (short) encodedStrings[43], 140);
        columns[18] = decodeString((byte) (keySeed & 0x7a), (short) encodedStrings[62], 1001);
        columns[19] = decodeString((byte) encodedStrings[872], (short) encodedStrings[389], 121);
        columns[20] = decodeString((byte) encodedStrings[95], (short) encodedStrings[4], 1110);
        columns[21] = decodeString((byte) encodedStrings[95], (short) encodedStrings[126], (short) (0 - encodedStrings[431]));
        columns[22] = decodeString((byte) encodedStrings[67], (short) encodedStrings[126], 1017);
        // The last projected column, read back as enabled.
        columns[23] = decodeString((byte) (0 - encodedStrings[725]), (short) (0 - encodedStrings[63]), 974);
        // Assigned only after all 24 entries are filled; the array is then shared by every query.
        columnNames = columns;
        // Taken from DatabaseHolder and used by every method; this class neither opens nor closes
        // it.
        database = DatabaseHolder.getDatabase();
        // Runs the creation SQL against the shared handle before any other method can use it.
        database.execSQL(decodeString((byte) (keySeed & 0x7a), 750, 197));
    }

    // Each character is derived from the previous one minus the next delta in the table.
    private static String decodeString(int seedA, int length, int seedB) {
        // The first output byte is seedA + 49, truncated to a byte. For seedA = 0 it is 49; a
        // negative byte seed such as -60 gives -11, which wraps as an unsigned char.
        int pos = seedA + 49;
        // Deltas are read from index seedB + 4 upward, so seedB + 4 + length must stay within
        // encodedStrings.
        int idx = seedB + 4;
        // The output holds length + 1 bytes, so a length of 0 still yields one character.
        int size = length + 1;
        byte[] table = encodedStrings;
        int n = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            // The current value is stored before the length check, so the final byte is written on
            // the last pass.
            out[n] = (byte) pos;
            if (n++ == last) {
                // The deprecated String(byte[], int) constructor uses 0 as every high byte, so
                // each byte becomes a char from 0 to 255. Interning makes equal decodes share one
                // instance.
                String s = new String(out, 0);
                return s.intern();
            }
            int next = pos - table[idx];
            idx++;
            // The extra minus one is part of the step, so the deltas in the table are one less
            // than the actual differences.
            pos = next - 1;
        }
    }

    /**
     * Queries one column of the table and returns i. i starts at 0 and becomes -1 only when an
     * Exception is caught.
     */
    public final int count() {
        int i = 0;
        Cursor cursor = null;
        try {
            // The result of moveToFirst is not stored, and nothing from the cursor adds to i.
            SQLiteDatabase db = database;
            byte tableSeed = (byte) encodedStrings[501];
            short tableLength = (short) encodedStrings[4];
            (cursor = db.query(decodeString(tableSeed, tableLength, (short) (tableLength | 0x3e5)),
                    new String[]{decodeString((byte) encodedStrings[67], (short) encodedStrings[15], 1147)},
                    null, null, null, null, null)).moveToFirst();
        } catch (Exception e) {
            // -1 marks a failed query; both branches below return it.
            i = -1;
            if (cursor != null) {
                cursor.close();
                int step = stateIndexA + 21;
                stateIndexB = step % 128;
                // Parity only decides where releaseMemory is called. Either way memory is released
                // and -1 returned.
                if (step % 2 == 0) {
                    SQLiteDatabase.releaseMemory();
                    return i;
                }
            }
            SQLiteDatabase.releaseMemory();
            int step = stateIndexB + 13;
            stateIndexA = step % 128;
            return i;
        } catch (Throwable e) {
            // Non-Exception throwables close the cursor and propagate.
            if (cursor != null) {
                cursor.close();
                int step = stateIndexB + 45;
                stateIndexA = step % 128;
            }
            SQLiteDatabase.releaseMemory();
            throw e;
        }
        // Normal exit: update the counter pair and close the cursor.
        if (cursor != null) {
            int step = stateIndexB + 119;
            stateIndexA = step % 128;
            cursor.close();
        }
        SQLiteDatabase.releaseMemory();
        int step = stateIndexB + 115;
        stateIndexA = step % 128;
        // Returns i, which still holds 0 on this path.
        return i;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast to T is erased, so the original throwable, checked or not, propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) t;
    }

    static {
        encodedStrings = new byte[]{111, 24, -110, -69, 10, -19, -2, 39, -36, 7, -3, -6, 41, -30, -20, 14, 16, -22, -5, 7, -16, 12, 3, -20, 14, 0, 31, -30, -20, 14, 16, -22, -5, 7, 14, -19, -1, -5, 7, -4, 13, -4, -6, 9, 34, -44, -1, 32, -27, -1, -12, 35, -36, 7, -3, -6, 24, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 59, 5, -1, -12, 35, -36, 7, -3, -6, -3, -1, -3, -15, -1, 31, -19, 1, -16, 12, -16, 5, -1, -12, 35, -36, 7, -3, -6, 48, -3, -4, -6, 9, 67, -86, 1, 13, -14, 37, -30, 6, -17, 16, -18, -8, 88, -70, -20, 20, -3, -12, -5, 10, -7, 0, 63, -1, -1, -9, 11, -9, -4, 1, 13, -14, 40, -28, 14, -19, -1, -5, 7, -4, 13, 24, -27, -21, -18, 6, 12, 3, -4, 15, -38, 8, 10, 39, 10, -19, -2, 31, -36, 7, 28, -20, 3, -4, 33, -46, -1, 3, -4, -6, 9, 34, -44, -1, 22, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 88, -84, 9, -18, 20, 39, -2, -2, -18, 12, 5, -3, 22, -20, -13, 7, -16, 12, 3, -20, 14, 68, -85, 18, -2, -11, 6, 68, -74, 2, 69, -79, -2, -6, 83, -70, -20, 14, -11, -2, 0, 82, -54, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 80, -78, 1, 13, -14, 35, -20, -13, 7, 68, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, 8, -79, -2, -6, 83, -79, -8, 8, -1, 63, -54, -3, -1, -13, -7, 6, -7, 83, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, 8, -79, -2, -6, 83, -79, -8, 8, -1, 63, -74, 1, 13, -14, 40, -28, 67, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, 8, -79, -2, -6, 83, -79, -8, 8, -1, 63, -69, 14, -19, -1, -5, 7, -4, 13, 67, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, 8, -79, -2, -6, 83, -79, -8, 8, -1, 63, 11, -81, 14, -19, -1, -5, 7, -4, 13, 24, -27, -21, 88, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -59, 3, 24, 4, 35, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -59, 3, 32, -35, -1, -3, -15, -1, 30, -28, 3, 5, -10, 77, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -72, 13, -14, 8, 7, -12, 34, -28, 67, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -57, -2, -15, 15, -16, 8, -8, -5, 10, -7, 0, 77, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -64, 5, -1, -12, 35, -36, 7, -3, -6, 77, -67, -14, -1, 2, 6, 3, -14, 65, 11, -77, 10, -19, -2, 36, -32, 1, 2, -6, 8, 32, -30, -20, 14, 16, -22, -5, 7, 68, -69, 2, -20, 14, -16, 10, -5, 7, 56, -65, 10, -19, -2, 39, -36, 7, -3, -6, 41, -30, -20, 14, 16, -22, -5, 7, 68, -69, 2, -20, 14, -16, 10, -5, 7, 56, -65, 10, -19, -2, 33, -20, 3, -4, 33, -46, -1, 3, 74, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -65, 10, -19, -2, 31, -36, 7, 28, -20, 3, -4, 33, -46, -1, 3, 74, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -65, 10, -19, -2, 31, -21, -11, 12, -1, 18, -20, 3, -4, 33, -46, -1, 3, 74, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -56, -16, 12, 3, -20, 14, 0, 31, -30, -20, 14, 16, -22, -5, 7, 68, -69, 2, -20, 14, -16, 10, -5, 7, 56, -57, -2, -18, 12, 5, -3, 22, -20, -13, 7, 68, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, -4, -65, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 67, -87, 20, -18, 14, -6, 6, -18, 73, -11, 1, -1, 6, 8, -79, -2, -6, 83, -79, -8, 8, -1, 63, -61, -18, 6, 12, 3, -4, 15, -38, 8, 10, 68, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -56, -13, 2, 2, 6, 24, -28, 67, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -58, -9, 11, -9, -4, 75, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -54, -3, -1, -3, -15, -1, 30, -28, 3, 5, -10, 77, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -54, -3, -1, -3, -15, -1, 31, -19, 1, -16, 12, -16, 83, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -65, 10, -19, -2, 32, -39, 10, 10, 14, -22, -5, 7, 68, -87, 20, -18, 14, -6, 6, -18, 73, -10, 0, -1, 6, -4, -67, -2, -6, 10, 2, -20, 52, -44, -9, 8, 1, -4, 13, -4, 33, -46, -1, 3, 74, -74, -6, -7, 14, -3, 1, -14, 81, -69, -2, -2, 4, -21, 8, -9, 83, -18, 4, 11, -81, -3, 8, -5, 11, -18, -8, 88, -76, 5, -21, 80, -78, 1, 13, -14, 35, -20, -13, 7, 56, -54, -3, -1, -13, -7, 6, -7, 71, -65, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 58, -1, -19, -2, -15, 15, -16, 8, -8, -5, 10, -7, 0, 10, -19, -2, 36, -32, 1, 2, -6, 8, 32, -30, -20, 14, 16, -22, -5, 7, -2, -6, 10, 2, -20, 52, -44, -9, 8, 1, -4, 13, -4, 33, -46, -1, 3, 1, 13, -14, 35, -20, -13, 7, 3, 24, 4, -13, 2, 2, 6, 24, -28, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 10, -19, -2, 32, -39, 10, 10, 14, -22, -5, 7, -1, -1, -1, 43, -1, -24, -1, 27, -1, -38, -1, -7, -1, -3, -1, -13, -7, 6, -7, 54, -3, 30, -66, -14, 9, 67, -77, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 38, -3, -4, -6, 9, 34, -44, -1, 32, -27, -1, -12, 35, -36, 7, -3, -6, 24, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 88, -70, -20, 20, -3, -12, -5, 10, -7, 0, 63, -1, -1, -3, -1, -3, -15, -1, 30, -28, 3, 5, -10, -4, -6, 9, 14, -31, 13, -14, 37, -30, 6, -17, 16, -18, -8, 88, -86, 1, 13, -14, 37, -30, 6, -17, 16, -18, -8, 59, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 13, -14, 8, 7, -12, 34, -28, -3, -1, -13, -7, 6, -7, 54, -3, 30, -36, -13, 2, -1, 10, -20, 14, 36, -47, -2, 11, 1, -19, 13, 36, -66, -14, 9, 67, -77, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 38, -3, 10, -19, -2, 31, -21, -11, 12, -1, 18, -20, 3, -4, 33, -46, -1, 3, 2, 6, -17, 16, -18, -8, 34, -16, -10, 9, -12, -4, 40, -28, 38, -3, 30, -66, -14, 9, 67, -66, -3, -1, -13, -7, 6, -7, 54, -3, -6, -6, 13, -14, -3, 83, -86, 1, 13, -14, 81, -77, 2, 6, -17, 16, -18, -8, 88, -70, -20, 20, -3, -12, -5, 10, -7, 0, 3, 32, -35, -1, -3, -15, -1, 30, -28, 3, 5, -10, -6, -6, 13, -14, -3, 83, -38, -52, 20, -3, -12, -5, 10, -7, 0, 48, 10, -19, -2, 33, -20, 3, -4, 33, -46, -1, 3, 4, 11, 2, -20, 14, 68, -86, 1, 13, -14, 37, -30, 6, -17, 16, -18, -8, -3, -1, -13, -7, 6, -7};
        // Fixes the masks and sums used as decode seeds, for example keySeed + 5 = 188.
        keySeed = 183;
        // The counters start at 0 and 1, so the first parity test in insertRecord sees 0 + 47 =
        // 47, which is odd.
        stateIndexA = 0;
        stateIndexB = 1;
    }
}
