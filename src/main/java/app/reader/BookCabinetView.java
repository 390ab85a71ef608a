/*
 * Shows library books in a cover-flow gallery inside a relative layout, and keeps the gallery, its
 * CabinetAdapter and the owning AbstractCabinet in step. The two-argument constructor inflates the
 * layout and wires the adapter and a CabinetItemSelectedListener, which writes selectedIndex and
 * currentBook back here. setBookFilter loads books and reports the current one to the cabinet.
 * Updated and removed books are patched into visible cover views by matching titles.
 * setAbstractCabinet must be called before setBookFilter or any selection, since both notify it.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tw.edu.ncl.reader.R;

public class BookCabinetView extends RelativeLayout implements BookSelectionListener {

	LibraryBook currentBook;
	private String filterType;
	private Context context;
	CoverFlowGallery gallery;
	CabinetAdapter adapter;

	AbstractCabinet abstractCabinet;

	private int landscapeSpacing;

	private int portraitSpacing;

	boolean flipped = false;
	private boolean firstSelection = true;
	/**
	 * Gallery position of currentBook, written by the selection listener and used by setBookFilter
	 * to read the book again after a reload.
	 */
	int selectedIndex;
	private boolean selectable = true, portrait = true;
	private int orientation;
	private String category = "";

	public BookCabinetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BookCabinetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View galleryView = View.inflate(this.context, R.layout.my_cabinet_coverflow, null);
		addView(galleryView);

		// A third of each dimension is later applied negated in setOrientation so neighbouring
		// covers overlap; e.g. a 90px dimension gives -30px spacing.
		portraitSpacing = (int) context.getResources().getDimension(
				R.dimen.coverflow_spacing_portrait) / 3;
		landscapeSpacing = (int) context.getResources().getDimension(
				R.dimen.coverflow_spacing_landscape) / 3;

		gallery = (CoverFlowGallery) findViewById(R.id.cabinet);
		adapter = new CabinetAdapter(this.context);
		gallery.setAdapter(adapter);
		gallery.setAnimationDuration(300);
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new CabinetItemSelectedListener(
				this));
	}

	public BookCabinetView(Context context) {
		super(context);
		this.context = context;
	}

	public void setAbstractCabinet(AbstractCabinet c){
		this.abstractCabinet = c;
	}

	public void setFilterType(String type) {
		filterType = type;
		adapter.setFilterKeyword(type);
	}

	@Override
	public void setBookFilter(String category, String filter, boolean loadCover) {
		adapter.loadBooks(category, filter);
		// Only the first load centres the gallery; e.g. 9 books give index 9/2 = 4.
		if(  firstSelection){
				// start in the middle of the cover flow
				gallery.setSelection( adapter.getCount()/2 );
				selectedIndex = adapter.getCount()/2;
				firstSelection = false;
		}
		adapter.notifyDataSetChanged();
		// Reads the book at the kept index again, because the reload may have put a different book
		// there.
		currentBook = adapter.getBook(this.selectedIndex);
		abstractCabinet.notifyBookSelected(currentBook);
	}

	public void setEditMode(boolean editMode) {
	}

	/**
	 * Changes only the sort key and reloads with the adapter's stored search text and type, so the
	 * current search stays applied.
	 */
	public void setFilterString(String filter) {
		adapter.sortKey = filter;
		adapter.loadBooks(adapter.searchText, adapter.searchType);
		adapter.notifyDataSetChanged();
	}

	public void setSelectAll(boolean selectAll) {
	}

	public void setPortraitMode() {
	}

	public void setLandscapeMode() {
	}

	@Override
	public final void onBookSelected(LibraryBook book) {
		// Joins the vendor and user ids and compares the result with two joined string resources;
		// on a match the book's new flag is set before it reaches the adapter.
		if ((book.vendorId + book.userId).equals(context
				.getString(R.string.folder_label_special)
				+ context.getString(R.string.special_books_phej))) {
			try {
					book.isNew = true;
			} catch (Exception e) {
				throw e;
			}
		}

		// The adapter gets the updated book first, so covers created later show it too; the loop
		// below patches covers already on screen.
		adapter.replaceBook(book);
		// Every gallery child is cast to CoverView. Each one showing a book with this
		// book's title is given this book and refreshed.
		for (int i = 0; i <gallery.getChildCount(); i++) {
			CoverView coveredBook = (CoverView) gallery.getChildAt(i);
			if (coveredBook.book != null && coveredBook.book.title.equals(book.title)) {
				coveredBook.setBook(book);
				coveredBook.refreshStatus();
			}
		}

	}

	@Override
	public final void onPair(StringPair pair) {
	}

	@Override
	public final void onTaskUpdate(DownloadRequest request) {
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
		// 1 = portrait, 2 = landscape
		if(this.portrait){
			this.setOrientation(1);
		}else{
			this.setOrientation(2);
		}
	}

	/**
	 * Any value other than 1 is treated as landscape; notifyDataSetChanged makes existing covers
	 * rebind in the new mode.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (this.orientation == 1) {
			adapter.portrait = true;
			gallery.setSpacing(-portraitSpacing);
			gallery.setPortrait(true);
		} else {
			adapter.portrait = false;
			gallery.setSpacing(-landscapeSpacing);
			gallery.setPortrait(false);
		}
		adapter.notifyDataSetChanged();

	}

	public void setFlip(boolean flip) {
		this.flipped = flip;
	}

	@Override
	public final void onBookRemoved(LibraryBook book) {

		for (int i = 0; i < this.gallery.getChildCount(); i++) {
				CoverView bookProgressView = (CoverView) this.gallery.getChildAt(i);
				if(bookProgressView.book.title.equals(book.title)){
					bookProgressView.setImageBitmap(adapter.placeholderBitmap);
				}
		}
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
