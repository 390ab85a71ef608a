/*
 * An Action that refreshes the library's shelf view when executed. This lets it sit in a task's
 * listeners list and run after a successful load.
 */
package app.reader;

import activity.LibraryActivity;

public final class RefreshListener implements Action {
    private LibraryActivity activity;

    public RefreshListener(final LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        LibraryActivity.getShelfView(activity).refresh();
    }
    
    public RefreshListener() { super(); }
}
