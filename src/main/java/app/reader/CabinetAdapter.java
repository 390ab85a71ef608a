/*
 * Narrows the list that SearchAdapter.loadBooks builds, using the package-visible boolean fields
 * as switches set before loading. Each book is tested by four sections (download and query source,
 * cache category or new state, media type, reading progress), and it stays only if it passes all
 * four. Rejected books are collected first and removed after the scan.
 */
package app.reader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CabinetAdapter extends SearchAdapter {
	Context context;

	public CabinetAdapter(Context c) {
		super(c);
		context = c;
	}
	
	String filterKeyword = "";
	boolean includeUsed = true;
	boolean includeOtherBooks = true;
	boolean includePhejBooks = true;
	boolean showBooks = true;
	boolean showMagazines = true;
	boolean showOthers = true;
	boolean hideUndownloaded = true;
	boolean filterBookstore = true;
	boolean filterLibrary = true;
	boolean filterHeld = true;
	boolean filterNew = true;
	boolean hideFullyRead = true;
	boolean hidePartiallyRead = true;

	@Override
	public final void loadBooks(String sortBy, String category) {
		super.loadBooks(sortBy, category);
		List books = (List) this.books;
		List toRemoves = new ArrayList();
		for (Object item : books) {
			LibraryBook book = (LibraryBook) item;
			// Section one passes if any enabled rule matches: previous download state not NOUSE
			// with a last query containing "phej", the same with a non-null last query lacking it,
			// or current download state not NOUSE.
			boolean toRemove = false;
			/* Section: Phej Books/Other books/Used */
			toRemove = !((includePhejBooks && book.prevDownloadState!= LibraryBook.DownloadState.NOUSE
					&& book.getLastQuery()!=null && book.getLastQuery().contains("phej"))
					|| (includeOtherBooks && book.prevDownloadState!= LibraryBook.DownloadState.NOUSE
					&& book.getLastQuery()!=null && !book.getLastQuery().contains("phej"))
					|| (includeUsed && book.getDownloadState()!= LibraryBook.DownloadState.NOUSE)
					);
			/* Section: Bookstore/Library/New */
			boolean contained = false;
			// Section two looks up the cache entry under vendorId+userId; a bookstore entry
			// passes, else a library entry that is not new, else a new book when hideUndownloaded
			// is set.
			if (filterBookstore) {
				if (null == CacheManager.instance) CacheManager.instance = new CacheManager();
				contained = null!=CacheManager.instance.entries.get(book.vendorId+book.userId)
						&& CacheManager.instance.entries.get(book.vendorId+book.userId).detail.category.equals("bookstore");
			}
			if (!contained) {
				contained = false;
				if (filterLibrary) {
					if (null == CacheManager.instance) CacheManager.instance = new CacheManager();
					contained = (null!=CacheManager.instance.entries.get(book.vendorId+book.userId)
							&& CacheManager.instance.entries.get(book.vendorId+book.userId).detail.category.equals("library"))
							&& !book.isNew;
				}
				if (!contained) {
					if (hideUndownloaded ? book.isNew : false) {
						contained = true;
					} else {
						contained = false;
					}
				}
			}
			toRemove |= !contained;
			/* Section: Books/Magazines/Others */
			contained = false;
			// Section three: Book and Magazine pass on their own switch, and any other type passes
			// when showOthers is set.
			contained = (showBooks && book.getMediaType() == LibraryBook.MediaType2.Book)
				|| (showMagazines && book.getMediaType() == LibraryBook.MediaType2.Magazine)
				|| (showOthers && book.getMediaType() != LibraryBook.MediaType2.Book && book.getMediaType() != LibraryBook.MediaType2.Magazine)
				;
			toRemove |= !contained;
			/* Section: Fully/Partially Read */
			contained = false;
			// Section four: with hideFullyRead set, progress of exactly 100 passes; with
			// hidePartiallyRead set, any other value passes, including -1 for a book with no
			// scores.
			contained = (hideFullyRead && readingProgress(book)==100.0f)
					|| (hidePartiallyRead && readingProgress(book)!=100.0f)
					;
			toRemove |= !contained;

			if (toRemove) toRemoves.add(book);
		}
		// Removing inside the for-each above would throw ConcurrentModificationException, so
		// removal waits until the scan ends.
		for (Object item : toRemoves)
			books.remove(item);
	}
	
	/**
	 * The key "application/epub+zip" gives the EPUB value and every other key overwrites the PDF
	 * value, so with several non-EPUB keys the last one iterated wins.
	 */
	private static float readingProgress(LibraryBook book) {
		float epubProgress = -1;
		float pdfProgress = -1;
		HashMap<String, Float> scores = book.getScores();
		for (String key : scores.keySet()) {
			if (key.equals("application/epub+zip")) epubProgress = scores.get(key);
			else pdfProgress = scores.get(key);
		}
		// Both present: 100 if either is 100, else their mean, so 40 and 60 give 50; otherwise the
		// one present, or -1 for an empty map.
		if (epubProgress!=-1&&pdfProgress!=-1)
			if (epubProgress==100||pdfProgress==100) return 100;
			else return (epubProgress+pdfProgress)/2;
		else if (epubProgress!=-1) return epubProgress;
		else return pdfProgress;
	}
}
