package app.reader;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a thumbnail of the strip opens that page; the item id is the page index.
 */
final class ThumbClickListener implements AdapterView.OnItemClickListener {
    private final BookActivity activity;

    ThumbClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.pager.goToPage((int) id);
    }
}
