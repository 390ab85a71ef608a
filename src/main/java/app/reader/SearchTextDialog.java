/*
 * Untitled dialog for searching the book's text. The search button starts a KeywordHighlightTask,
 * its callback fills displayedItems and pageSpecs, and the adapter shows them. Tapping a row
 * stores its page spec in selectedValue and sets completed before the dialog is dismissed.
 */
package app.reader;

import android.view.View;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import tw.edu.ncl.reader.R;

public final class SearchTextDialog extends Dialog
{
    /**
     * Becomes true only when a row is tapped; it stays false if the dialog closes any other way.
     */
    public boolean completed;
    String keyword;
    /**
     * The tapped row's page spec string. It is meaningful only when completed is true and null
     * otherwise.
     */
    public String selectedValue;
    LibraryBook book;
    /**
     * Indexed by the first field of each page spec.
     */
    List<String> filePaths;
    protected KeywordHighlightTask searchTask;
    LegacyReaderActivity context;
    /**
     * Row snippets. The same list object backs the adapter, so it is cleared and refilled in
     * place, never reassigned.
     */
    ArrayList displayedItems;
    TextView resultCountView;
    ProgressBar progressBar;
    public EditText searchInput;
    /**
     * Parallel to displayedItems: entry n is the page spec for row n.
     */
    ArrayList pageSpecs;
    SearchTextAdapter adapter;
    private ListView resultListView;
    
    public SearchTextDialog(final LegacyReaderActivity context, final LibraryBook book, final String keyword, final List<String> filePaths) {
        super(context);
        this.displayedItems = new ArrayList();
        this.pageSpecs = new ArrayList();
        this.completed = false;
        this.context = context;
        this.keyword = keyword;
        this.book = book;
        this.filePaths = filePaths;
        // FEATURE_NO_TITLE has to be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(tw.edu.ncl.reader.R.layout.search_text);
        (this.progressBar = (ProgressBar)this.findViewById(R.id.search_text_progress)).setVisibility(View.INVISIBLE);
        (this.searchInput = (EditText)this.findViewById(R.id.search_text_input)).setHint(context.getText(R.string.search_keyword_hint) + ":");
        this.resultCountView = (TextView)this.findViewById(R.id.search_text_result_count);
        ((Button)this.findViewById(R.id.search_text_button)).setOnClickListener(new SearchButtonClickListener(this));
        // The adapter is built after both lists exist because it wraps displayedItems directly.
        this.adapter = new SearchTextAdapter(this, context, this.displayedItems);
        this.resultListView = (ListView)this.findViewById(R.id.search_text_result_list);
        this.resultListView.setAdapter(this.adapter);
        this.resultListView.setOnItemClickListener(new SearchTextItemClickListener(this));
    }
}
