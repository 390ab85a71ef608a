package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.view.View;

/**
 * 同步資訊：立即同步
 */
public final class SyncInfoPrimaryClickListener implements View.OnClickListener {
    private LibraryActivity activity;
    private String key;

    public SyncInfoPrimaryClickListener(LibraryActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        ShelfRefreshTask task = new ShelfRefreshTask(activity);
        task.listeners.add(new MediaListParser(activity, task));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
