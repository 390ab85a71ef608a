package app.reader;

import android.view.View;

final class ButtonClickListener13 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener13(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allTextBtnOnClick(view);
    }
}
