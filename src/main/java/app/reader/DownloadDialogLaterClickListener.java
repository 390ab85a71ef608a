/*
 * Handles Download for multi-link books where some link succeeded. It opens the same lend dialog
 * as the read path, with the handler set before show.
 */
package app.reader;

import android.view.View;

final class DownloadDialogLaterClickListener implements View.OnClickListener {
	private AbstractBookItemView adapter;
	private LibraryBook book;

	DownloadDialogLaterClickListener(AbstractBookItemView bookItemView2, LibraryBook book) {
		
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
