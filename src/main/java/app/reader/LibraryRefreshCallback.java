/*
 * After a refresh, reloads the search view's libraries, collects the adapter's login book ids
 * again, redraws the list and notifies the activity. The ids are collected before
 * notifyDataSetChanged so the redraw sees them.
 */
package app.reader;

import activity.LibraryActivity;

public final class LibraryRefreshCallback implements Callback {
    private LibraryActivity activity;

    public LibraryRefreshCallback(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public final void onComplete() {
        LibrarySearchView searchView = LibraryActivity.getSearchView(this.activity);
        searchView.loadLibraries();
        LibraryExpandableList libraryList = searchView.libraryList;
        libraryList.adapter.collectLoginBookIds();
        libraryList.adapter.notifyDataSetChanged();
        LibraryActivity.onLibraryRefreshed(this.activity);
    }
}
