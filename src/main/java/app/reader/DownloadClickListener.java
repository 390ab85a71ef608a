package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

final class DownloadClickListener implements DialogInterface.OnClickListener {
  DownloadClickListener(AbstractCabinet reader, LibraryBook book) {
    this.reader = reader;
    this.book = book;
  }
  
  final LibraryBook book;
  
  final AbstractCabinet reader;
  
  /**
   * Logs the download event keyed by the book's server key, then starts the task with a QueueCoverAction
   * listener attached before execution. The book the reader chose to download is planned with its
   * icons and media.
   */
  public final void onClick(DialogInterface dialog, int which) {
    this.book.selected = true;
    HashMap params = new HashMap();
    params.put(LogActionNames.brn, this.book.serverKey);
    FlurryAgent.logEvent(LogActionNames.downloadBook, params);
    BookRedownloadTask task = new BookRedownloadTask(this.book, this.reader.activity, false, false);
    QueueCoverAction listener = new QueueCoverAction(this);
    task.listeners.add(listener);
    // executeOnExecutor exists only from API 11, where plain execute() runs tasks one at a time,
    // so the thread pool is named there.
    if (Build.VERSION.SDK_INT < 11) {
      task.execute(new Void[0]);
    }
    else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }
}
