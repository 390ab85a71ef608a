/*
 * Handles the confirm button of a dialog. It starts an UndownloadTask for the menu's book, with a
 * ContinueReadingCallback added to the task's callbacks before it runs.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BookMenuClickListener context;

    ConfirmClickListener(BookMenuClickListener bookMenuClickListener) {
        this.context = bookMenuClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        UndownloadTask unMenuTask = new UndownloadTask(this.context.book, this.context.reader.activity, true);
        ContinueReadingCallback continueReadingCallback = new ContinueReadingCallback(this);
        unMenuTask.callbacks.add(continueReadingCallback);
        // From API 11, AsyncTask.execute runs tasks one at a time, so the thread pool executor
        // lets this task run alongside other tasks; older versions only offer execute.
        if (Build.VERSION.SDK_INT >= 11) {
            unMenuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            unMenuTask.execute(new Void[0]);
        }
    }
}
