/*
 * Click handler for the text-search button. It ignores blank queries, shows progress, empties the
 * current rows and cancels a running search. It then starts a new KeywordHighlightTask, whose
 * completion goes through a SearchCallback.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener
{
    final SearchTextDialog dialog;
    
    SearchButtonClickListener(final SearchTextDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.searchInput.getText().toString().trim().length() == 0) {
            return;
        }
        this.dialog.progressBar.setVisibility(View.VISIBLE);
        this.dialog.adapter.clear();
        // Only a task in RUNNING status is cancelled; a pending or finished one is simply replaced
        // by the new task.
        if (this.dialog.searchTask != null && this.dialog.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.dialog.searchTask.cancel(true);
        }
        // The query is trimmed here too, so surrounding spaces never reach the task.
        this.dialog.searchTask = new KeywordHighlightTask(this.dialog.filePaths, this.dialog.book, this.dialog.keyword, this.dialog.searchInput.getText().toString().trim());
        // The callback is registered before execution starts, so it is in place before the task
        // can finish.
        this.dialog.searchTask.listeners.add(new SearchCallback(this));
        // From API 11 on, execute runs AsyncTasks one at a time, so executeOnExecutor with the
        // thread pool lets this search run beside other tasks. Older versions fall back to plain
        // execute.
        if (Build.VERSION.SDK_INT < 11) {
            this.dialog.searchTask.execute(new Void[0]);
        }
        else {
            this.dialog.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
