package app.reader;

import activity.LibraryActivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import core.PageBitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import tw.edu.ncl.reader.R;

/**
 * Stops background loading, waits for downloads to end, then deletes the database, marker files,
 * app folder and three preference files.
 */
public final class CacheClearTask extends AsyncTask {
    private LibraryActivity activity;
    private ProgressDialog progressDialog;
    public ArrayList<Callback> callbacks;

    public CacheClearTask(LibraryActivity libraryActivity) {
        this.progressDialog = new ProgressDialog(libraryActivity);
        this.callbacks = new ArrayList<>();
        this.activity = libraryActivity;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Dismissed before the callbacks run, so they start with the dialog gone.
        this.progressDialog.dismiss();
        this.progressDialog = null;
        Iterator<Callback> it = this.callbacks.iterator();
        while (it.hasNext()) {
            it.next().onComplete();
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.dialog_message_title);
        this.progressDialog.setMessage(this.activity.getString(R.string.library_clearing_cache) + "...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return clearCache();
    }

    private Void clearCache() {
        // Loaders are stopped before downloads are interrupted, so no new work starts during the
        // wait below.
        CoverLoader.getInstance().running = false;
        DownloadManager.getInstance().running = false;
        PageBitmapCache.getInstance().capacity = 3;
        DownloadManager.getInstance().interruptAll();
        // Polls every 500 ms with no timeout; an interrupt is only logged and the wait continues.
        while (!DownloadManager.getInstance().allFinished()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Deletion waits for all downloads to finish. delete() results are ignored, so files that
        // are already missing are fine.
        new File(AppConfig.getDataDirectory() + "/" + AppConfig.DB_FILE_NAME).delete();
        new File(AppConfig.getDataDirectory() + "/first.txt").delete();
        new File(AppConfig.getDataDirectory() + "/lastLibraryUpdateTime.txt").delete();
        FileUtils.deleteRecursively(new File(StoragePaths.appFolderPath));
        // apply() clears the in-memory values at once and writes to disk asynchronously.
        this.activity.getSharedPreferences("PROMO_NEW_VERSION", 0).edit().clear().apply();
        this.activity.getSharedPreferences("Permission_GPS", 0).edit().clear().apply();
        this.activity.getSharedPreferences("TEST_ABC", 0).edit().clear().apply();
        return null;
    }
}
