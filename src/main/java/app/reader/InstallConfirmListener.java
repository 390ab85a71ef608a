/*
 * Moves the app's storage to the confirmed folder. It stops cover loading and downloads and waits
 * for running downloads to end. It then prepares the target folder and starts a FileCopyTask from
 * the current app folder, and ConfigWriteCallback handles the result.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import core.PageBitmapCache;

import java.io.File;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final FolderItemClickListener owner;
    final String path;

    InstallConfirmListener(FolderItemClickListener owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FlurryAgent.logEvent(LogActionNames.settingSdcard);

        CoverLoader.getInstance().running = false;
        DownloadManager.getInstance().running = false;
        PageBitmapCache.getInstance().capacity = 3;

        DownloadManager.getInstance().interruptAll();
        // Polls every 500 ms on the thread that runs this dialog callback, so the callback returns
        // only after all downloads finish. An interrupt is printed and the wait continues.
        while (!DownloadManager.getInstance().allFinished()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        File newStorage = new File(path);
        if (!newStorage.exists()) {
            // mkdir creates one level only, so the parent must already exist.
            newStorage.mkdir();
        }

        File appRoot = new File(path + "NCLReaderHD");
        if (appRoot.exists()) {
            // File.delete removes only a file or an empty directory.
            appRoot.delete();
        }

        // Copies StoragePaths.appFolderPath into the app folder under the new path.
        FileCopyTask task = new FileCopyTask(owner.owner.activity, new File(StoragePaths.appFolderPath), appRoot);
        ConfigWriteCallback callback = new ConfigWriteCallback(this, task);
        task.listeners.add(callback);
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
