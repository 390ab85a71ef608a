/*
 * Dialog that searches a prebuilt index under indexPath. The query listener calls search and
 * installs a new adapter on submit, and the item listener moves the book pager to the tapped hit
 * and closes the dialog.
 */
package app.reader;

import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Iterator;
import tw.edu.ncl.reader.R;

public final class SearchIndexDialog extends Dialog
{
    BookActivity context;
    ListView resultList;
    /**
     * Used as a prefix: "solrindex/index" is appended with no separator, so this value needs a
     * trailing separator for the path to resolve.
     */
    String indexPath;
    private SearchView searchView;
    
    public SearchIndexDialog(final BookActivity context, final String indexPath) {
        super(context);
        this.context = context;
        this.indexPath = indexPath;
        this.requestWindowFeature(1);
        this.setContentView(tw.edu.ncl.reader.R.layout.search_index_dialog_layout);
        this.resultList = (ListView)this.findViewById(R.id.search_index_result_list);
        this.resultList.setOnItemClickListener(new SearchIndexItemClickListener(this));
        (this.searchView = (SearchView)this.findViewById(R.id.search_index_view)).setIconifiedByDefault(false);
        this.searchView.setOnQueryTextListener(new SearchIndexQueryListener(this));
    }
    
    /**
     * Returns an empty list when the storage state is "removed" or when any exception occurs,
     * because errors are swallowed. Only hits with a non-null, non-blank snippet are kept, each
     * keeping its filename and page number.
     */
    public final ArrayList search(final String s) {
        final ArrayList<SearchResultItem> list = new ArrayList<SearchResultItem>();
        try {
            // Only the exact state "removed" stops the search; any other state goes ahead and
            // opens the index.
            if (!Environment.getExternalStorageState().equals("removed")) {
                Environment.getExternalStorageDirectory();
                final PdfSearcher searcher = new PdfSearcher(this.indexPath + "solrindex/index");
                final Iterator<SearchHit> iterator;
                // close sits in finally, so the searcher is closed even when search throws. That
                // exception then reaches the outer catch, and the result is an empty list.
                try {
                    iterator = ((ArrayList<SearchHit>)searcher.search(s, "", "")).iterator();
                }
                finally {
                    searcher.close();
                }
                while (iterator.hasNext()) {
                    final SearchHit searchHit = iterator.next();
                    // Hits whose snippet is null or only whitespace are dropped, so every row has
                    // text to show.
                    if (searchHit.snippet != null && !searchHit.snippet.trim().equals("")) {
                        list.add(new SearchResultItem(searchHit.filename, searchHit.snippet, searchHit.pageNo));
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        return list;
    }
}
