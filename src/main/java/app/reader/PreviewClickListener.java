/*
 * Handles the preview button in library mode. Like the store detail path, it passes the bound book
 * to saveNewItem on the handler.
 */
package app.reader;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	PreviewClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		
		adapter.listener.saveNewItem(book);
	}
}
