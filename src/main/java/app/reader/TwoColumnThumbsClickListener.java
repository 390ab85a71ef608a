package app.reader;

import android.view.View;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

final class TwoColumnThumbsClickListener implements View.OnClickListener {
    private ThumbPreviewActivity activity;

    TwoColumnThumbsClickListener(ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.fifthButton.setVisibility(View.INVISIBLE);
        activity.updateButtonBackgrounds();
        activity.secondButton.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
        int count = activity.book.priority == 0 ? activity.book.relatedIds.size() : activity.book.priority;
        ArrayList<Integer> pages = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            pages.add(i);
        }
        int columns = 2;
        activity.thumbGrid.setNumColumns(columns);
        activity.thumbAdapter.columns = columns;
        activity.thumbAdapter.setPositions(pages);
        activity.thumbGrid.setAdapter(activity.thumbAdapter);
        activity.thumbAdapter.notifyDataSetChanged();
    }
}
