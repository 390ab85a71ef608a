/*
 * Shows the cabinet's books in a grid over a tiled shelf background and keeps on-screen cells in
 * step with book events. The adapter holds the records; the filter, search and select-all setters
 * change its fields and reload it, while the selected, pair, task-update and removed callbacks
 * refresh only the visible cells by posting runnables. canLoadMore guards paging: onScroll clears
 * it before starting a ScrollLoadTask, and that task's onPostExecute or a posted
 * ResetSelectionRunnable sets it again.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

public class CabinetGridView extends GridView implements BookSelectionListener,
		AbsListView.OnScrollListener, TaskListener {
	public BookListFilter adapter;
	AbstractCabinet cabinet;
	private Bitmap background;
	private boolean busy = false;
	/** 是否需要更新狀態 */
	boolean needsRefresh = false;
	Context context;
	private String bookFilter = "";
	boolean canLoadMore = true;
	public int selectedPosition = 0;
	private int columnCount;
	private String category = "";
	private final float tileSpacing;
	private String filterType;
	private ArrayList items;

	public CabinetGridView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.context = context;
		this.adapter = new BookListFilter(context);
		this.adapter.portrait = true;
		this.setAdapter(adapter);
		this.tileSpacing = context.getResources().getDimension(
				R.dimen.listed_book_height);
		this.setSelector(R.drawable.my_cabinet_grid_view_selector);
		this.setNumColumns(Integer.valueOf(context
				.getString(R.string.grid_cols_portrait)));
		this.setOnItemClickListener(new CabinetItemClickListener(this));
		this.setOnScrollListener(this);
		this.items = new ArrayList();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.needsRefresh) {
			needsRefresh = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Child cells are drawn after onDraw, so the tiles drawn here still end up behind the
		// books.
		super.onDraw(canvas);
		// Tile the shelf background from the first row's top downward.
		int par = 0;
		if (this.getChildCount() > 0) {
			// Starting at the first child's top, negative when a row is partly scrolled off, makes
			// the shelves move with the rows; top -40, tile 200 and height 700 draw at -40, 160,
			// 360 and 560.
			par = this.getChildAt(0).getTop();
		}
		// background is loaded only by setPortraitMode and setLandscapeMode, so one of them must
		// run before the first draw.
		int bmw = background.getWidth();
		int bmh = background.getHeight();
		int p = getWidth(), h = getHeight();
		while (par < h) {
			try {
				canvas.drawBitmap(background, new Rect(0, 0, bmw, bmh),
						new RectF(0, par, p, par + tileSpacing), null);
				par += tileSpacing;
			} catch (Exception ex) {
				break;
			}
		}
	}

	public final void onDrawBase(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setUserLibrary(BookRecord userLibrary) {
		this.adapter.userLibrary = userLibrary;
	}

	public void setAbstractCabinet(AbstractCabinet cabco) {
		this.cabinet = cabco;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
		BookListFilter fil = this.adapter;
		fil.headerText = filterType;

		// Clears at most one include or filter flag, chosen by matching a string resource; the all
		// tag and unknown tags change nothing, and flags cleared by earlier calls are not set back
		// here.
		if (!filterType.equals(fil.context2.getString(R.string.folder_tag_all))) {
			if (filterType.equals(fil.context2
					.getString(R.string.folder_label_book_only)))
				fil.includeMagazines = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_magazines)))
				fil.includeBooks = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_others)))
				fil.includeOthers = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_new)))
				fil.filterNew = false;
			else if (filterType.equals(fil.context2.getString(R.string.protect)))
				fil.filterPhej = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_remove)))
				fil.includeUnused = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_book_only)))
				fil.includeNotPhej = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_buy)))
				fil.filterBookstore = false;
			else if (filterType.equals(fil.context2.getString(R.string.origin)))
				fil.filterLibrary = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.complete)))
				fil.includeFullProgress = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.folder_tag_incomplete)))
				fil.includePartialProgress = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.download_complete)))
				fil.includeComplete = false;
			else if (filterType.equals(fil.context2
					.getString(R.string.download_incomplete)))
				fil.includeIncomplete = false;
		}
	}

	public void setFilterFree(boolean filterFree) {
		this.adapter.filterNew = filterFree;
	}

	@Override
	public void setBookFilter(String filter, String serverName, boolean toTop) {
		// Paging stays off during the rebuild; the ResetSelectionRunnable posted 200 ms later
		// turns it back on and selects the first item when toTop is set.
		this.canLoadMore = false;
		this.adapter.reloadBooks(filter, serverName);
		this.adapter.notifyDataSetChanged();
		// Kept as the filter handed to every later ScrollLoadTask.
		this.bookFilter = serverName;
		this
				.postDelayed(new ResetSelectionRunnable(this, toTop),
						200L);
	}

	public void setEditMode(boolean editMode) {
	}

	public void setFilterString(String key) {
		BookListAdapter adp = this.adapter;
		adp.searchString = key;

		adp.reloadBooks(adp.filterType, null);
		this.adapter.notifyDataSetChanged();

		this.needsRefresh = true;
	}

	public void setSelectAll(boolean selectAll) {
		BookListAdapter adp = this.adapter;
		// Select-all fills selectedBooks with the repository's list for the current filterType,
		// branching as loadPage does but with no page or limit; deselect just empties it.
		if (selectAll) {
			adp.selectedBooks.clear();
			if (adp.filterType.equals(adp.context
					.getString(R.string.folder_label_single))) {
				adp.selectedBooks = adp.repository.getBookSerialIds(
						adp.userLibrary, adp.searchString);
			} else {
				if (adp.filterType.equals(adp.context
						.getString(R.string.folder_label_book_list)))
					adp.selectedBooks = adp.repository.getBookList(
							adp.userLibrary, adp.searchString);
				else if (adp.filterType.equals(adp.context
						.getString(R.string.folder_filter_all))) {
					adp.selectedBooks = adp.repository.getBookListByCategory(
							adp.userLibrary, "", adp.searchString);
				} else {
					adp.selectedBooks = adp.repository.getBookListByCategory(
							adp.userLibrary, adp.filterType, adp.searchString);
				}
			}
		} else {
			adp.selectedBooks.clear();
		}
		adapter.notifyDataSetChanged();
		this.needsRefresh = true;
	}

	public void setPortraitMode() {
		loadPortraitBackground();
		adapter.portrait = true;
		this.columnCount = Integer.valueOf(context.getString(
				R.string.grid_cols_portrait));
		adapter.pageSize = this.columnCount;
		this.setNumColumns(columnCount);
	}

	public void loadPortraitBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		this.background = BitmapFactory.decodeResource(getResources(),
				R.drawable.desk_bg, options);
	}

	public void setLandscapeMode() {
		loadLandscapeBackground();
		adapter.portrait = false;
		this.columnCount = Integer.valueOf(context.getString(
				R.string.grid_cols_land));
		adapter.pageSize = this.columnCount;
		this.setNumColumns(columnCount);
	}

	public void loadLandscapeBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		this.background = BitmapFactory.decodeResource(getResources(),
				R.drawable.desk_bg, options);
	}

	@Override
	public final void onBookSelected(LibraryBook book) {
		if ((book.vendorId + book.userId).equals(context.getString(
				R.string.folder_label_special)
				+ context.getString(R.string.special_books_phej)))
			try {
				book.isNew = true;
			} catch (Exception e) {
				throw e;
			}
		// The adapter record is replaced first so cells bound later read the new book; only
		// visible cells with a matching title are refreshed, each through a posted
		// ChildBookRefresher.
		adapter.replaceBook(book);
		int position = 0;
		while (position < this.getChildCount()) {
			CabinetBookView cView = (CabinetBookView) this.getChildAt(position);
			if (cView.book.title.equals(book.title)) {
				this.post(new ChildBookRefresher(this, cView, book));
			}
			position++;
		}
	}

	@Override
	public final void onPair(StringPair pair) {
		int position = 0;
		while (position < this.getChildCount()) {
			CabinetBookView cView = (CabinetBookView) this.getChildAt(position);
			// pair.second is matched against the title; each matching visible cell reloads its
			// cover from the cache on the UI thread.
			if (cView.book.title.equals(pair.second)) {
				this.post(new CachedCoverRunnable(this, cView));
			}
			position++;
		}
	}

	@Override
	public final void onTaskUpdate(DownloadRequest req) {
		try {
			LibraryBook book = req.book;
			if ((book.vendorId + book.userId).equals(context.getString(
					R.string.folder_label_special)
					+ context.getString(R.string.special_books_phej)))
				try {
					book.isNew = true;
				} catch (Exception e) {
					throw e;
				}
			// true only when the token equals the EPUB media type; a null token gives false.
			book.returned = req.token != null
					&& req.token.equals("application/epub+zip");
			onBookSelected(book);
			return;
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (totalItemCount + 1 < 0) && canLoadMore
				&& (visibleItemCount != 0)) {
			// Cleared before the task starts so later scroll callbacks start no second task until
			// onPostExecute sets it again.
			canLoadMore = false;

			// From API 11 on, execute runs tasks one at a time on a single thread, so the thread
			// pool keeps this load from waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT < 11) {
				ScrollLoadTask task = new ScrollLoadTask(totalItemCount,
						bookFilter);
				task.execute();
			} else {
				ScrollLoadTask task = new ScrollLoadTask(totalItemCount,
						bookFilter);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onBookRemoved(LibraryBook book) {
		int position = 0;
		while (position < this.getChildCount()) {
			CabinetBookView cView = (CabinetBookView) this.getChildAt(position);
			if (cView.book.title.equals(book.title)) {
				// Visible cells of the removed book fall back to the shared default cover; their
				// other fields stay as they are.
				cView.setImage(adapter.defaultCover);
			}
			position++;
		}
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSelectedTag(String selectedTag) {
		this.adapter.searchText = selectedTag;
	}

	/**
	 * Loads one more page off the UI thread: doInBackground fetches into pendingBooks and flushes
	 * it into books under the books lock, then onPostExecute on the UI thread notifies the grid
	 * and re-enables paging. page is the item count at the moment onScroll started it.
	 */
	public final class ScrollLoadTask extends AsyncTask {
		private int page;
		private String filter;
		private CabinetGridView owner = CabinetGridView.this;

		@Override
		protected final void onPreExecute() {
			AbstractCabinet cabco = ((CabinetGridView) this.owner).cabinet;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			this.owner.adapter.loadPage(this.page, this.filter);
			this.owner.adapter.flushPending();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			AbstractCabinet cabco = ((CabinetGridView) this.owner).cabinet;
			this.owner.adapter.notifyDataSetChanged();
			this.owner.canLoadMore = true;
		}

		public ScrollLoadTask(int page, String filter) {
			this.page = page;
			this.filter = filter;
		}
	}
}
