package app.reader;

import android.view.View;

final class ButtonClickListener7 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener7(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onTocPageBtnClick(view);
    }
}
