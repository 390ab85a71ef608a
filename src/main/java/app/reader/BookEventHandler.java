/*
 * When the feed load finishes, pushes its resulting book and the stored EpubBook into the host's
 * adapter, sets bookstore mode, refreshes the host and logs a cover-click event through
 * FlurryAgent keyed by the book's server key.
 */
package app.reader;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class BookEventHandler
	implements Callback
{
	
	private BookActionHandler host;
	private BookFeedLoadTask bookHolder;
	private EpubBook library;
	
	public BookEventHandler(BookActionHandler activity, BookFeedLoadTask xmlloadtask2, EpubBook epubbook)
	{
		host = activity;
		bookHolder = xmlloadtask2;
		library = epubbook;
	}
	
	@Override
	public final void onComplete()
	{
		LibraryBook librarybook = bookHolder.result;
		// The match ignores case, so a coverUrl of "BookStore" also sets bookstore mode.
		host.getAdapter().setIsBookStore(library.coverUrl.toLowerCase().equals("bookstore"));
		host.getAdapter().setLibrary(library);
		host.getAdapter().setBook(librarybook);
		host.refresh();
		Map<String, String> hashmap = new HashMap<>();
		hashmap.put(LogActionNames.brn, librarybook.serverKey);
		FlurryAgent.logEvent(LogActionNames.clickOnCover, hashmap);
	}
	
	public BookEventHandler()
	{
	}
}
