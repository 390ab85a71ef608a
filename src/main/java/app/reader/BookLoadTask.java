/*
 * Loads a book through EpubParser2 on a background thread, passing the query string from the
 * constructor, while a non-cancelable loading dialog is shown. doInBackground records whether
 * loadBook succeeded. onPostExecute dismisses the dialog, calls onBookLoaded only on success, and
 * then notifies every listener whether or not the load succeeded. Which constructor was used
 * decides the fromLibrary flag passed to the callback.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

public final class BookLoadTask extends AsyncTask {

    private LibraryBook book;
    private String name;
    private BookActionHandler context;

    private ProgressDialog progressDialog;
    private boolean fromLibrary = false;
    /**
     * Starts true and is overwritten by loadBook's result; when it is false, onBookLoaded is
     * skipped.
     */
    private boolean success = true;
    private PageMarks[] pageArray;

    public ArrayList<Callback> listeners;
    private AbstractCabinet callback;

    public BookLoadTask(BookActionHandler activity, LibraryBook toLoad, String query,
                         LibraryCallbacks cb) {
        this.book = toLoad;
        this.name = query;
        this.context = activity;
        progressDialog = new ProgressDialog(activity);
        // Only this constructor marks the task as started from the library handler; the other
        // constructor leaves the flag false.
        this.fromLibrary = true;
        listeners = new ArrayList<Callback>();
        this.callback = cb;
    }

    public BookLoadTask(LibraryActivity activity, LibraryBook toLoad, String query,
                         AbstractCabinet cb) {
        this.book = toLoad;
        this.name = query;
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
        new EpubParser2(this.context);
        // Each run allocates a new one-element PageMarks array, passes it to loadBook and keeps it
        // in pageArray.
        pageArray = new PageMarks[1];
        this.success = EpubParser2.loadBook(book, name, pageArray);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        progressDialog = null;
        // A failed load produces no loaded callback. The listener loop below still runs, so
        // completion is signalled in both cases.
        if (this.success) {
            this.callback.onBookLoaded(book, name, fromLibrary);
        }
        for (Callback cb : listeners)
            cb.onComplete();
    }

}
