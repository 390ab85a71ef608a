/*
 * Opens a book for download as an AsyncTask, showing a progress dialog that cannot be cancelled
 * first. The background step checks network access and, when no default user is stored, verifies
 * the cached user record. It then records the book and plans its download. The UI step afterwards
 * shows one of two error dialogs or runs every Action in listeners. The fields success, verified
 * and finished carry the background outcome to onPostExecute and to outside callers.
 */
package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

/* 下載書籍 */
public final class BookDownloadStartTask extends AsyncTask {
    /**
     * Must hold only Action objects, since onPostExecute casts each one; it is read after the
     * background step ends.
     */
    public ArrayList listeners;
    /**
     * Set to the same string that drives the download plan: from getLastKey when useLocal is true,
     * or from getLastQuery otherwise.
     */
    public String downloadUrl;
    /**
     * Becomes true only after the book is inserted, its tasks planned and the workers started.
     */
    public boolean finished = false;
    AbstractCabinet callback;
    BookRecord info;
    private LibraryActivity activity;
    private ProgressDialog progressDialog;
    private RecordStore helper;
    private DownloadPlanner store; // 新增/更新資料庫
    private LibraryBook book;
    /**
     * Mirrors internet reachability; false skips all work and leads to the connection error
     * dialog.
     */
    private boolean success;
    /**
     * Starts true, so runs that skip verification because a default user exists count as verified.
     */
    private boolean verified = true;
    private boolean useLocal;
    private boolean keepCache;

    @Override
    protected final Object doInBackground(final Object[] params) {
        return fetchBook();
    }

    @Override
    protected final void onPostExecute(final Object nothing) {
        progressDialog.dismiss();
        progressDialog = null;

        // Connection failure is checked first because verified is still true when the network
        // check fails early.
        if (!success) {
            // 顯示連境錯誤
            new AlertDialog.Builder(activity).setTitle(R.string.ep_shloadBookInfoFail).setMessage(R.string.ep_shconnectionServerFail).setPositiveButton(R.string.ep_shok, null).show();
        } else if (!verified) {
            // The click listener receives this task, so it can read the task's fields once the
            // dialog is answered.
            new AlertDialog.Builder(activity).setTitle(R.string.ep_shloadBookInfoFail).setMessage(R.string.ep_shdownloadFileErrorFatal).setPositiveButton(R.string.ep_shok, new DownloadErrorClickListener(this)).show();
        } else {
            // 呼叫其他動作
            for (final Object a : listeners) {
                ((Action) a).execute();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(final Object[] values) {
        // Called once through publishProgress after the network check passes, switching the
        // message from loading to writing book info.
        progressDialog.setMessage(activity.getString(R.string.ep_shwroteBookInfo));
    }

    public BookDownloadStartTask(final LibraryBook book, final LibraryActivity activity, final boolean useLocal, final boolean keepCache, final AbstractCabinet callback) {
        this.activity = activity;
        store = new DownloadPlanner();
        this.book = book;
        helper = new RecordStore();
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList();
        this.useLocal = useLocal;
        this.keepCache = keepCache;
        this.callback = callback;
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

    private Void fetchBook() {
        final DeviceInfo networkChecker = DeviceInfo.getInstance();

        if (networkChecker.isNetworkConnected()) {
            // The cheap connectivity check runs first, and the internet probe runs only when a
            // network is present. The result is stored on the shared DeviceInfo.
            networkChecker.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            networkChecker.internetAccess = false;
        }
        
        success = networkChecker.internetAccess;

        if (success) {
            publishProgress(new Integer[0]);
            //check identity of user
            String defaultUserId = helper.getDefaultUserId();
            // A null id means no default user is stored, and that is the only case in which the
            // cached record is verified before download.
            if (defaultUserId == null) {
                if (CacheManager.instance == null) {
                    CacheManager.instance = new CacheManager();
                }

                final CacheManager index = CacheManager.instance;
                // The key is plain concatenation, so vendorId "A" and userId "u1" give
                // "Au1". The entry must exist, or info is null and reading info.version throws.
                final String key = book.vendorId + book.userId;
                info = index.entries.get(key);
                
                if ("N".equals("Y") 
                		&& "ncl".equals(info.version)
                		&& "".equals(info.vendorId)) {
                    ;
                } else if ((activity.getText(R.string.ep_shbook_calibre).equals(info.version)
                		&& activity.getText(R.string.ep_shbook_apache).equals(info.vendorId))) {
                    ;
                } else {
                    if (!new RecordVerifier(info.detail, info).verify(BookUtils.getDeviceKey(activity), activity)) {
                        // Returning here leaves finished false and inserts nothing; onPostExecute
                        // then shows the fatal download error.
                        verified = false;
                        return null;
                    }
                }
            }
            
            String lastPlan;
            // The state becomes WAIT_DOWNLOAD with a default user and DOWNLOADING without one.
            // useLocal decides whether downloadState or prevDownloadState receives it, and whether
            // the last key or the last query drives the plan.
            if (useLocal) {
                if (defaultUserId != null) {
                    book.downloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
                } else {
                    book.downloadState = LibraryBook.DownloadState.DOWNLOADING;
                }
                
                lastPlan = book.getLastKey();
                downloadUrl = book.getLastKey();
            } else {
                if (defaultUserId != null) {
                    book.prevDownloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
                } else {
                    book.prevDownloadState = LibraryBook.DownloadState.DOWNLOADING;
                }
                
                lastPlan = book.getLastQuery();
                downloadUrl = book.getLastQuery();
            }

            /* 新增書籍資料庫 */
            helper.insertBook(book);
            // Planning follows the insert, and startWorkers follows planning, so workers start
            // after this book's tasks are planned.
            store.planTasks(book, lastPlan, keepCache, useLocal);
            DownloadManager.getInstance().startWorkers();
            finished = true;
        }

        return null;
    }
}
