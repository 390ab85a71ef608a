package activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import app.reader.Action;
import app.reader.AppConfig;
import app.reader.BookActionHandler;
import app.reader.BookActionPanel;
import app.reader.BookCabinetView;
import app.reader.CabinetBookView;
import app.reader.BookItemView;
import app.reader.AbstractBookItemView;
import app.reader.BookPreviewPanel;
import app.reader.BookRecord;
import app.reader.BookSnapshot;
import app.reader.BookStatsView;
import app.reader.BookTagDao;
import app.reader.CabinetGridView;
import app.reader.BookDao;
import app.reader.BookEventHandler;
import app.reader.BookUtils;
import app.reader.BuyBookCloseClickListener;
import app.reader.CacheManager;
import app.reader.LibraryClearImageClickListener;
import app.reader.CoverHideClickListener;
import app.reader.DeviceInfoTask;
import app.reader.CategoryCallback;
import app.reader.CodeKind;
import app.reader.DevicePopup;
import app.reader.DownloadManager;
import app.reader.EpubBook;
import app.reader.FilterDialog;
import app.reader.InitTask;
import app.reader.LendCountRuleDialog;
import app.reader.LibraryBook;
import app.reader.LibraryCallbacks;
import app.reader.LibraryFlipClickListener;
import app.reader.LibraryHandler;
import app.reader.LibraryPanel;
import app.reader.LibraryRefreshCallback;
import app.reader.LibrarySearchView;
import app.reader.BuyBookUrlCallback;
import app.reader.LoginResult;
import app.reader.LoginTask;
import app.reader.MarqueeDao;
import app.reader.MarqueeTextView;
import app.reader.MediaListParser;
import app.reader.ReadingProgress;
import app.reader.ReaderFactory;
import app.reader.RecordStore;
import app.reader.SqlRecordStore;
import app.reader.SwipeMenuLayout;
import app.reader.ShelfRefreshTask;
import app.reader.TagChangeListener;
import app.reader.TagDisplayWindow;
import app.reader.TagInsertWindow;
import app.reader.TagPopupDismissListener;
import app.reader.XmlFeedHandler;
import app.reader.BookFeedLoadTask;
import core.LibraryMenuDialog;

import tw.edu.ncl.reader.R;

/**
 * 書櫃主畫面：書架格狀與封面流、篩選、標籤、選單與側邊欄
 */
public class LibraryActivity extends BookActionHandler {
	public static int branchCounter;
	public static int branchState;
	private static boolean loadingBooks;

	public SwipeMenuLayout swipeMenu;
	public BookPreviewPanel guidePanel;
	public ViewGroup rootLayout;
	public BookShelf bookShelf = new BookShelf();
	public ViewFlipper flipper;
	public WebView policyWebView;
	public String filterString;
	public CabinetGridView listAdapter;

	private CabinetGridView shelfGrid;
	private BookCabinetView coverFlow;
	private CategoryCallback catalogue;
	private MarqueeTextView marquee;
	private LibrarySearchView searchView;
	private View overlay;
	private ImageView coverView;
	private ImageView clearImage;
	private View progressView;
	private TextView statusView;
	private WebView storeWebView;
	private View storeLayout;
	private Button tagButton;

