/*
 * Loads a book list in the background and then notifies listeners on the UI thread. It first
 * checks connectivity and records the result in the shared DeviceInfo. Only when online and given
 * a request does it fill results through BookListLoader; otherwise results stays null.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

public final class LibraryLoadTask extends AsyncTask {
    public ArrayList listeners = new ArrayList();
    public ArrayList<LinkInfo> results;
    private LibraryActivity activity;
    private BookRecord request;

    @Override
    protected final Object doInBackground(Object[] responseHeaderParser) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The flag on the shared DeviceInfo is updated on every run, so other readers of
        // internetAccess see this check.
        if (deviceInfo.isNetworkConnected()) {
            deviceInfo.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            deviceInfo.internetAccess = false;
        }
        if (deviceInfo.internetAccess && this.request != null) {
            // The record's detail and the record itself are both passed to the loader.
            this.results = new BookListLoader(this.request.detail, this.request).load();
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Listeners run even when nothing was loaded, so they must handle null results.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Action) it.next()).execute();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }

    public LibraryLoadTask(LibraryActivity ma, BookRecord info) {
        this.request = info;
        this.activity = ma;
    }
}
