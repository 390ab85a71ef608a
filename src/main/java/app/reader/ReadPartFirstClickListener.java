/*
 * Handles Download for a single-link book whose link succeeded, calling promptEdit with the
 * library, the book and the first link.
 */
package app.reader;

import android.view.View;

final class ReadPartFirstClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	ReadPartFirstClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {

		adapter.listener.promptEdit(adapter.library, book, book.links.get(0));
	}
}
