package app.reader;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Tells every download listener the state of each book in the list, after the states were changed
 * outside the download workers.
 */
public final class PageSyncTask extends AsyncTask<Void, Void, Void> {
    private final ArrayList books;

    public PageSyncTask(ArrayList books) {
        this.books = books;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        DownloadManager manager = DownloadManager.getInstance();
        synchronized (manager.listeners) {
            for (Object book : books) {
                for (TaskListener listener : manager.listeners) {
                    listener.onTaskUpdate(new DownloadRequest((LibraryBook) book));
                }
            }
        }
        return null;
    }
}
