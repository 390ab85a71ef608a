/*
 * Supplies the cabinet grid with LibraryBook records and turns each record into a CabinetBookView
 * cell. The books list is the shared state: reloadBooks rebuilds it from the CacheManager folders,
 * replaceBook swaps one entry by title, and flushPending appends what the last loadPage fetched,
 * each while holding the lock on books. loadPage only fills pendingBooks, so flushPending must
 * follow it before new rows appear. bindView reads a record by position and picks the cell's
 * cover, texts and status header.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tw.edu.ncl.reader.R;

public class BookListAdapter extends BaseAdapter {
	BookRecord userLibrary;
	private boolean showAll = false;
	/**
	 * Multiplier for the loadPage row limit of pageSize * 15; set in the constructor and
	 * overwritten with the column count by CabinetGridView when the orientation is set.
	 */
	int pageSize = 0;
	String filterType = "";
	String searchString = "";
	RecordStore repository;
	ArrayList selectedBooks;
	ArrayList pendingBooks;
	Context context;
	ArrayList books;
	Bitmap defaultCover;
	private Bitmap warningIcon;
	boolean portrait = true;
	private int itemSpacing;
	private final int defaultPageSize = 15;
	private LayoutInflater inflater;
	private TextView titleView;
	private TextView subtitleView;

	public BookListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.repository = new RecordStore();
		this.selectedBooks = new ArrayList();
		this.pendingBooks = new ArrayList();
		this.books = new ArrayList();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		this.defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_non, options);
		this.warningIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.exclamation, options);
		// pageSize starts as the product of the two column counts; with 3 portrait and 5 landscape
		// columns it becomes 15.
		this.pageSize = Integer.valueOf(context.getString(R.string.grid_cols_portrait));
		this.pageSize *= Integer.valueOf(context.getString(R.string.grid_cols_land));
		this.itemSpacing = (int) context.getResources().getDimension(R.dimen.listed_book_height);
	}

	/**
	 * Replaces the first entry whose title equals book.title; with no match nothing changes, and
	 * later entries with the same title keep their old record.
	 */
	public final void replaceBook(LibraryBook book) {
		synchronized (this.books) {
			int position = 0;
			Iterator iter = this.books.iterator();
			while (iter.hasNext()) {
				LibraryBook item = (LibraryBook) iter.next();
				if (item.title.equals(book.title)) {
					this.books.set(position, book);
					break;
				}
				position++;
			}
		}
	}

	/**
	 * Rebuilds books from every folder in the shared CacheManager, filtered by searchString and
	 * ordered by transDate and then createDate, newest first. statusQualifier and containerId are
	 * not read.
	 */
	public void reloadBooks(String statusQualifier, String containerId) {
		synchronized (this.books) {
			this.books.clear();
			RecordStore repo = new RecordStore();
			List phejBooks = null;
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			Iterator iter = CacheManager.instance.entries.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (ReaderSettings.instance == null) {
					ReaderSettings.instance = new ReaderSettings();
				}
				// With autoFlip off the special folder is skipped, so none of its books appear;
				// with it on, its list is held back below.
				if (!ReaderSettings.instance.autoFlip && key.equals(context.getString(R.string.folder_label_special) + context.getString(R.string.special_books_phej))) {
					continue;
				}
				if (CacheManager.instance == null) {
					CacheManager.instance = new CacheManager();
				}
				BookRecord allBooks = CacheManager.instance.entries.get(key);
				List bookList = repo.getBooksByCategoryFiltered(allBooks, "", "transDate desc, createDate desc", searchString, new int[] {});
				// The special folder's list is kept aside instead of appended, so its books come
				// after every other folder whatever the key order.
				if (key.equals(context.getString(R.string.folder_label_special) + context.getString(R.string.special_books_phej))) {
					phejBooks = bookList;
				} else {
					Iterator bi = bookList.iterator();
					while (bi.hasNext()) {
						LibraryBook b = (LibraryBook) bi.next();
						this.books.add(b);
					}
				}
			}
			// The special collection is always appended after the other folders.
			if (phejBooks != null) {
				Iterator pi = phejBooks.iterator();
				while (pi.hasNext()) {
					LibraryBook b = (LibraryBook) pi.next();
					try {
						// Each special book is flagged isNew, so bindView gives it header style 3
						// unless its status is expired, returned or removed.
						b.isNew = true;
					} catch (Exception e) {
						throw e;
					}
					this.books.add(b);
				}
			}
		}
	}

	/**
	 * Fetches one page into pendingBooks by filterType without touching books: the single and
	 * book-list labels have their own queries, the all label queries an empty category, and any
	 * other value, including the initial empty string, is used as the category.
	 */
	public void loadPage(int page, String filter) {
		if (filterType.equals(context.getString(R.string.folder_label_single))) {
			// Example: three portrait columns give pageSize 3 and a limit of 45 rows.
			pendingBooks = repository.getBooksByStatus(userLibrary, filter, searchString, new int[] { page, pageSize * 15 });
			return;
		}
		if (filterType.equals(context.getString(R.string.folder_label_book_list))) {
			pendingBooks = repository.getBookListFiltered(userLibrary, filter, searchString, page, pageSize * 15);
			return;
		}
		if (filterType.equals(context.getString(R.string.folder_filter_all))) {
			pendingBooks = repository.getBooksByCategoryFiltered(userLibrary, "", filter, searchString, new int[] { page, pageSize * 15 });
			return;
		}
		pendingBooks = repository.getBooksByCategoryFiltered(userLibrary, filterType, filter, searchString, new int[] { page, pageSize * 15 });
	}

	/**
	 * Moves the pending rows into books under the books lock and empties pendingBooks, so a second
	 * call after one loadPage adds nothing.
	 */
	public final void flushPending() {
		synchronized (this.books) {
			Iterator iterator = pendingBooks.iterator();
			while (iterator.hasNext()) {
				LibraryBook book = (LibraryBook) iterator.next();
				books.add(book);
			}
			pendingBooks.clear();
		}
	}

	@Override
	public int getCount() {
		if (books == null)
			return 0;
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record; code needing the book reads the cell's book
		// field, as CabinetItemClickListener does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView);
		return view;
	}

	private View bindView(int position, View convertView) {
		View view = convertView;
		if (view == null) {
			view = new CabinetBookView(context);
		}
		this.titleView = ((TextView) view.findViewById(R.id.cabinet_view_title_tv));
		this.subtitleView = ((TextView) view.findViewById(R.id.cabinet_view_subtitle_tv));
		this.titleView.setText("");
		this.subtitleView.setText("");

		int testCoverWidth = 0;
		if (portrait)
			testCoverWidth = (int)context.getResources().getDimension(R.dimen.book_cover_width);
		else
			testCoverWidth = (int)context.getResources().getDimension(R.dimen.book_cover_width_landscape);
		// Width follows the portrait flag and height is itemSpacing, the same listed_book_height
		// the grid uses for its shelf tiles.
		view.setLayoutParams(new AbsListView.LayoutParams(testCoverWidth, this.itemSpacing));

		synchronized (CabinetBookView.class) {
			LibraryBook book = (LibraryBook) this.books.get(position);
			CabinetBookView cView = (CabinetBookView) view;
			cView.setPosition(position);
			// The cover comes from the cached bitmap for vendor, user folder and server key; when
			// none is cached the shared defaultCover is shown.
			Bitmap coverImage = PdfPageRenderer.loadCachedBitmapFile(book.vendorId, AppConfig.getUserFolder(book.userId), book.serverKey);
			if (coverImage != null)
				cView.setImage(coverImage);
			else
				cView.setImage(this.defaultCover);
			cView.setImageViewToNormalColorFilter();
			cView.setVendorID(book.vendorId);
			cView.setUserID(book.userId);
			cView.setBookID(book.serverKey);
			cView.setBookSerialID(book.title);
			cView.setBook(book);
			cView.updateStatus();
			this.titleView.setText(book.coverUrl);
			this.subtitleView.setText(book.authorName);
			if (book.isTrial())
				((CabinetBookView) view).coverView.setShowNewFile(true);
			else
				((CabinetBookView) view).coverView.setShowNewFile(false);
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			CacheManager index = CacheManager.instance;
			String ref = book.vendorId + book.userId;
			index.entries.get(ref);
			String category;
			// Status comes first: expired, returned or removed gets style 2 with its tag even for
			// a new book, then new books get style 3, dated books a due countdown in style 1, and
			// the rest style 4 with empty text.
			if (book.status == LibraryBook.LoanStatus.EXPIRED) {
				((CabinetBookView) cView).coverView.showProgress = true;
				cView.applyHeaderStyle(2, context.getString(R.string.book_tag_overdue));
				((CabinetBookView) cView).setStatusExpired();
			} else if (book.status == LibraryBook.LoanStatus.RETURNED) {
				((CabinetBookView) cView).coverView.showProgress = true;
				cView.applyHeaderStyle(2, context.getString(R.string.book_tag_returned));
				((CabinetBookView) cView).setStatusReturned();
			} else if (book.status == LibraryBook.LoanStatus.REMOVED) {
				((CabinetBookView) cView).coverView.showProgress = true;
				cView.applyHeaderStyle(2, context.getString(R.string.book_tag_removed));
				((CabinetBookView) cView).setStatusRemoved();
			} else if (book.isNew) {
				cView.applyHeaderStyle(3, null);
			} else if (!book.isNew && book.getDueDate() != null) {
				// Days left until the end of the due date.
				Date dueRem = book.getDueDate();
				// The due moment is moved to 23:59:59 local time on the due day, so a book due
				// today still has time left until midnight.
				Date dueRemTime = new Date(dueRem.getYear(), dueRem.getMonth(), dueRem.getDate(), 23, 59, 59);
				Date now = new Date();
				long remainder = dueRemTime.getTime() - now.getTime();
				// Integer division truncates toward zero; due tomorrow and checked today at 10:00
				// leaves about 1 day 14 hours, giving 1.
				int dueRemainingDays = (int) (remainder / 86400000);
				if (dueRemainingDays != 0) {
					// These two vendor ids show the truncated count; every other vendor gets one
					// added, so the example above reads 2.
					if (book.vendorId.equals("ntl-ebookftp") || "ncl".equals("rural") || book.vendorId.equals("ncl-eps")) {
						//Do nothing.
					}
					else
						dueRemainingDays = dueRemainingDays + 1;
					category = context.getString(R.string.book_prompt_due) + dueRemainingDays
							+ context.getString(R.string.book_prompt_due_2);
					cView.applyHeaderStyle(1, category);
				} else {
					// Less than one full day left, as for a book due today, gives 0 and shows the
					// zero-day prompt instead of a number.
					category = context.getString(R.string.book_prompt_due_0);
					cView.applyHeaderStyle(1, category);
				}
			} else {
				category = "";
				cView.applyHeaderStyle(4, category);
			}
		}
		return view;
	}
}
