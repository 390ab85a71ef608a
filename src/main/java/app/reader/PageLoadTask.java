/*
 * Loads the next content page of a pagination walk on the UI thread.
 */
package app.reader;

final class PageLoadTask implements Runnable {

	private PaginatedReaderView pagination;

	PageLoadTask(PaginatedReaderView view) {
		this.pagination = view;
	}

	@Override
	public final void run() {
		// A failed load is printed and swallowed, so the exception never reaches the UI thread's
		// looper.
		try {
			pagination.loadCurrentPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
