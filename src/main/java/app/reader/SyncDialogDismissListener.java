package app.reader;

import android.content.DialogInterface;

final class SyncDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ShelfRefreshTask task;

    SyncDialogDismissListener(ShelfRefreshTask task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.task.waitingForDialog = false;
    }
}
