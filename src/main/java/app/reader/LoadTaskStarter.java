/*
 * Runs once a load request returns. On success it sends message 1 to the handler and starts a
 * BookFeedLoadTask for the book and query, with a BookEventHandler listening to it. On failure it
 * sends message 2.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;

final class LoadTaskStarter implements Action {
  private CategoryCallback owner;
  
  private LoadResult request;
  
  private EpubBook target;
  
  private String query;
  
  LoadTaskStarter(CategoryCallback owner, LoadResult request, EpubBook target, String query) {
    this.owner = owner;
    this.request = request;
    this.target = target;
    this.query = query;
  }
  
  @Override
  public void execute() {
    if (request.success) {
      owner.handler.sendEmptyMessage(1);
      BookActionHandler activity = owner.activity;
      EpubBook epubBook = target;
      String str = query;
      BookFeedLoadTask task = new BookFeedLoadTask(activity, epubBook, str);
      task.listeners.add(new BookEventHandler(activity, task, epubBook));
      // From API 11 on, AsyncTask.execute runs tasks one at a time, so the thread pool executor
      // lets this load run alongside other tasks.
      if (Build.VERSION.SDK_INT >= 11)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); 
      else
        task.execute(new Void[0]);
    } else {
      owner.handler.sendEmptyMessage(2);
    } 
  }
}
