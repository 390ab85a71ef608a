package app.reader;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the book's table-of-contents text through the page renderer off the UI thread, then
 * tells each listener, which reads it from content.
 */
public final class TocLoadTask extends AsyncTask {
    public ArrayList listeners = new ArrayList();
    public String content;
    private PdfPageRenderer loader;

    public TocLoadTask(PdfPageRenderer loader) {
        this.loader = loader;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.content = this.loader.loadCachedText();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        for (Object listener : this.listeners) {
            ((Callback) listener).onComplete();
        }
    }
}
