package app.reader;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener {
    private final BookActivity activity;

    ExitCancelListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
