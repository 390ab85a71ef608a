/*
 * Handles a tap on a grid cell: it records the position and, for a book the cabinet can open,
 * starts a BookMetadataLoadTask whose BookOpenCallback refreshes the cell when it ends. loadTask
 * holds the one current task and is shared with that callback, which clears it.
 */
package app.reader;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import tw.edu.ncl.reader.R;

final class CabinetItemClickListener implements AdapterView.OnItemClickListener {
	final CabinetGridView grid;
	BookMetadataLoadTask loadTask;

	CabinetItemClickListener(CabinetGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		LibraryBook book = ((CabinetBookView) view).book;
		this.grid.selectedPosition = position;
		// A book whose token equals the book_no_local_1 string starts nothing; only
		// selectedPosition changes.
		if (((CabinetBookView) view).book.token.equals(grid.context
				.getString(R.string.book_no_local_1))) {
		} else {
			if ((this.grid.cabinet).isOpenable(book)) {
				EpubBook epubBook = new BookDao().getPage(book.vendorId);
				// Cancel any load still running for a previous click.
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}
				loadTask = new BookMetadataLoadTask(grid.context
						, epubBook, book);
				BookMetadataLoadTask task = loadTask;
				Action act = new BookOpenCallback(this, book, view);
				// The callback is registered before the task runs, so it is in place whenever the
				// task finishes.
				task.listeners.add(act);

				if (Build.VERSION.SDK_INT < 11) {
					loadTask.execute();
				} else {
					loadTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}
}
