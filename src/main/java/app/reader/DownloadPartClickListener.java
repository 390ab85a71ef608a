/*
 * Handles Read for books without links that have a positive pending count, calling performAction
 * with the library, the book and no link.
 */
package app.reader;

import android.view.View;

final class DownloadPartClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	DownloadPartClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {

		adapter.listener.performAction(adapter.library, book, null);
	}
}
