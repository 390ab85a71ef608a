package app.reader;

import android.view.View;

final class ButtonClickListener10 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener10(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.editBtnOnClick(view);
    }
}
