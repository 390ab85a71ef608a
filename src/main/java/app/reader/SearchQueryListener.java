/*
 * Starts a fresh search when the user submits a query.
 */
package app.reader;

import android.widget.SearchView;

import java.util.ArrayList;

public final class SearchQueryListener implements SearchView.OnQueryTextListener 
{
    private SearchPanelView searchPanel;
    
    public SearchQueryListener(SearchPanelView paramSearchPanel)
    {
        this.searchPanel = paramSearchPanel;
    }
    
    public final boolean onQueryTextChange(String paramString)
    {
        // Returning false keeps the default handling of typing; no search runs until submit.
        return false;
    }

    public final boolean onQueryTextSubmit(String paramString)
    {
        searchPanel.query = paramString;
        // The search starts from page 0 with an empty result list. Returning true marks the submit
        // as handled.
        searchPanel.pageIndex = 0;
        searchPanel.searchResults = new ArrayList();
        searchPanel.startSearch();
        return true;
    }
}
