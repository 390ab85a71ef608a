/*
 * Handles Read for a single-link book, passing the library, the book and the first link to
 * performAction. The link is read from links at click time.
 */
package app.reader;

import android.view.View;

final class ReadPartClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	ReadPartClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		
		adapter.listener.performAction(adapter.library, book,
				book.links.get(0));
	}
}
