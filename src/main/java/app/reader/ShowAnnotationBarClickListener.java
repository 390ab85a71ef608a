package app.reader;

import android.view.View;

final class ShowAnnotationBarClickListener implements View.OnClickListener {
    private final BookActivity activity;

    ShowAnnotationBarClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showAnnotationBar();
    }
}
