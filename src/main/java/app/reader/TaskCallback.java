package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

final class TaskCallback implements Callback {
    private final BookActivity activity;
    private final ActionTask task;

    TaskCallback(BookActivity activity, ActionTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onComplete() {
        new AlertDialog.Builder(activity).setTitle(R.string.escore_title)
                .setMessage(activity.getString(R.string.escore_message, task.book.shelf, task.book.version))
                .setPositiveButton(R.string.LABEL_OK, null).show();
    }
}
