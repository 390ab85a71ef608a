package app.reader;

import android.view.View;

final class ButtonClickListener9 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener9(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.annotationBtnOnClick(view);
    }
}
