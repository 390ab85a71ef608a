/*
 * Runnable that, on the thread it is posted to, binds an updated book to one cover view and
 * refreshes that view's status.
 */
package app.reader;

final class BookBinder implements Runnable {
	private CoverFlowGallery gallery;
	private CoverView view;
	private LibraryBook book;
	BookBinder(CoverFlowGallery gallery, CoverView view, LibraryBook book) {
		this.gallery = gallery;
		this.view = view;
		this.book = book;
	}
	@Override
	public final void run() {
		view.setBook(book);
		view.refreshStatus();
	}
}
