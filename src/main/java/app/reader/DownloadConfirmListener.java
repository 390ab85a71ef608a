/*
 * Handles the confirm button for removing a downloaded book. It frees the disk-space reservations
 * keyed by the book title, then runs an undownload task with an analytics action attached as a
 * completion listener.
 */
package app.reader;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	final AbstractCabinet owner;
	final LibraryBook book;

	public DownloadConfirmListener(AbstractCabinet owner, LibraryBook book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DiskSpaceReserver reserver = DiskSpaceReserver.getInstance();
		String key = book.title;
		reserver.releaseAllFor(key);
		UndownloadTask asyncTask = new UndownloadTask(book, owner.activity, false);
		Action item = new FlurryUnDownloadAction(this);
		asyncTask.listeners.add(item);
		// Before Honeycomb, a plain execute already ran tasks in parallel. From Honeycomb on,
		// execute runs tasks serially, so the thread pool is named explicitly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.execute(new Void[0]);
		} else {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}
}
