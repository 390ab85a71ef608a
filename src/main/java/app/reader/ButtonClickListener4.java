package app.reader;

import android.view.View;

final class ButtonClickListener4 implements View.OnClickListener {
    private final BookActivity activity;

    ButtonClickListener4(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showAnnotationBar();
    }
}
