package app.reader;

import android.view.View;

final class AllMediaClickListener implements View.OnClickListener {
    private final BookActivity activity;

    AllMediaClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allMediaBtnOnClick(view);
    }
}
