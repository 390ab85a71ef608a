/*
 * Handles the store item's buy button by passing the bound book to buyBook on the handler, read
 * from the item view at click time.
 */
package app.reader;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	BuyClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		BookActionHandler listener = adapter.listener;
		EpubBook library = adapter.library;
		listener.buyBook(book);
	}
}
