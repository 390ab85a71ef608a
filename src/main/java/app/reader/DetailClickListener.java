/*
 * Handles the store item's preview button by passing the bound book to saveNewItem on the item
 * view's handler, read at click time.
 */
package app.reader;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	DetailClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		
		adapter.listener.saveNewItem(book);
	}
}
