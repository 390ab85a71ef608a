/*
 * Starts an UndownloadTask for the book when the dialog button is pressed, with a
 * PauseDownloadAction registered before the task runs so it is in place before the task can
 * finish.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

final class SyncClickListener implements DialogInterface.OnClickListener {
  private LibraryBook book;

  final AbstractCabinet reader;

  SyncClickListener(AbstractCabinet reader, LibraryBook book) {
    this.reader = reader;
    this.book = book;
  }

  public final void onClick(DialogInterface dialog, int which) {
    UndownloadTask task = new UndownloadTask(this.book, this.reader.activity, true);
    PauseDownloadAction listener = new PauseDownloadAction(this);
    task.listeners.add(listener);
    // Since API 11, plain execute runs tasks one at a time; the thread pool lets this one run
    // beside others.
    if(Build.VERSION.SDK_INT < 11) {
      task.execute(new Void[0]);
    }
    else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }
}
