package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

final class AllThumbsClickListener implements View.OnClickListener {
    private ThumbPreviewActivity activity;

    AllThumbsClickListener(ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.fifthButton.setVisibility(View.INVISIBLE);
        activity.updateButtonBackgrounds();
        activity.firstButton.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
        FlurryAgent.logEvent(LogActionNames.thumbsAll);
        int count = activity.book.priority == 0 ? activity.book.relatedIds.size() : activity.book.priority;
        ArrayList<Integer> pages = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            pages.add(i);
        }
        int columns = Integer.valueOf(activity.getString(R.string.thumbnail_column_count));
        activity.thumbGrid.setNumColumns(columns);
        activity.thumbAdapter.columns = columns;
        activity.thumbAdapter.setPositions(pages);
        activity.thumbGrid.setAdapter(activity.thumbAdapter);
        activity.thumbAdapter.notifyDataSetChanged();
    }
}
