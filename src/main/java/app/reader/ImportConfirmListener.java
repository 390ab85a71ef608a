/*
 * When the dialog is confirmed, starts an UndownloadTask for the book in the owning cabinet's
 * path, with an SvgPathUtils listener built from this listener attached.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

final class ImportConfirmListener implements DialogInterface.OnClickListener {

    final AbstractCabinet owner;
    final LibraryBook book;

    ImportConfirmListener(AbstractCabinet owner, LibraryBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UndownloadTask task = new UndownloadTask(book, owner.path, true);
        SvgPathUtils listener = new SvgPathUtils(this);
        task.listeners.add(listener);
        // Older versions use plain execute; from API 11 the task runs on the thread pool so it
        // does not wait behind other tasks.
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
