/*
 * Starts a LoginTask for the cached record matching a book's vendor and user IDs, stores it on the
 * library activity and registers a listener before running it.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Build;

public final class CacheLoadRunnable implements Runnable {
    final LibraryActivity activity;
    private LibraryBook request;
	
	public CacheLoadRunnable(LibraryActivity activity, LibraryBook book) {
		this.activity = activity;
		this.request = book;
	}
	
	public final void run() {
		if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        // The cache key is vendorId followed directly by userId.
        BookRecord entry = CacheManager.instance.entries.get(request.vendorId + request.userId);
        LoginTask item;
		// The task is stored and then read back, so the listener joins the instance the activity
		// holds; a missing key passes a null entry on.
		LibraryActivity.setBookItem(activity, new LoginTask(entry));
        item = LibraryActivity.getBookItem(activity);
        CacheLoadListener listener = new CacheLoadListener(this, entry);
        item.listeners.add(listener);
        // From API 11 plain execute runs tasks serially, so the thread pool executor lets this
        // task run alongside others.
        if (Build.VERSION.SDK_INT < 11) {
        	LibraryActivity.getBookItem(activity).execute(new Void[0]);
        } else {
        	LibraryActivity.getBookItem(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
	}
	
}
