/*
 * Runnable that, in this order, refreshes the library activity's store, loads a BookQuery, and
 * clears the adapter's book filter by passing null, null, false.
 */
package app.reader;

import activity.LibraryActivity;

public final class LibraryRefreshTask implements Runnable {
    private LibraryActivity activity;

    public LibraryRefreshTask(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LibraryActivity.getStore(this.activity).refresh();
        new BookQuery().load();
        LibraryActivity.getAdapter(this.activity).setBookFilter(null, null, false);
    }
}
