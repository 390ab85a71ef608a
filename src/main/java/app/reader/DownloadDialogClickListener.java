/*
 * Handles Read for multi-link books with a positive read count. It opens a lend dialog for the
 * book and library and sets the item view's handler on it before show.
 */
package app.reader;

import android.view.View;

final class DownloadDialogClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	DownloadDialogClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
		this.adapter = bookItemView2;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		LendBookDialog dialog = new LendBookDialog(adapter.context, book,
				adapter.library);

		dialog.lendHandler = adapter.listener;

		dialog.show();
	}
}
