/*
 * Puts the parent SearchRunnable's query into the right drawer's search view and passes true so it
 * is submitted at once.
 */
package app.reader;

final class SearchQueryRunnable implements Runnable {
    private SearchRunnable parent;
    
    SearchQueryRunnable(SearchRunnable p) {
        parent = p;
    }
    
	@Override
    public final void run() {
        parent.host.rightDrawer.searchView.setQuery(parent.query, true);
    }
}
