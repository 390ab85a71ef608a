package app.reader;

import android.view.View;

final class ButtonClickListener5 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener5(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.allMediaBtnOnClick(view);
    }
}
