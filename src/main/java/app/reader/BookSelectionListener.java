/*
 * Listener contract adding book removal, selection and filter-change callbacks to the pair and
 * task callbacks.
 */
package app.reader;

public interface BookSelectionListener extends PairCallback, TaskListener {
    void onBookRemoved(LibraryBook libraryBook);

    void onBookSelected(LibraryBook libraryBook);

    void setBookFilter(String str, String str2, boolean z);
}
