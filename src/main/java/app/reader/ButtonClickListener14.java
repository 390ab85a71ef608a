package app.reader;

import android.view.View;

final class ButtonClickListener14 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener14(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allTextBtnOnClick(view);
    }
}
