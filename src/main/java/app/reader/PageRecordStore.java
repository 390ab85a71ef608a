/*
 * Declares storage operations on BookRecord entries: fetch all or unsynced ones, look one up,
 * insert, update and delete.
 */
package app.reader;

import java.util.List;

public interface PageRecordStore {
    List<BookRecord> getAllRecords();

    BookRecord getRecord(String lib, String origin, String id);

    void deleteRecord(BookRecord entry);

    void insertRecord(BookRecord entry);

    void updateRecord(BookRecord entry);

    List<BookRecord> getUnsyncedRecords();
}
