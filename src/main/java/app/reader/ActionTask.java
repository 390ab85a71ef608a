package app.reader;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the book's row again for its latest test scores (correct rate and coverage rate), then
 * tells its callbacks.
 */
final class ActionTask extends AsyncTask<Void, Void, Void> {
    final ArrayList<Callback> callbacks = new ArrayList<Callback>();
    LibraryBook book;

    ActionTask(LibraryBook book) {
        this.book = book;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        LibraryBook stored = new RecordStore().getBook(book.title);
        if (stored != null) {
            book = stored;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        for (Callback callback : callbacks) {
            callback.onComplete();
        }
    }
}
