/*
 * Completion action for a text search. It writes the hit count into the dialog, copies the task's
 * highlights and positions into the lists the adapter reads, then refreshes the list.
 */
package app.reader;

import android.view.View;
import tw.edu.ncl.reader.R;

public final class SearchCallback implements Action
{
    private SearchButtonClickListener owner;
    
    SearchCallback(final SearchButtonClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        // The count reads prefix + "(" + count + unit + ")"; 12 hits gives prefix(12unit).
        this.owner.dialog.resultCountView.setText(this.owner.dialog.context.getText(R.string.search_result_count_prefix) + "(" + this.owner.dialog.searchTask.highlights.size() + this.owner.dialog.context.getText(R.string.search_result_count_unit) + ")");
        // The progress bar is hidden only when the task's cancelled flag is set; otherwise it is
        // left as it is.
        if (this.owner.dialog.searchTask.cancelled) {
            this.owner.dialog.progressBar.setVisibility(View.INVISIBLE);
        }
        // Both lists are cleared and refilled together, so row n's snippet and its page spec stay
        // aligned by index. They are refilled in place because the adapter holds displayedItems
        // itself.
        this.owner.dialog.displayedItems.clear();
        this.owner.dialog.displayedItems.addAll(this.owner.dialog.searchTask.highlights);
        this.owner.dialog.pageSpecs.clear();
        this.owner.dialog.pageSpecs.addAll(this.owner.dialog.searchTask.positions);
        this.owner.dialog.adapter.notifyDataSetChanged();
    }
}
