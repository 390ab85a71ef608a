/*
 * Re-downloads a library book: a non-cancellable spinner is shown, then a worker thread checks
 * internet access, wipes the book's local folder and stored pages, resets its download state and
 * counters, and queues new downloads. The `connected` flag carries the outcome from the background
 * step to `onPostExecute`. There, an error dialog appears when there was no access, and the
 * registered listeners run whatever the outcome.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public final class BookRedownloadTask extends AsyncTask {

    private LibraryBook book;
    private boolean connected;
    private RecordStore fileStore;
    private PageDao mediaStore;
    private BookMediaTypeDao dbHelper;
    private ProgressDialog progressDialog;
    private Context context;
    private DownloadPlanner notifier;
    /**
     * Callbacks run on the UI thread in insertion order after the dialog is dismissed, both when
     * offline and when online.
     */
    public ArrayList<Action> listeners;
    private boolean remote;
    private boolean keepCover;

    public BookRedownloadTask(LibraryBook bk, LibraryActivity activity, boolean rem, boolean keep) {
        context = activity;
        book = bk;
        remote = rem;
        keepCover = keep;
        notifier = new DownloadPlanner();
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList<Action>();
        fileStore = new RecordStore();
        mediaStore = new PageDao();
        dbHelper = new BookMediaTypeDao();
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.title_loading);
        this.progressDialog.setMessage(this.context.getString(R.string.msg_wait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return prepareBook();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        progressDialog.setMessage(context.getString(R.string.msg_processing));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // `connected` is set only in `prepareBook`, so it is false here whenever the network check
        // failed.
        if (!this.connected) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.title_error)
                    .setMessage(R.string.payment_expired)
                    .setPositiveButton(R.string.ok, null).show();
        }
        this.progressDialog.dismiss();
        progressDialog = null;
        for (Action listener : listeners)
            listener.execute();
    }

    private Void prepareBook() {
        DeviceInfo checker = DeviceInfo.getInstance();
        if (checker.isNetworkConnected()) {
            // Internet access is probed only when a network is connected. The result is stored on
            // the shared `DeviceInfo` instance as well as in `connected`.
            checker.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            checker.internetAccess = false;
        }
        this.connected = checker.internetAccess;
        if (this.connected) {
            // Switches the spinner text to the processing message through `onProgressUpdate`.
            publishProgress();
            File bookFolder = new File(
                    StoragePaths.appFolderPath + this.book.vendorId + "/" +
                    AppConfig.getUserFolder(this.book.userId) + "/" + this.book.serverKey);
            this.deleteRecursively(bookFolder);
            String userId = this.fileStore.getDefaultUserId();
            String fileType;
            // Remote books clear epub pages and set `downloadState` keyed by `getLastKey`. Other
            // books clear hej pages and set `prevDownloadState` keyed by `getLastQuery`.
            if (this.remote) {
                this.mediaStore.deleteEpubPages(this.book);
                // A stored default user means the book waits in the queue. Without one it is
                // marked as downloading at once.
                if (userId != null) {
                    this.book.downloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
                } else {
                    this.book.downloadState = LibraryBook.DownloadState.DOWNLOADING;
                }
                fileType = this.book.getLastKey();
            } else {
                this.mediaStore.deleteHejPages(this.book);
                if (userId != null) {
                    this.book.prevDownloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
                } else {
                    this.book.prevDownloadState = LibraryBook.DownloadState.DOWNLOADING;
                }
                fileType = this.book.getLastQuery();
            }
            fileStore.insertBook(this.book);
            ContentValues values = new ContentValues();
            values.put("totalItem", 0);
            values.put("downloadedItem", 0);
            // Zeroes the progress counters of the row matched by the book's title and the chosen
            // file type.
            dbHelper.database.update("BookMediaType", values, "bookSerialId=? and type=?",
                    new String[] {book.title, fileType});

            // Runs only after the book is saved and its counters are reset, so the planned tasks
            // start from a clean state before the workers begin.
            this.notifier.planTasks(this.book, fileType, this.keepCover, this.remote);
            DownloadManager.getInstance().startWorkers();
        }
        return null;
    }

    /**
     * Entries named Cover and plain files are deleted directly without recursion, so a non-empty
     * Cover folder keeps its contents and its parents remain. The result reports only the final
     * delete.
     */
    private boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] filesList = file.listFiles();
            for (int i = 0; i < filesList.length; i++) {
                if (filesList[i].getName().equals("Cover") || !filesList[i].isDirectory())
                    filesList[i].delete();
                else
                    deleteRecursively(filesList[i]);
            }
        }
        return(file.delete());
    }
}
