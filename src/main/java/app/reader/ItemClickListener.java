/*
 * On a click, fetches the book record stored under this key from the shared catalog and starts a
 * sync-mode StatusCheckTask for it, with a LoadCallback added to the task's listeners.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
   final LibraryActivity activity;
   private String key;

   public ItemClickListener(LibraryActivity activity, String key) {
      this.activity = activity;
      this.key = key;
   }

   @Override
   public final void onClick(View v) {
      int mode = StatusCheckTask.MODE_SYNC;
      // lazily create the shared catalog
      if(BookCatalog.instance == null) {
         BookCatalog.instance = new BookCatalog();
      }

      BookCatalog catalog = BookCatalog.instance;
      BookRecord record = catalog.records.get(this.key);
      StatusCheckTask task1 = new StatusCheckTask(this.activity, mode, record);
      task1.listeners.add(new LoadCallback(this, task1));
      // Below API 11, plain execute is used; from API 11 on, the thread pool executor lets the
      // task run in parallel instead of queuing behind other AsyncTasks.
      if(Build.VERSION.SDK_INT < 11) {
         task1.execute(new Void[0]);
      } else {
         task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }

   }
}
