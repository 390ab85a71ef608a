/*
 * Supplies CoverView items to a gallery from a list of LibraryBook objects built from every
 * CacheManager entry. loadBooks and replaceBook change that list under a lock on it, and getView
 * reads it by position modulo its size, so a count of Integer.MAX_VALUE lets the gallery wrap
 * endlessly once covers overflow the screen. Each view gets its cached cover or a placeholder, and
 * a header chosen from cache category, loan status, new flag or due date. The portrait flag picks
 * the item size for both counting and layout.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.Date;

import tw.edu.ncl.reader.R;

@SuppressWarnings("rawtypes")
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Raw list of LibraryBook; subclasses such as CabinetAdapter edit it after loadBooks.
	 */
	ArrayList books;
    private ArrayList pendingBooks;

    private ArrayList filteredBooks;
	private RecordStore queryHelper;

	public SearchAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(c);
		queryHelper = new RecordStore();

		books = new ArrayList();
        pendingBooks = new ArrayList();
        filteredBooks = new ArrayList();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4, halving the placeholder's memory.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		placeholderBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.book_non, options);
		portraitItemWidth = (int) c.getResources().getDimension(R.dimen.SearchTripletItemWidth);
		portraitItemHeight = (int) c.getResources().getDimension(R.dimen.SearchTripletItemHeight);
		landscapeItemWidth = (int) c.getResources().getDimension(R.dimen.SearchLandscapeTripletItemWidth);
		landscapeItemHeight = (int) c.getResources().getDimension(R.dimen.SearchLandscapeTripletItemHeight);
	}

	/**
	 * Replaces only the first book whose title equals inbook's title; a title with no match leaves
	 * the list unchanged.
	 */
	public final void replaceBook(final LibraryBook inbook) {
		synchronized (books) {
			int i = 0;
			for (final Object bookObj : books) {
				LibraryBook book = (LibraryBook) bookObj;
				if (book.title.equals(inbook.title)) {
					books.set(i, inbook);
					break;
				}
				++i;
			}
		}
	}

	private final static int pageSize = 15;
    private int cursor = 0;
    private int portraitItemWidth;
    private int portraitItemHeight;
    private int landscapeItemWidth;
    private int landscapeItemHeight;
    Bitmap placeholderBitmap;
    boolean portrait = true;

	/**
	 * Rebuilds the list from each cache entry in key order, querying that entry's books with
	 * sortKey.
	 */
	public void loadBooks(String sortBy, String category) {
		synchronized (books) {
			// Each load empties the list first, so books are never appended twice.
			books.clear();
			RecordStore queryHelper1 = new RecordStore();
			if (null == CacheManager.instance)
				CacheManager.instance = new CacheManager();
			for (String key : CacheManager.instance.entries.keySet()) {
				boolean isNew = false;
				if (null == ReaderSettings.instance)
					ReaderSettings.instance = new ReaderSettings();
				// The entry under the two joined resource strings is skipped unless autoFlip is
				// on, and when kept its books are flagged new.
				if (!ReaderSettings.instance.autoFlip && key.equals(context.getString(R.string.ServerCIOISH)+context.getString(R.string.SearchSpecial)))
					continue;
				if (key.equals(context.getString(R.string.ServerCIOISH)+context.getString(R.string.SearchSpecial))) isNew = true;
				BookRecord c1 = null;
				if (null == CacheManager.instance)
					CacheManager.instance = new CacheManager();
				c1 = CacheManager.instance.entries.get(key);
				ArrayList c = (ArrayList) queryHelper1.getBooksByCategoryFiltered(c1, "", "transDate", sortKey);

				for (final Object bookObj : c) {
					LibraryBook book = (LibraryBook) bookObj;
					try {
						book.isNew = isNew;
					} catch (Exception e) {
						throw e;
					}
					books.add(book);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The real count is returned only while all items fit: item width 200 on an 800 px display
		// gives 3 for three books (600 < 800) but Integer.MAX_VALUE for four; an empty list gives
		// 0.
		if (books==null) return 0;
		else if (portrait&&((books.size()*portraitItemWidth)<((Activity) context).getWindowManager().getDefaultDisplay().getWidth()))
			return books.size();
		else if (!portrait&&((books.size()*landscapeItemWidth)<((Activity) context).getWindowManager().getDefaultDisplay().getWidth()))
			return books.size();
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the book; getBook maps a position to its book.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverView cv;
		// With no books, a blank cover sized for the current orientation is returned.
		if (books.size()==0) {
			cv = new CoverView(context);
			cv.setLayoutParams(portrait ? new Gallery.LayoutParams(portraitItemWidth, portraitItemHeight) : new Gallery.LayoutParams(landscapeItemWidth, landscapeItemHeight));
			return cv;
		}
		// Positions wrap over the list, e.g. position 7 with 3 books shows index 1.
		LibraryBook book = (LibraryBook) books.get(position%books.size());
		Bitmap bitmap;
		if (convertView==null) {
			cv = new CoverView(context);
			bitmap = PdfPageRenderer.loadCachedBitmapFile(
					book.vendorId,
					AppConfig.getUserFolder(book.userId),
					book.serverKey);
			if (null==bitmap) bitmap = placeholderBitmap;
			cv.setImageBitmap(bitmap);
			cv.setImageViewToNormalColorFilter();
			cv.setBook(book);
		} else {
			cv = (CoverView) convertView;
			bitmap = PdfPageRenderer.loadCachedBitmapFile(
					book.vendorId,
					AppConfig.getUserFolder(book.userId),
					book.serverKey);
			if (null==bitmap) bitmap = placeholderBitmap;
			cv.setImageBitmap(bitmap);
			cv.setImageViewToNormalColorFilter();
			cv.setBook(book);
		}
		cv.refreshStatus();
		if (CacheManager.instance==null) CacheManager.instance = new CacheManager();
		// Header priority: bookstore entry (style 4), then expired, returned or removed loans
		// (style 2 with a label and progress), then new (style 3), then a due-date countdown
		// (style 1).
		if (null!=CacheManager.instance.entries.get(book.vendorId+book.userId)
				&& CacheManager.instance.entries.get(book.vendorId+book.userId).detail.category.equals("bookstore"))
			cv.setHeaderStyle(4, "");
		else if (book.status == LibraryBook.LoanStatus.EXPIRED) {
			cv.showProgress = true; 
			cv.setHeaderStyle(2, context.getString(R.string.CabinetItemExpire));
			cv.setStatusExpired();
		} else if (book.status == LibraryBook.LoanStatus.RETURNED) {
			cv.showProgress = true; 
			cv.setHeaderStyle(2, context.getString(R.string.CabinetItemReturned));
			cv.setStatusReturned();
		} else if (book.status == LibraryBook.LoanStatus.REMOVED) {
			cv.showProgress = true; 
			cv.setHeaderStyle(2, context.getString(R.string.CabinetItemRemoved));
			cv.setStatusRemoved();
		} else if (book.isNew) {
			cv.setHeaderStyle(3, null);
		} else if (!book.isNew && book.getDueDate() != null) {
			Date due = book.getDueDate();
			// On the first branch the due time moves to 23:59:59 of the due day and days is the
			// truncated count of whole days; on the other branch two days are added to the
			// truncated count.
			if (book.vendorId.equals("ntl-ebookftp") || "ncl".equals("rural")) due = new Date(due.getYear(), due.getMonth(), due.getDate(), 23, 59, 59);
			Date today = new Date();
			int days;
			if (book.vendorId.equals("ntl-ebookftp") || "ncl".equals("rural")) days = (int) ((due.getTime() - today.getTime()) / (24* 60 * 60 * 1000));
			else days = (int) ((due.getTime() - today.getTime()) / (24* 60 * 60 * 1000))+1+1;
			// E.g. on the first branch, a cover seen at 10:00 with a due time of 23:59:59 that day
			// is 13 h away, so days is 0 and the due-today label shows; on the other branch, 36 h
			// ahead gives 1+2 = 3.
			if (days != 0) cv.setHeaderStyle(1, context.getString(R.string.CabinetItemDueIn) + days + context.getString(R.string.CabinetItemDay));
			else cv.setHeaderStyle(1, context.getString(R.string.CabinetItemDueToday));
		}
		cv.setImageAlignBottom(false);
		cv.setLayoutParams(portrait ? new Gallery.LayoutParams(portraitItemWidth, portraitItemHeight) : new Gallery.LayoutParams(landscapeItemWidth, landscapeItemHeight));
		return cv;
	}

	/**
	 * Wraps the position the same way getView does, and returns null for an empty list.
	 */
	public final LibraryBook getBook(int trackerPosition) {
		if (books.size()==0) return null;
		return (LibraryBook) books.get(trackerPosition%books.size());
	}
	
	String searchText = "";
	String searchType = "";
	String sortKey = "";

	public void setFilterKeyword(String keyword) {
		this.searchType = keyword;
	}
}
