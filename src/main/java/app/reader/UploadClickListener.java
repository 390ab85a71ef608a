/*
 * Handles a dialog button for one book. It logs an analytics event keyed by the book's server key,
 * then starts a LicenseCheckTask for that book with a PauseWhenFlaggedAction listener attached.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the action for the selected book and starts a {@link LicenseCheckTask} for it.
 */
public final class UploadClickListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible, and its activity is passed to the task.
     */
    final app.reader.AbstractCabinet host;

    /** The book the task is started for. */
    private app.reader.LibraryBook item;

    public UploadClickListener(app.reader.AbstractCabinet host, app.reader.LibraryBook item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Map<String, String> analyticsParams = new HashMap<String, String>();
        analyticsParams.put(app.reader.LogActionNames.brn, item.serverKey);
        FlurryAgent.logEvent(app.reader.LogActionNames.renewBook, analyticsParams);

        app.reader.LicenseCheckTask fetchTask = new app.reader.LicenseCheckTask(item, host.activity);

        // The handler gets both this listener and the task, and it is registered before the task
        // starts.
        app.reader.PauseWhenFlaggedAction pauseHandler = new app.reader.PauseWhenFlaggedAction(this, fetchTask);
        fetchTask.listeners.add(pauseHandler);

        if (Build.VERSION.SDK_INT < 11) {
            // executeOnExecutor is not available before API 11
            fetchTask.execute(new Void[0]);
        } else {
            // From API 11 on, the thread pool executor runs this task alongside other AsyncTasks
            // instead of queuing it behind them, as plain execute does on later versions.
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