	private LibraryHandler handler;
	private LibraryCallbacks callbacks;
	private ShelfRefreshTask syncTask;
	private FilterDialog filterDialog;
	private TagDisplayWindow tagWindow;
	private LibraryMenuDialog menuDialog;
	private LibraryPanel panel;
	private BookInfoDialog bookInfoDialog;
	private LoginTask bookItem;
	private ReadingProgress currentBook;
	private AbstractBookItemView currentLibrary;
	private ArrayList<BookRecord> libraryEntries = new ArrayList<BookRecord>();
	private boolean[] checkedCategories;
	private String pendingServerKey;
	private String pendingAction;
	private String pendingFilter;
	private String filterPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);

		rootLayout = (ViewGroup) findViewById(R.id.library_root);
		swipeMenu = (SwipeMenuLayout) findViewById(R.id.library_swipe_menu);
		flipper = (ViewFlipper) findViewById(R.id.library_flipper);
		overlay = findViewById(R.id.library_overlay);
		coverView = (ImageView) findViewById(R.id.library_cover_view);
		clearImage = (ImageView) findViewById(R.id.library_clear_image);
		progressView = findViewById(R.id.library_progress);
		statusView = (TextView) findViewById(R.id.library_status);
		storeWebView = (WebView) findViewById(R.id.library_store_web_view);
		storeLayout = findViewById(R.id.library_store_layout);
		coverView.setOnClickListener(new CoverHideClickListener(this));
		clearImage.setOnClickListener(new LibraryClearImageClickListener(this));
		findViewById(R.id.library_buy_book_close).setOnClickListener(new BuyBookCloseClickListener(this));
		marquee = (MarqueeTextView) findViewById(R.id.library_marquee);
		searchView = (LibrarySearchView) findViewById(R.id.library_search_view);
		shelfGrid = (CabinetGridView) findViewById(R.id.library_shelf_grid);
		coverFlow = (BookCabinetView) findViewById(R.id.library_cover_flow);
		tagButton = (Button) findViewById(R.id.library_tag_btn);
		listAdapter = shelfGrid;

		handler = new LibraryHandler(this);
		searchView.setHandler(handler);
		catalogue = (CategoryCallback) findViewById(R.id.library_cabinet_grid);
		catalogue.setHandler(handler);
		catalogue.setAbstractHDCombinationActivity(this);
		getAdapter().setAbstractHDCombinationActivity(this);
		catalogue.setLibraryCabinetCategorySearchBar((RelativeLayout) findViewById(R.id.library_cabinet_search_bar));
		catalogue.setLoadingTopLayout(findViewById(R.id.library_cabinet_loading_top));
		catalogue.setLoadingBtmLayout(findViewById(R.id.library_cabinet_loading_bottom));
		catalogue.setOrientation(getResources().getConfiguration().orientation);
		findViewById(R.id.library_cabinet_lend_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LendCountRuleDialog dialog = new LendCountRuleDialog(LibraryActivity.this, currentBook);
				dialog.activity = LibraryActivity.this;
				dialog.show();
			}
		});
		callbacks = new LibraryCallbacks(this, this);
		shelfGrid.setAbstractCabinet(callbacks);
		coverFlow.setAbstractCabinet(callbacks);
		BookActionPanel results = (BookActionPanel) callbacks.getResultsView();
		for (View button : new View[] { results.getDownloadEpubButton(), results.getDownloadHejButton(), results.getReadEpubButton(),
				results.getReadHejButton(), results.getReturnBookButton(), results.getDeleteButton() }) {
			button.setOnClickListener(callbacks);
		}
		DownloadManager.getInstance().addListener(shelfGrid);
		DownloadManager.getInstance().addListener(results);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			shelfGrid.setLandscapeMode();
			coverFlow.setPortrait(false);
		} else {
			shelfGrid.setPortraitMode();
			coverFlow.setPortrait(true);
		}

		filterDialog = new FilterDialog(this);
		checkedCategories = new boolean[filterDialog.filterList.getAdapter().getCount()];
		for (int i = 0; i < checkedCategories.length; i++) {
			checkedCategories[i] = true;
		}
		filterDialog.filterList.setActivity(this);
		filterDialog.filterList.setCheckedValueArray(checkedCategories);
		findViewById(R.id.library_filter_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.show();
			}
		});

		tagWindow = new TagDisplayWindow(this);
		tagWindow.listener = new TagChangeListener(this, tagButton);
		tagWindow.setOnDismissListener(new TagPopupDismissListener(this, tagWindow, tagButton));
		tagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagWindow.adapter.refresh();
				tagWindow.showAsDropDown(v);
			}
		});

		menuDialog = new LibraryMenuDialog(this);
		findViewById(R.id.library_menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog.show();
			}
		});
		panel = new LibraryPanel(this, (ListView) findViewById(R.id.library_panel_list),
				findViewById(R.id.library_setting_btn));
		findViewById(R.id.library_switch_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchShelfView();
			}
		});
		findViewById(R.id.library_reload_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSync();
			}
		});
		shelfGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				editTags(((CabinetBookView) view).book, view);
				return true;
			}
		});
		bookInfoDialog = new BookInfoDialog();

		Intent intent = getIntent();
		pendingAction = intent.getStringExtra("action");
		pendingServerKey = intent.getStringExtra("serverKey");

		loadAccounts();
		showShelf();
		startSync();
		updateLibraries();
	}

	/** 向服務取得 lastLibraryUpdateTime.txt 所記時間後的圖書館清單，存入本機並記下此次時間 */
	private void updateLibraries() {
		new AsyncTask<Void, Void, ArrayList>() {
			@Override
			protected ArrayList doInBackground(Void... params) {
				File stamp = new File(AppConfig.getDataDirectory() + "/lastLibraryUpdateTime.txt");
				try {
					String since = "0";
					if (stamp.exists()) {
						BufferedReader reader = new BufferedReader(new FileReader(stamp));
						try {
							since = reader.readLine();
						} finally {
							reader.close();
						}
					}
					InputStream stream = ReaderFactory.createReader(CodeKind.MODE_ONE).post(AppConfig.baseUrl + "libraries",
							"<?xml version=\"1.0\" encoding=\"utf-8\"?><body><since>" + since + "</since></body>");
					XmlFeedHandler feed = new XmlFeedHandler(LibraryActivity.this, null);
					try {
						SAXParserFactory.newInstance().newSAXParser().parse(stream, feed);
					} finally {
						stream.close();
					}
					new BookDao().savePages(feed.items);
					FileWriter writer = new FileWriter(stamp);
					try {
						writer.write(String.valueOf(System.currentTimeMillis()));
					} finally {
						writer.close();
					}
					return feed.items;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList items) {
				new LibraryRefreshCallback(LibraryActivity.this).onComplete();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadAccounts() {
		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}
		CacheManager.instance.addAll(new SqlRecordStore().getAllRecords());
	}

	private void showShelf() {
		loadingBooks = true;
		shelfGrid.setBookFilter(null, null, true);
		coverFlow.setBookFilter(null, null, false);
		loadingBooks = false;
		showNews();
	}

	/** 跑馬燈顯示書櫃帳號的圖書館存下的消息，並向服務取最新的 */
	private void showNews() {
		Iterator<BookRecord> accounts = CacheManager.instance.entries.values().iterator();
		if (accounts.hasNext()) {
			final BookRecord account = accounts.next();
			bookShelf.currentBook.bookPath = account.detail.path;
			marquee.setVendorId(account.detail.path);
			marquee.setMarqueeList(new MarqueeDao().findByVendor(account.detail.path));
			InitTask news = new InitTask(account.detail);
			news.listeners.add(new Action() {
				@Override
				public void execute() {
					marquee.setMarqueeList(new MarqueeDao().findByVendor(account.detail.path));
				}
			});
			news.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** 前一次重新整理還在進行時，等它結束後再開始 */
	private void startSync() {
		if (progressView.getAnimation() != null) {
			syncTask.listeners.add(new Action() {
				@Override
				public void execute() {
					startSync();
				}
			});
			return;
		}
		ShelfRefreshTask task = syncTask = new ShelfRefreshTask(this);
		task.listeners.add(new MediaListParser(this, task));
		task.listeners.add(new Action() {
			@Override
			public void execute() {
				showNews();
			}
		});
		Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		progressView.startAnimation(rotate);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void editTags(final LibraryBook book, View anchor) {
		TagInsertWindow window = new TagInsertWindow(this, book);
		window.setFocusable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BookTagDao dao = new BookTagDao();
				BookSnapshot snapshot = new BookSnapshot(book);
				if (!dao.insert(snapshot)) {
					dao.updateBySerialId(snapshot);
				}
				new RecordStore().saveBook(book);
				tagWindow.adapter.refresh();
			}
		});
		window.showAsDropDown(anchor);
	}

	private void switchShelfView() {
		if (shelfGrid.getVisibility() == View.VISIBLE) {
			shelfGrid.setVisibility(View.GONE);
			coverFlow.setVisibility(View.VISIBLE);
			coverFlow.setBookFilter(null, null, false);
		} else {
			coverFlow.setVisibility(View.GONE);
			shelfGrid.setVisibility(View.VISIBLE);
			shelfGrid.setBookFilter(null, null, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED && data != null && data.hasExtra("UserLibraryKey")) {
			BookRecord account = CacheManager.instance.entries.get(data.getStringExtra("UserLibraryKey"));
			if (account != null) {
				getBookshelfManager().removeEntries(new BookRecord[] { account });
			}
		}
		refresh();
	}

	@Override
	protected void onDestroy() {
		DownloadManager.getInstance().removeListener(shelfGrid);
		DownloadManager.getInstance().removeListener((BookActionPanel) callbacks.getResultsView());
		marquee.release();
		super.onDestroy();
	}

	public static View getOverlay(LibraryActivity a) {
		return a.overlay;
	}

	public static String getServerKey(LibraryActivity a) {
		return a.pendingServerKey;
	}

	public static String getAction(LibraryActivity a) {
		return a.pendingAction;
	}

	public static ReadingProgress getCurrentBook(LibraryActivity a) {
		return a.currentBook;
	}

	public static BookInfoDialog getBookInfoDialog(LibraryActivity a) {
		return a.bookInfoDialog;
	}

	public static void clearPending(LibraryActivity a) {
		a.pendingServerKey = null;
		a.pendingAction = null;
	}

	public static String getFilterString(LibraryActivity a) {
		return a.filterString;
	}

	public static CabinetGridView getAdapter(LibraryActivity a) {
		return a.shelfGrid;
	}

	public static CabinetGridView getFilterView(LibraryActivity a) {
		return a.shelfGrid;
	}

	public static CabinetGridView getItemListView(LibraryActivity a) {
		return a.shelfGrid;
	}

	public static CabinetGridView getBookList(LibraryActivity a) {
		return a.shelfGrid;
	}

	public static CabinetGridView getBookFilter(LibraryActivity a) {
		return a.shelfGrid;
	}

	public static LibrarySearchView getListController(LibraryActivity a) {
		return a.searchView;
	}

	public static AbstractBookItemView getCurrentLibrary(LibraryActivity a) {
		return a.currentLibrary;
	}

	public static String getFilterPath(LibraryActivity a) {
		return a.filterPath;
	}

	public static void addLibraryEntry(LibraryActivity a, BookRecord entry) {
		a.libraryEntries.add(entry);
		CacheManager.instance.add(entry);
	}

	public static boolean isPanelShowing(LibraryActivity a) {
		return a.swipeMenu.leftOpen || a.swipeMenu.rightOpen;
	}

	public static boolean isLoadingBooks() {
		return loadingBooks;
	}

	public static void prepareForLaunch(LibraryActivity a) {
		a.overlay.setVisibility(View.GONE);
		a.dismissLoading();
	}

	public static View getProgressView(LibraryActivity a) {
		return a.progressView;
	}

	public static String getPendingFilter(LibraryActivity a) {
		return a.pendingFilter;
	}

	public static void clearPendingFilter(LibraryActivity a) {
		a.pendingFilter = null;
	}

	public static void showStatus(LibraryActivity a, String status) {
		a.statusView.setText(status);
	}

	public static WebView getWebView(LibraryActivity a) {
		return a.storeWebView;
	}

	public static BookPreviewPanel getSettings(LibraryActivity a) {
		return a.guidePanel;
	}

	public static void reloadLibrary(LibraryActivity a) {
		a.rootLayout.removeView(a.guidePanel);
		a.guidePanel = null;
		a.refresh();
	}

	public static ImageView getCoverView(LibraryActivity a) {
		return a.coverView;
	}

	public static ImageView getClearImage(LibraryActivity a) {
		return a.clearImage;
	}

	public static LibraryActivity getShelfView(LibraryActivity a) {
		return a;
	}

	public static LibrarySearchView getSearchView(LibraryActivity a) {
		return a.searchView;
	}

	public static void onLibraryRefreshed(LibraryActivity a) {
		a.searchView.refresh();
	}

	public static void refresh(LibraryActivity a) {
		a.refresh();
	}

	public static void refreshList(LibraryActivity a) {
		a.searchView.refresh();
		a.refresh();
	}

	public static void onSaveLocationSelected(LibraryActivity a) {
		a.refresh();
	}

	public static void setBookItem(LibraryActivity a, LoginTask item) {
		a.bookItem = item;
	}

	public static LoginTask getBookItem(LibraryActivity a) {
		return a.bookItem;
	}

	public void onMyBookshelfBtnClick(View view) {
		flipper.setVisibility(View.GONE);
		storeLayout.setVisibility(View.GONE);
		searchView.setVisibility(View.GONE);
		refresh();
	}

	public void onSettingPageBtnClick(View view) {
		openSettings();
	}

	public void onBuyBookCloseBtnClick(View view) {
		storeLayout.setVisibility(View.GONE);
		refresh();
	}

	public void onSettingsEntrySelected() {
		openSettings();
	}

	public void onHelpEntrySelected() {
		openHelp();
	}

	public void onDownloadsEntrySelected() {
		openDownloads();
	}

	public void onFeedbackEntrySelected() {
		openFeedback();
	}

	public void onAboutEntrySelected() {
		openAbout();
	}

	public void onQuitEntrySelected() {
		quitApplication();
	}

	public void onStoreEntrySelected() {
		openStore();
	}

	public void onFreeBookDisplayEntrySelected() {
		SharedPreferences pref = getSharedPreferences("bookFilterPreference", MODE_PRIVATE);
		pref.edit().putBoolean("displayFreeBook", !pref.getBoolean("displayFreeBook", true)).commit();
		tagWindow.adapter.refresh();
		refresh();
	}

	public void openAccount() {
		searchView.setVisibility(View.VISIBLE);
		searchView.bringToFront();
		searchView.checkGpsPermission();
	}

	public void openStore() {
		storeLayout.setVisibility(View.VISIBLE);
		storeLayout.bringToFront();
		storeWebView.loadUrl(AppConfig.baseUrl);
	}

	public void openSettings() {
		swipeMenu.openLeftMenu();
	}

	public void openAbout() {
		View statsView = View.inflate(this, R.layout.library_stats_dialog, null);
		new BookStatsView(this, statsView);
		new AlertDialog.Builder(this).setView(statsView).setPositiveButton(R.string.ok, null).show();
	}

	public void openFeedback() {
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
	}

	public void openHelp() {
		guidePanel = (BookPreviewPanel) View.inflate(this, R.layout.reader_direction_layout, null);
		guidePanel.initViews();
		setupGuidePanel(guidePanel);
		rootLayout.addView(guidePanel);
		guidePanel.bringToFront();
		findViewById(R.id.guide_close_btn).setOnClickListener(new LibraryFlipClickListener(this));
	}

	public void openDownloads() {
		shelfGrid.setFilterType(getString(R.string.download_incomplete));
		shelfGrid.setBookFilter(null, null, true);
	}

	public void quitApplication() {
		FlurryAgent.onEndSession(this);
		finish();
	}

	public void onLoginSuccess(EpubBook library) {
		bookShelf.currentBook.bookPath = library.path;
		loadAccounts();
		new LibraryRefreshCallback(this).onComplete();
		startSync();
	}

	/** 顯示所選圖書館的線上書目 */
	public void showCatalog(ReadingProgress library) {
		currentBook = library;
		bookShelf.currentBook.bookPath = library.book.path;
		flipper.setDisplayedChild(0);
		flipper.setVisibility(View.VISIBLE);
		flipper.bringToFront();
		catalogue.setLibrary(library.book);
	}

	@Override
	public void saveNewItem(LibraryBook book) {
		keepSamples(new BookDao().getPage(book.vendorId));
		super.saveNewItem(book);
	}

	/** 試閱本收在範例書櫃：範例圖書館以書目所屬圖書館的服務下載，範例書籍帳號在書櫃列出 */
	private void keepSamples(EpubBook library) {
		EpubBook samples;
		try {
			samples = (EpubBook) library.clone();
		} catch (CloneNotSupportedException e) {
			return;
		}
		samples.path = getString(R.string.sampleDisplayName);
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(samples);
		new BookDao().savePages(libraries);
		BookRecord account = new BookRecord();
		account.detail = samples;
		account.version = samples.path;
		account.vendorId = samples.path;
		account.libraryId = getString(R.string.sampleBookName);
		account.downloadUrl = account.libraryId;
		account.idList = account.libraryId;
		account.token = "";
		CacheManager.getInstance().add(account);
	}

	public void handleBook(LibraryBook book) {
		new DevicePopup(this, CacheManager.instance.entries.get(book.vendorId + book.userId).detail)
				.showAtLocation(rootLayout, 17, 0, 0);
	}

	public void updateChecked(boolean[] checked) {
		checkedCategories = checked;
		shelfGrid.adapter.resetFlags();
		String[] types = getResources().getStringArray(R.array.choice_program_names);
		for (int i = 0; i < checked.length && i < types.length; i++) {
			if (!checked[i]) {
				shelfGrid.setFilterType(types[i]);
			}
		}
		shelfGrid.setBookFilter(null, null, true);
	}

	public BookshelfManager getBookshelfManager() {
		return new BookshelfManager();
	}

	public void setupGuidePanel(BookPreviewPanel panel) {
		panel.setFlip(true);
		panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void refresh() {
		shelfGrid.setBookFilter(null, null, true);
		coverFlow.setBookFilter(null, null, false);
	}

	@Override
	public LibraryCallbacks getCurrentFolder() {
		return callbacks;
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEntryChanged(LibraryBook entry) {
		shelfGrid.onBookSelected(entry);
	}

	@Override
	public void onCategoryChanged(BookRecord category) {
		shelfGrid.setUserLibrary(category);
		shelfGrid.setBookFilter(null, null, true);
	}

	@Override
	public BookItemView getAdapter() {
		return (BookItemView) findViewById(R.id.library_cabinet_book);
	}

	@Override
	public Button getSubmitButton() {
		return null;
	}

	@Override
	public void dismissLoading() {
		handler.sendEmptyMessage(1);
	}

	public void buyBook(LibraryBook book) {
		DeviceInfoTask task = new DeviceInfoTask(new BookDao().getPage(book.vendorId), book.serverKey, BookUtils.getDeviceKey(this));
		task.listeners.add(new BuyBookUrlCallback(this, task));
		storeLayout.setVisibility(View.VISIBLE);
		storeLayout.bringToFront();
		task.execute();
	}

	public TextView getLoginView() {
		return statusView;
	}

	public void requestLogin(EpubBook library, LibraryBook book, LoginResult loginResult) {
		performAction(library, book, loginResult);
	}

	/** 記錄目前所選圖書館 */
	public static final class BookShelf {
		public CurrentBook currentBook = new CurrentBook();
	}

	public static final class CurrentBook {
		public String bookPath;
	}

	/** 移除帳號並重新整理書架 */
	public final class BookshelfManager {
		public void removeEntries(BookRecord[] entries) {
			for (BookRecord entry : entries) {
				CacheManager.instance.entries.remove(entry.detail.path + entry.downloadUrl.toLowerCase());
			}
			refresh();
		}
	}

	/** 依圖書館與書號取得書籍資料，顯示於書目旁的書籍資訊 */
	public final class BookInfoDialog {
		public void show(EpubBook library, String bookId) {
			BookFeedLoadTask task = new BookFeedLoadTask(LibraryActivity.this, library, bookId);
			task.listeners.add(new BookEventHandler(LibraryActivity.this, task, library));
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
