/*
 * List adapter for text-search results. Each row shows its one-based number and the snippet from
 * displayedItems as HTML. Rows whose page spec flag is "0" also show the chapter title of the file
 * holding the hit.
 */
package app.reader;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import tw.edu.ncl.reader.R;

final class SearchTextAdapter extends ArrayAdapter<String>
{
    private SearchTextDialog dialog;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row being bound; it is replaced on every getView call.
     */
    private ViewHolder holder;
    
    SearchTextAdapter(final SearchTextDialog dialog, final LegacyReaderActivity context, final ArrayList list) {
        // ArrayAdapter takes its row count from this list, and the dialog passes displayedItems.
        // getView reads pageSpecs at the same position, so pageSpecs must be at least as long.
        super(context, tw.edu.ncl.reader.R.layout.search_text_list, android.R.id.text1, list);
        this.dialog = dialog;
        this.inflater = (LayoutInflater)dialog.context.getSystemService("layout_inflater");
    }
    
    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        // A new row is inflated and its three views cached in a ViewHolder stored as the row's
        // tag. A recycled row gets its holder back from the tag, which avoids repeated
        // findViewById calls.
        if (inflate == null) {
            inflate = this.inflater.inflate(tw.edu.ncl.reader.R.layout.search_text_list, null);
            (this.holder = new ViewHolder()).textView = (TextView)inflate.findViewById(R.id.search_result_file_title);
            this.holder.numberView = (TextView)inflate.findViewById(R.id.search_result_number);
            this.holder.contentView = (TextView)inflate.findViewById(R.id.search_result_content);
            inflate.setTag(this.holder);
        }
        else {
            this.holder = (ViewHolder)inflate.getTag();
        }
        // Number and snippet are set only once a search task with highlights exists; otherwise a
        // recycled row keeps the text it had.
        if (this.dialog.searchTask != null && this.dialog.searchTask.highlights != null) {
            this.holder.numberView.setText(String.valueOf(n + 1));
            this.holder.contentView.setText(Html.fromHtml(((String)this.dialog.displayedItems.get(n)).trim()));
        }
        // A page spec has at least two comma-separated fields: an index into filePaths, then a
        // flag. For example, "2,0" means file 2 with its title shown.
        final String[] split = ((String)this.dialog.pageSpecs.get(n)).split(",");
        // The title view's tag records which file index its current text was built for.
        final String s = (String)this.holder.textView.getTag();
        // Flag "0" shows the file title above the row. Any other flag hides it.
        if (split[1].equals("0")) {
            this.holder.textView.setVisibility(View.VISIBLE);
            // The chapter title is looked up only when the cached file index differs. A row
            // recycled from file 2 to file 3 looks it up again; from 2 to 2 it reuses the text.
            if (s == null || (s != null && !s.equals(split[0]))) {
                final LegacyReaderActivity legacyReaderActivity = this.dialog.context;
                // A non-numeric file index makes parseInt throw, and an index outside filePaths
                // makes get throw.
                this.holder.textView.setText(legacyReaderActivity.findChapterTitle(LegacyReaderActivity.navPoints, this.dialog.filePaths.get(Integer.parseInt(split[0]))));
            }
            this.holder.textView.setTag(split[0]);
        }
        else {
            this.holder.textView.setVisibility(View.GONE);
        }
        return inflate;
    }
    
    final class ViewHolder
    {
        TextView numberView;
        TextView contentView;
        TextView textView;
    }
}
