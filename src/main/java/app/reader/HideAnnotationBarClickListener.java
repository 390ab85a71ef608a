package app.reader;

import android.view.View;

final class HideAnnotationBarClickListener implements View.OnClickListener {
    private final BookActivity activity;

    HideAnnotationBarClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideAnnotationBar();
    }
}
