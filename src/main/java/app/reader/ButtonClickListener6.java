package app.reader;

import android.view.View;

final class ButtonClickListener6 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener6(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchIndexBtnOnClick(view);
    }
}
