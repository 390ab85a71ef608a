/*
 * Item click handler that moves the book's pager to the tapped search hit and closes the dialog.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class SearchIndexItemClickListener implements AdapterView.OnItemClickListener
{
    private SearchIndexDialog dialog;
    
    SearchIndexItemClickListener(final SearchIndexDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        final SearchResultItem searchResultItem = (SearchResultItem)adapterView.getItemAtPosition(n);
        // The hit's page number is reduced by one before goToPage, so a hit on page 5 is passed as
        // 4.
        this.dialog.context.pager.goToPage(searchResultItem.pageNumber - 1);
        this.dialog.dismiss();
    }
}
