package app.reader;

import android.view.View;

/**
 * Library-mode preview action, making the same saveNewItem call as DetailClickListener.
 */
final class PreviewClickListener implements View.OnClickListener {
	private BookItemView2 adapter;
	private LibraryBook book;

	PreviewClickListener(BookItemView2 bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		
		adapter.listener.saveNewItem(book);
	}
}
