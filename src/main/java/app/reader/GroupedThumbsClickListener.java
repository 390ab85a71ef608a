package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Iterator;
import tw.edu.ncl.reader.R;

/**
 * Click listener for a toolbar button in ThumbPreviewActivity: marks this button as
 * pressed and shows only the pages whose keys are in the book data's group map.
 */
final class GroupedThumbsClickListener implements View.OnClickListener {
    private ThumbPreviewActivity panel;

    GroupedThumbsClickListener(ThumbPreviewActivity parent) {
        this.panel = parent;
    }

    @Override
    public final void onClick(View view) {
        this.panel.fifthButton.setVisibility(View.INVISIBLE);
        this.panel.updateButtonBackgrounds();

        FlurryAgent.logEvent(LogActionNames.thumbsShare);

        this.panel.firstButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn);
        this.panel.secondButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn);
        this.panel.thirdButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn);
        // Only the fourth button keeps the pressed background; the other three are reset.
        this.panel.fourthButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn_on_press);

        // Positions of the grouped pages within the page list
        ArrayList<Integer> pageIds = new ArrayList<Integer>();
        Iterator pageIterator = this.panel.book.groups.keySet().iterator();
        while (pageIterator.hasNext()) {
            // Order follows the group map's key iteration. A key absent from relatedIds gives -1,
            // which is still passed to the adapter.
            pageIds.add(Integer.valueOf(this.panel.book.relatedIds.indexOf(pageIterator.next())));
        }

        this.panel.thumbGrid
            .setNumColumns(Integer.valueOf(this.panel.getString(R.string.group_thumb_column_count)));
        this.panel.thumbAdapter.setPositions(pageIds);
        // The adapter is set again after its positions change, so the grid rebuilds from the new
        // list.
        this.panel.thumbGrid.setAdapter(this.panel.thumbAdapter);

        this.panel.thumbAdapter.notifyDataSetChanged();
    }
}
