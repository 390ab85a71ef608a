/*
 * Action that a BookMetadataLoadTask runs when it finishes. Only while that task is still the
 * listener's uncancelled current task and the cabinet's host view is shown does it re-read the
 * book from RecordStore, keep the old isNew flag, and push the fresh record into the cell, the
 * adapter and the cabinet's opened mark.
 */
package app.reader;

import android.view.View;

public final class BookOpenCallback implements Action {
	private View view;
	private CabinetItemClickListener clickListener;
	private LibraryBook book;

	BookOpenCallback(CabinetItemClickListener clickListener,
			LibraryBook book, View view) {
		this.clickListener = clickListener;
		this.book = book;
		this.view = view;
	}

	@Override
	public final void execute() {
		if (clickListener.loadTask != null) {
			if (!clickListener.loadTask.isCancelled()) {
				if (((CabinetGridView) this.clickListener.grid).
						cabinet.getHostView().isShown()) {
					LibraryBook updatedBook = new RecordStore().getBookByKey(book.userId,
							book.vendorId, book.serverKey);
					try {
						updatedBook.isNew = book.isNew;
					} catch (Exception e) {
						throw e;
					}
					((CabinetBookView) this.view).setBook(updatedBook);
					clickListener.grid.adapter.replaceBook(updatedBook);
					clickListener.grid.adapter.notifyDataSetChanged();
					((CabinetGridView) clickListener.grid).cabinet
							.markOpened(this.book);
				}
			}
		}
		// Cleared on every path, so the next click starts with no pending task.
		clickListener.loadTask = null;
	}
}
