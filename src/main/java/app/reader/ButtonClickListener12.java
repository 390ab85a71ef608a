package app.reader;

import android.view.View;

final class ButtonClickListener12 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener12(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideAnnotationBar();
    }
}
