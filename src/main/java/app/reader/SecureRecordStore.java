package app.reader;

/**
 * Writes account records through one store, one writer at a time.
 */
public final class SecureRecordStore {
    private final PageRecordStore store;

    public SecureRecordStore(PageRecordStore store) {
        this.store = store;
    }

    public final void updateRecord(BookRecord record) {
        synchronized (SecureRecordStore.class) {
            store.updateRecord(record);
        }
    }
}
