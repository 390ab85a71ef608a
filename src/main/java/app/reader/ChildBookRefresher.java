/*
 * Posted to the grid's UI thread to put a new book record into one cell, rebuild its status
 * display and redraw the grid.
 */
package app.reader;

final class ChildBookRefresher implements Runnable {
	private CabinetGridView grid;
	private CabinetBookView item;
	private LibraryBook book;

	ChildBookRefresher(CabinetGridView grid, CabinetBookView item,
			LibraryBook book) {
		this.grid = grid;
		this.item = item;
		this.book = book;
	}

	@Override
	public final void run() {
		item.setBook(this.book);
		item.updateStatus();
		this.grid.invalidate();
	}
}
