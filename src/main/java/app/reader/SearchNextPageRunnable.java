/*
 * Runs on the UI thread. It either starts the search of the next page or, after the last page,
 * shows the collected results.
 */
package app.reader;

final class SearchNextPageRunnable implements Runnable 
{
	private SearchLoadCallback loader;

	SearchNextPageRunnable(SearchLoadCallback paramSearchLoadCallback)
	{
	    this.loader = paramSearchLoadCallback;
	}
  
	public final void run()
	{
	    // Pages run from 0 to the spine size minus 1, so with 25 spine items the last search is
	    // page 24.
	    if(this.loader.searchPanel.pageIndex < -1 + this.loader.searchPanel.book.details.spineIds.size())
	    {
	    	// Refreshes the list on pages 1, 11, 21 and so on, so partial results appear while the
	    	// search runs.
	    	if (this.loader.searchPanel.pageIndex % 10 == 1)
	    	{
		    	this.loader.searchPanel.resultAdapter.setResults(this.loader.searchPanel.searchResults, this.loader.searchPanel.query);
		        this.loader.searchPanel.resultAdapter.notifyDataSetChanged();
	    	}
            this.loader.searchPanel.pageIndex = this.loader.searchPanel.pageIndex + 1;
            this.loader.searchPanel.startSearch();
			return;
	    }
    	this.loader.searchPanel.resultAdapter.setResults(this.loader.searchPanel.searchResults, this.loader.searchPanel.query);
        this.loader.searchPanel.resultAdapter.notifyDataSetChanged();
	}
}
