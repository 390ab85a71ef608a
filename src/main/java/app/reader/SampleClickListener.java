/*
 * Handles the sample button by passing the book's serverKey to showMessage on the handler. setBook
 * attaches it only after a cache key is found.
 */
package app.reader;

import android.view.View;

final class SampleClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	SampleClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.showMessage(book.serverKey);
	}
}
