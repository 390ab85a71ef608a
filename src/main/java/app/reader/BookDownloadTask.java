/*
 * Parses a downloaded EPUB book on a background thread while a non-cancelable loading dialog is
 * shown, then reports the parsed book to a cabinet callback. onPreExecute shows the dialog on the
 * UI thread. doInBackground builds the book's folder path and stores the parser's result on the
 * book itself. onPostExecute dismisses the dialog, passes the book and the fromLibrary flag to
 * onBookParsed, and then calls onComplete on each listener.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

public final class BookDownloadTask extends AsyncTask {

    private LibraryBook book;
    private BookActionHandler context;
    private ProgressDialog progressDialog;
    /**
     * Only the first constructor sets this to true; it is forwarded to onBookParsed.
     */
    private boolean fromLibrary = false;
    /**
     * Listeners are notified in list order after onBookParsed returns, so any listener added after
     * onPostExecute runs is never called.
     */
    public ArrayList<Callback> listeners;
    private AbstractCabinet callback;

    public BookDownloadTask(BookActionHandler activity, LibraryBook toLoad, LibraryCallbacks cb) {
        this.book = toLoad;
        this.context = activity;
        progressDialog = new ProgressDialog(activity);
        this.fromLibrary = true;
        listeners = new ArrayList<Callback>();
        this.callback = cb;
    }

    public BookDownloadTask(LibraryActivity activity, LibraryBook toLoad, AbstractCabinet cb) {
        this.book = toLoad;
        this.context = activity;
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList<Callback>();
        this.callback = cb;
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.title_loading);
        this.progressDialog.setMessage(this.context.getString(R.string.msg_opening_book));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CoverLoader.getInstance().running = false;
        // For example, vendorId "v1", user folder "u" and serverKey "k" give appFolderPath +
        // "v1/u/k/", including the trailing slash.
        String bookPath =
                StoragePaths.appFolderPath + book.vendorId + "/" +
                        AppConfig.getUserFolder(book.userId) + "/" +
                        book.serverKey + "/";
        book.details = EpubParser.parseBook(book, bookPath);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        // The dialog is dropped once dismissed, because an AsyncTask instance runs only once.
        progressDialog = null;
        this.callback.onBookParsed(book, fromLibrary);
        for (Callback cb : listeners)
            cb.onComplete();
    }

}
