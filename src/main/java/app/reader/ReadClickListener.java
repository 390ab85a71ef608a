/*
 * Handles Download for books without links and no pending count, calling promptEdit with the
 * library, the book and a null link.
 */
package app.reader;

import android.view.View;

final class ReadClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	ReadClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.promptEdit(adapter.library, book, null);
	}
}
