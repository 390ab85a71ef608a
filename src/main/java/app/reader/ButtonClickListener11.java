package app.reader;

import android.view.View;

final class ButtonClickListener11 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener11(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onThumbListAllModeBtnClick(view);
    }
}
