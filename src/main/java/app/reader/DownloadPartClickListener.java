package app.reader;

import android.view.View;

final class DownloadPartClickListener implements View.OnClickListener {
	private BookItemView2 adapter;
	private LibraryBook book;

	DownloadPartClickListener(BookItemView2 bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {

		// Used only when the book has no links, so no link entry is passed.
		adapter.listener.performAction(adapter.library, book, null);
	}
}
