/*
 * After a lend task finishes, resets the lending service and submits a fresh query for the same
 * book title to its executor.
 */
package app.reader;

public final class LendTaskCallback implements Callback
{
	private AbstractCabinet lendService;
	private LibraryBook libraryBook;

	LendTaskCallback(AbstractCabinet lendService,LibraryBook book)
	{
		this.lendService = lendService;
		this.libraryBook = book;
	}

	@Override
	public final void onComplete()
	{
		lendService.clearState();
		BookQuery query = new BookQuery();
		lendService.getExecutor().submit(query.buildQuery(libraryBook.title));
	}

	public LendTaskCallback()
	{
	}
}
