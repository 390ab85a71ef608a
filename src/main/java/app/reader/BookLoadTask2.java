/*
 * Refreshes a book's information as an AsyncTask, with a progress dialog shown before the
 * background step and closed after it. When the internet is reachable, it first creates tasks in
 * dry-run mode from the book's last query. It then fetches whatever sources BookFileManager's
 * shared instance exposes: an encryption file, a zipped info package and two book lists. The
 * outcome is kept in succeeded: on true every Action in listeners runs, and on false a connection
 * error dialog appears and listeners are skipped.
 */
package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import tw.edu.ncl.reader.R;

/* 獲取資料並與書籍資料庫更新 */
public final class BookLoadTask2 extends AsyncTask {
    public ArrayList listeners;
    private LibraryActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Used only with dryRun set to true in this class.
     */
    private DownloadTaskBuilder store; // 新增/更新資料庫
    private RecordStore helper;
    private boolean succeeded;
    private LibraryBook book;

    @Override
    protected final Object doInBackground(final Object[] params) {
        return fetchData();
    }

    @Override
    protected final void onPostExecute(final Object nothing) {
        // The error dialog is built before the progress dialog is dismissed; both happen within
        // this single UI-thread callback.
        if (!succeeded) {
            // 顯示連境錯誤
            new AlertDialog.Builder(activity).setTitle(R.string.ep_shloadBookInfoFail).setMessage(R.string.ep_shconnectionServerFail).setPositiveButton(R.string.ep_shok, null).show();
        }

        // 關閉進度視窗
        progressDialog.dismiss();
        progressDialog = null;

        if (succeeded) {
            // 呼叫其他動作
            for (final Object a : listeners) {
                ((Action) a).execute();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(final Object[] values) {
        progressDialog.setMessage(activity.getString(R.string.ep_shwroteBookInfo));
    }

    public BookLoadTask2(final LibraryBook book, final LibraryActivity activity) {
        this.activity = activity;
        this.book = book;
        store = new DownloadTaskBuilder();
        helper = new RecordStore();
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList();
    }

    @Override
    protected final void onPreExecute() {
        // 初始化進度視窗
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(R.string.ep_shopenBook);
        progressDialog.setMessage(activity.getString(R.string.ep_shloadBookInfo));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private Void fetchData() {
        final DeviceInfo networkChecker = DeviceInfo.getInstance();

        // Without a network, the internet probe is skipped and access counts as false.
        if (networkChecker.isNetworkConnected()) {
            networkChecker.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            networkChecker.internetAccess = false;
        }

        succeeded = networkChecker.internetAccess;

        if (succeeded) {
            publishProgress(new Integer[0]);
            // download book info

            /* 新增書籍資料庫 */
            store.dryRun = true;
            // This dry-run call runs before the downloads below, which read their sources from
            // BookFileManager's shared instance.
            store.createTasks(book, book.getLastQuery());

            // download meta data of all books
            final BookFileManager manager = BookFileManager.getInstance();

            // Each download runs only when its source is non-null. An IOException from one skips
            // the rest and marks the load as failed, so listeners do not refresh.
            try {
                if (manager.sideBook != null) {
                    new BookDownloader().downloadEncryption(manager.sideBook);
                }

                if (manager.pageBook != null) {
                    final ResourceEntry zipBook = manager.pageBook;
                    // The package is downloaded to the downloader's zipPath and extracted into
                    // extractDir, both derived from the entry and its book directory.
                    final InfoZipDownloader downloader = new InfoZipDownloader(zipBook, zipBook.source, BookFileManager.getBookDir(zipBook));
                    downloader.downloadTo(downloader.zipPath, downloader.extractDir);
                }

                if (manager.bookList != null) {
                    // bookList and pendingList go through the same static download, in that order.
                    BookFileManager.downloadBook(manager.bookList);
                }

                if (manager.pendingList != null) {
                    BookFileManager.downloadBook(manager.pendingList);
                }
            } catch (final IOException ex) {
                ex.getMessage();
                succeeded = false;
            }
        }
        return null;
    }
}
