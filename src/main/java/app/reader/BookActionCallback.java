/*
 * A deferred action that, when run, tells the owning cabinet that the held book has finished
 * downloading.
 */
package app.reader;

public final class BookActionCallback implements Action {
	
	private AbstractCabinet owner;
	private LibraryBook book;

	public BookActionCallback(AbstractCabinet owner, LibraryBook book) {
		super();
		this.owner = owner;
		this.book = book;
	}

	@Override
	public final void execute() {
		owner.onDownloadFinished(book);
	}

	public BookActionCallback() {
	}
}
