/*
 * Search panel that runs a query one spine page at a time. startSearch launches a PageSearchTask
 * for the current pageIndex, with SearchLoadCallback as its pagination listener. The callback
 * appends matches to searchResults, and SearchNextPageRunnable advances pageIndex and calls
 * startSearch again until the last page. SearchQueryListener resets this state on each new query.
 * showResults must have created resultAdapter before any page finishes, because the runnable
 * writes into it.
 */
package app.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;

/**
 * Searches the book one page at a time. Each finished page appends its matches to searchResults
 * and then starts the next page through SearchNextPageRunnable.
 */
public class SearchPanelView extends LinearLayout 
{
	public LibraryBook book;
    public String bookPath;
    public ArrayList pageList;
    public ListView resultList;
    public EpubReaderActivity activity;
    public SearchView searchView;
    
    private boolean pageLoadDone;
    /**
     * Index of the spine page being searched; reset to 0 on each submit.
     */
    protected int pageIndex;
    /**
     * Raw matches from all pages so far; replaced by a new list on each submit.
     */
    protected ArrayList searchResults;
    SearchResultAdapter resultAdapter;
    protected PageSearchTask searchTask;
    private String searchItemIndex;
    private SearchLoadCallback paginationListener;
    String query;
    ReaderNavigator navigator;

    public SearchPanelView(Context context) {
        super(context);
        pageLoadDone = false;
		// Each constructor creates the one callback that every task started by startSearch reuses.
		this.paginationListener = new SearchLoadCallback(this);
    }

	public SearchPanelView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
        pageLoadDone = false;
		this.paginationListener = new SearchLoadCallback(this);
	}

	public SearchPanelView(Context context, AttributeSet paramAttributeSet, int paramInt) {
		super(context, paramAttributeSet, paramInt);
        pageLoadDone = false;
		this.paginationListener = new SearchLoadCallback(this);
	}
	
    public final void showResults(boolean paramBoolean, int paramInt1, int paramInt2)
    {
    	// The adapter reads page counts from the activity and spine ids and items from the book,
    	// so those must be set first. paramBoolean selects the vertical layout.
    	resultAdapter = new SearchResultAdapter(this.activity, this.activity.flowPageView.pageCounts, searchResults, this.book.details.spineIds, this.book.details.spineItems, paramBoolean, paramInt1, paramInt2, this.activity.density);                
    	resultList.setAdapter(resultAdapter);
    }
    
    public void setClickListener(ReaderNavigator paramNavigator)
    {
        navigator = paramNavigator;
    }
    
    public void setSearchItemIndex(String paramString)
    {
        searchItemIndex = paramString;
    }
    
    protected final void startSearch()
    {
        // A blank query starts nothing, which also ends the page loop.
        if (query.trim().length() == 0)
            return;
        // A running task is cancelled before a new one is created.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
            searchTask.cancel(true);
        searchTask = new PageSearchTask(pageList, book, bookPath, query.trim(), activity.thirdPageView, pageIndex);
        searchTask.callback = this.paginationListener;
        searchTask.pagedView.setOnPagenationListener(searchTask.callback);
        // executeOnExecutor is only available from API 11, so older versions fall back to execute.
        if(Build.VERSION.SDK_INT < 11)
        	searchTask.execute();
        else
        	searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
