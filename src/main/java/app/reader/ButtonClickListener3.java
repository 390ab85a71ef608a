package app.reader;

import android.view.View;

final class ButtonClickListener3 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener3(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.changeModeBtnOnClick(view);
    }
}
