package app.reader;

import android.widget.SearchView;

/**
 * Runs an index search only when a query is submitted, and replaces the result list's adapter with
 * the new hits; typing alone does nothing.
 */
final class SearchIndexQueryListener implements SearchView.OnQueryTextListener
{
    private SearchIndexDialog dialog;
    
    SearchIndexQueryListener(final SearchIndexDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final boolean onQueryTextChange(final String s) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }
    
    @Override
    public final boolean onQueryTextSubmit(final String s) {
        // search runs synchronously here, and a fresh adapter replaces the old one instead of the
        // old one being updated.
        this.dialog.resultList.setAdapter(new SearchIndexAdapter(this.dialog.context, this.dialog.search(s), this.dialog.indexPath));
        return false;
    }
}
