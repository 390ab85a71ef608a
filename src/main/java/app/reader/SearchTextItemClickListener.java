/*
 * Records the tapped row's page spec in the dialog and closes it. completed is set before dismiss,
 * so anything that runs on dismissal already sees the choice.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class SearchTextItemClickListener implements AdapterView.OnItemClickListener
{
    private SearchTextDialog dialog;
    
    SearchTextItemClickListener(final SearchTextDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        this.dialog.completed = true;
        this.dialog.selectedValue = (String)this.dialog.pageSpecs.get(n);
        this.dialog.dismiss();
    }
}
