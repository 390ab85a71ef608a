package app.reader;

import android.content.DialogInterface;

final class SyncDialogDismissListener implements DialogInterface.OnDismissListener {
    private final SyncTask2 task;

    SyncDialogDismissListener(SyncTask2 task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.task.waitingForDialog = false;
    }
}
