package app.reader;

import android.view.View;

final class AnnotateClickListener implements View.OnClickListener {
    private final BookActivity activity;

    AnnotateClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.annotationBtnOnClick(view);
    }
}
