package app.reader;

import android.view.View;

final class HideViewRunnable implements Runnable {
    private final BookActivity activity;

    HideViewRunnable(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.annotationView.setVisibility(View.GONE);
    }
}
