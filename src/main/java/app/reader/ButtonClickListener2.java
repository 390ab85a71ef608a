package app.reader;

import android.view.View;

final class ButtonClickListener2 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener2(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setupBtnOnClick(view);
    }
}
