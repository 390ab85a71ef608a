package app.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import tw.edu.ncl.reader.R;

/**
 * Also acts as its own gesture listener: gestureDetector is built with this activity, so flings
 * turn pages and single taps toggle the top and right bars.
 */
public class LegacyReaderActivity extends Activity implements
		GestureDetector.OnGestureListener {
	private Button themeButton;
	private TextView pageInfoView;
	private WebSettings webSettings;
	private ViewFlipper hiddenFlipper;
	private ImageView endOfBookImage;
	private AbsoluteLayout visiblePageContainer;
	private AbsoluteLayout hiddenPageContainer;
	/**
	 * Holds one entry per chapter href, all null after initPageSlots; PageLoadTask walks it in
	 * order and stops at the first null entry.
	 */
	private ArrayList pageSlots;
	int currentChapter = 0;
	String chapterTitle = "";
	private final String paginationScriptName = "pagination_5g_1.1.js";
	private final String jqueryScriptName = "jquery-1.6.2.min.js";
	private final String jqueryMobileScriptName = "jquery.mobile-1.0b2.min.js";
	private String pendingSearch = "";
	private String pendingHref = "";
	boolean pageLoaded = false;
	/**
	 * Set to "init" when a chapter is reloaded from scratch and to "turn" after each page turn, so
	 * other code can tell the two cases apart.
	 */
	String navState = "init";
	boolean needsRelayout = false;
	boolean progressShown = false;
	/**
	 * Nonzero while auto flipping is on; back, configuration changes and saveReadingState all
	 * click autoButton to turn it off first.
	 */
	int autoFlipMode = 0;
	/**
	 * Injected into each chapter as adjustScrollSize; onCreate clears it on API level 11 and
	 * later.
	 */
	private boolean adjustScroll = true;
	RelativeLayout pageNumberPanel;
	RelativeLayout rightPanel;
	Button autoButton;
	private Button previousButton;
	private Button previousPageButton;
	RelativeLayout bottomBar;
	RelativeLayout sideBar;
	RelativeLayout topBarLayout;
	GestureDetector gestureDetector;
	LibraryBook book;
	ImageView pageImage;
	private Button nextPageButton;
	WebView currentWebView;
	/**
	 * Shared table of contents built by parseNavMap; because it is static, it outlives a single
	 * activity and is cleared and nulled in saveReadingState.
	 */
	public static ArrayList navPoints;
	/**
	 * Always holds three slots after setupWebViews: 0 previous chapter, 1 current, 2 next. A null
	 * slot means no chapter exists on that side, and the page-turn methods rely on this to detect
	 * the first and last chapter.
	 */
	ArrayList pageStates;
	/**
	 * NativeHandle per slot, kept in the same order as the WebViews; each handle's position field
	 * is rewritten when the views rotate, so script callbacks report the slot their view now
	 * occupies.
	 */
	private ArrayList pendingFlips = new ArrayList();
	String rootPath;
	private AnnotationHandler readerCallbacks;
	ViewFlipper pageFlipper;
	TocLoader tocLoader;
	ProgressDialog progressDialog;
	Toast toast;
	String searchTarget;
	/**
	 * One-shot script text added to the next chapter load, for example a targetAnnID declaration;
	 * loadChapterInto resets it to empty after each load.
	 */
	String annotationScript = "";
	EditText pageNumberInput;
	AnnotationDialog annotationDialog;
	BookRecord savedPosition;
	HighlightHandler annotationListener;
	private ExitHandler sessionListener;
	Button contrastButton;
	SearchTextDialog settingsStore;
	Button fontButton;
	private boolean dialogButtonVisible = true;
	/**
	 * Maps an annotation's chapter identifier to its table-of-contents label; rebuilt from scratch
	 * by buildAnnotationTitles.
	 */
	public static HashMap<String, String> titleByHref;
	List<String> chapterHrefs;
	/**
	 * Chapter index of the stored search hit, or -1 when there is none; searchOffset is passed
	 * with it to the page script.
	 */
	int searchChapterIndex = -1;
	int searchOffset = -1;
	/**
	 * Sent to the page as browserZoom; onCreate derives it from the saved text size, for example
	 * LARGER gives 150.
	 */
	int zoomPercent = 100;
	int loadCounter;
	double lineHeight = 1.5;
	double letterSpacing = .1;
	/**
	 * Net page turns in this session; in free reading, goToNextPage stops and shows the
	 * end-of-book image once it reaches book.priority - 1.
	 */
	private int pageTurnCount;
	private boolean freeReading = false;
	private int scrollPos;
	WebSettings.TextSize textSize;
	private int pendingPageCount;
	private String chapterText = "";
	private int pendingTasks;
	private PageLoadTask pageLoadTask = null;
	/**
	 * Shared annotation records read by buildAnnotationTitles; it is static and cleared in
	 * saveReadingState.
	 */
	public static ArrayList annotations;
	String backgroundColor = "white";

	public LegacyReaderActivity() {
		pendingFlips = new ArrayList();
		scrollPos = 0;
		pendingPageCount = 0;
		pendingTasks = 0;
	}

	/**
	 * Starts initialisation on a background thread and then shows the progress dialog if the
	 * current chapter is not yet laid out.
	 */
	void startReaderInit() {
		new ReaderInitThread(this).start();
		showProgressIfNeeded();
	}

	// Scrolls the current chapter to the stored search hit
	void jumpToSearchIndex() {
		// Both the text and the chapter must match; the final true argument is what separates this
		// call from jumpToSearchIndexIfSet.
		if (searchTarget != null && searchTarget.trim().length() > 0
				&& currentChapter == searchChapterIndex) {
			currentWebView.loadUrl("javascript:jumpToSearchedIndex('"
					+ escapeJs(searchTarget) + "'," + searchOffset + ", true);");
		}
	}

	/**
	 * Slot indexes are zero-based but the page script counts from one, so index 0 shows page 1.
	 */
	static void showPage(WebView view, int index) {
		view.loadUrl("javascript:showPage(" + (index + 1) + ");");
	}

	/**
	 * Passes -1 as the initial style index, the value used for a new annotation.
	 */
	void showNewAnnotationDialog(int start, int end, String bold,
			String underline, String textColor, String bgColor,
			String borderColor, String title) {
		showAnnotationDialog(start, end, bold, underline, textColor, bgColor,
				borderColor, title, -1);
	}

	// Loads the chapter of a slot and blocks until its page count is known
	void loadSlotAndWait(int slot, WebView view) {
		// Only a slot whose page count is still 0 (not yet paginated) is loaded; an already
		// paginated or empty slot returns at once.
		PageLayoutMap pageState = (PageLayoutMap) pageStates.get(slot);
		if (pageState != null && pageState.startIndex == 0) {
			loadChapterInto(pageState.pageNumber, view, pageState.path);
			pageState.hasSearched = true;
			// Blocks the calling thread in 10 ms sleeps until another thread sets startIndex from
			// the page's report; interrupts are ignored, so the loop only ends once the count
			// arrives.
			do {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			} while (pageState.startIndex == 0);
			pageState.visible = true;
			// A dirty slot is moved to its last page: with startIndex 8, endIndex becomes 7.
			if (pageState.dirty) {
				pageState.endIndex = pageState.startIndex - 1;
			}
		}
	}

	// Loads sizeDetector.htm into the current page
	void loadSizeDetector() {
		InputStream inputStream = null;
		String html = "";
		try {
			// Reads the asset in 10,000-byte chunks while bytes are available and appends each
			// chunk decoded with the default charset.
			inputStream = getResources().getAssets().open("sizeDetector.htm");
			while (inputStream.available() > 0) {
				byte line[] = new byte[10000];
				int validLength = inputStream.read(line);
				if (validLength == -1) {
					break;
				}
				html += new String(line, 0, validLength);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The base URL points at the book's root folder, so relative references in the detector
		// page resolve against the unpacked book.
		currentWebView.loadDataWithBaseURL("file://" + rootPath, html,
				"text/html", "utf-8", "ERROR:404");
	}

	static void stopDownloads() {
		// Interrupts the running downloads, clears the running flag, sets the page bitmap cache
		// capacity to 3 and drops the shared DownloadManager instance.
		DownloadManager.getInstance().interruptAll();
		DownloadManager.getInstance().running = false;
		core.PageBitmapCache.getInstance().capacity = 3;
		DownloadManager.getInstance();
		DownloadManager.instance = null;
	}

	static int initialOffset() {
		return 0;
	}

	/**
	 * Same as jumpToSearchIndex, but it also requires a recorded search chapter and passes false
	 * as the final argument.
	 */
	void jumpToSearchIndexIfSet() {
		if (searchTarget != null && searchTarget.trim().length() > 0
				&& searchChapterIndex != -1
				&& currentChapter == searchChapterIndex) {
			currentWebView.loadUrl("javascript:jumpToSearchedIndex('"
					+ escapeJs(searchTarget) + "'," + searchOffset + ", false);");
		}
	}

	void startPreviousPageWorker() {
		new PreviousPageWorker(this).start();
	}

	void startNextPageWorker() {
		new NextPageWorker(this).start();
	}

	void startPageWorker() {
		new PageWorkerThread(this).start();
	}

	// Maps each annotated chapter to its table-of-contents label
	void buildAnnotationTitles() {
		// Rebuilds the map from scratch each time; if annotations is null, the existing map is
		// left as it is.
		if (annotations != null) {
			if (titleByHref != null) {
				titleByHref.clear();
			}
			titleByHref = null;
			titleByHref = new HashMap<String, String>();
			String chapterId = "";
			for (int i = 0; i < annotations.size(); i++) {
				TruncatedText record = (TruncatedText) annotations.get(i);
				// A label is looked up only when the chapter identifier changes from the previous
				// record, so a run of records for the same chapter costs one lookup; a later
				// repeat of a chapter just overwrites the same key.
				if (!chapterId.equals(record.title)) {
					chapterId = record.title;
					titleByHref.put(chapterId, findChapterLabel(navPoints, chapterId));
				}
			}
		}
	}

	/**
	 * Lets the next showProgressIfNeeded call show the dialog again; it always returns false.
	 */
	boolean clearProgressShown() {
		progressShown = false;
		return false;
	}

	// Escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String text) {
		// Backslashes are doubled first, so the escapes added afterwards are not escaped twice;
		// for example it's becomes it\'s, a newline becomes \n, and < becomes \x3C so the text
		// cannot close the surrounding script tag.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n")
				.replace("<", "\\x3C").replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.onStartSession(this, getString(R.string.flurry));

		// Both window changes must be made before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// read the launch extras
		Bundle extras = getIntent().getExtras();
		// The FREE_READING extra is unboxed directly, so it must be present as a Boolean.
		freeReading = (Boolean) getIntent().getExtras().get("FREE_READING");
		book = (LibraryBook) extras.get("BOOK");
		rootPath = (String) extras.get("root");

		gestureDetector = new GestureDetector(this);

		// hrefList is the chapter href list, indexed in parallel with book.getAuthors();
		// findChapterLabel and the chapter lookups depend on that pairing.
		Map result = NcxParser.parseOpf(book.getAuthors(), book.publisher);
		chapterHrefs = (List) result.get("hrefList");
		// The static list is kept if it already exists, and parseNavMap appends to it.
		if (navPoints == null) {
			navPoints = new ArrayList();
		}
		
		// Needs rootPath and navPoints, both set above.
		parseNavMap();
		if (Build.VERSION.SDK_INT >= 11) {
			adjustScroll = false;
		}
		setContentView(R.layout.epub_reader);

		endOfBookImage = (ImageView) findViewById(R.id.endOfBook);
		// Needs chapterHrefs, so it must come after the parseOpf result is read.
		initPageSlots();

		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		previousPageButton = (Button) findViewById(R.id.buttonPrevious);
		previousPageButton.setOnClickListener(new PreviousPageClickListener(this));
		nextPageButton = (Button) findViewById(R.id.buttonContents);
		nextPageButton.setOnClickListener(new NextPageClickListener(this));
		nextPageButton.setOnTouchListener(new NotePanelTouchListener(this));

		sideBar = (RelativeLayout) findViewById(R.id.bar_left);
		topBarLayout = (RelativeLayout) findViewById(R.id.bar_top);
		topBarLayout.setVisibility(View.INVISIBLE);

		rightPanel = (RelativeLayout) findViewById(R.id.bar_right);
		rightPanel.setVisibility(View.INVISIBLE);

		bottomBar = (RelativeLayout) findViewById(R.id.bar_bottom);

		pageImage = (ImageView) findViewById(R.id.pageContent);
		pageImage.setOnTouchListener(new PageTouchListener(this));

		pageFlipper = (ViewFlipper) findViewById(R.id.flipper);
		hiddenFlipper = (ViewFlipper) findViewById(R.id.hiddenFlipper);

		pageInfoView = (TextView) findViewById(R.id.info);
		previousButton = (Button) findViewById(R.id.buttonPrev);
		previousButton.setOnClickListener(new PreviousButtonListener(this));
		autoButton = (Button) findViewById(R.id.buttonAuto);
		autoButton.setOnClickListener(new ColorPanelToggleListener(this));
		Button contents = (Button) findViewById(R.id.buttonTOC);
		contents.setOnClickListener(new OpenNcxOnClickListener(this));

		Button contrast = (Button) findViewById(R.id.buttonContrast);
		contrast.setOnClickListener(new ContrastButtonListener(this));

		String tocApp = getString(R.string.tocApp);
		// tocApp must be a numeric string; any value other than 1 hides the auto button.
		int tocApp1 = Integer.parseInt(tocApp);
		if (tocApp1 != 1) {
			autoButton.setVisibility(View.INVISIBLE);
		}

		themeButton = (Button) findViewById(R.id.buttonTheme);
		themeButton.setOnClickListener(new ThemeButtonListener(this));

		pageNumberPanel = (RelativeLayout) findViewById(R.id.legacy_page_number_panel);

		pageNumberInput = (EditText) findViewById(R.id.pageNumberText);

		contrastButton = (Button) findViewById(R.id.contrastBtn);
		contrastButton.setOnClickListener(new ZoomInListener(this));

		fontButton = (Button) findViewById(R.id.textBtn);
		fontButton.setOnClickListener(new ReadButtonClickListener(this));

		Button sayButton = (Button) findViewById(R.id.buttonSay);
		sayButton.setOnClickListener(new DialogClickListener(this));
		if (!dialogButtonVisible) {
			sayButton.setVisibility(View.INVISIBLE);
		}

		// adjust visibility of buttons for free-reading
		if (freeReading) {
			sayButton.setVisibility(View.INVISIBLE);
			contents.setVisibility(View.INVISIBLE);
			contrast.setVisibility(View.INVISIBLE);
			autoButton.setVisibility(View.INVISIBLE);
			themeButton.setVisibility(View.INVISIBLE);
		}

		if (getString(R.string.buyApk).equals("Y")) {
			sayButton.setVisibility(View.GONE);
			autoButton.setVisibility(View.GONE);
			contrast.setVisibility(View.GONE);
		}

		// create call-back handlers
		readerCallbacks = new AnnotationHandler(this);
		annotationListener = new HighlightHandler(this);
		sessionListener = new ExitHandler(this);

		if (CacheManager.instance == null) {
			CacheManager.instance = new CacheManager();
		}

		CacheManager x = CacheManager.instance;
		// Saved records are keyed by vendorId followed by userId.
		String s = book.vendorId + book.userId;
		Object record = x.entries.get(s);
		savedPosition = (BookRecord) record;

		// Load any saved display parameters, e.g. text-size and chapter
		String epubHistory = book.narrator;
		// book.narrator is read as comma-separated fields: text size name, chapter identifier,
		// position fraction, and optionally line height and letter spacing. This is the same
		// layout that saveReadingState writes.
		if (epubHistory != null) {
			String fields[] = epubHistory.split(",");
			if (fields.length >= 3) {
				textSize = WebSettings.TextSize.valueOf(fields[0]);
				switch (textSize) {
				case NORMAL:
					zoomPercent = 100;
					break;
				case LARGER:
					zoomPercent = 150;
					break;
				case LARGEST:
					zoomPercent = 200;
					break;
				case SMALLER:
					zoomPercent = 75;
					break;
				case SMALLEST:
					zoomPercent = 50;
					break;
				default:
					break;
				}
				// Becomes -1 if the saved identifier is not in the list.
				currentChapter = book.getAuthors().indexOf(fields[1]);
			}
		}

		// drop webs into view
		setupWebViews();
		loadSizeDetector();
		tocLoader = new TocLoader(this);
		// restore position
		String record2 = book.narrator;
		if (record2 != null) {
			String ss[] = record2.split(",");
			if (ss.length >= 3) {
				PageLayoutMap pageLayoutMap = (PageLayoutMap) pageStates.get(1);
				if (pageLayoutMap != null) {
					// The saved fraction is stored as the middle slot's scale so layout code can
					// return to the same relative position.
					pageLayoutMap.scale = Double.parseDouble(ss[2]);
				}
				if (ss.length == 5) {
					lineHeight = Double.parseDouble(ss[3]);
					letterSpacing = Double.parseDouble(ss[4]);
				}
			}
		}
		// Marks that pagination must be redone, which lets showProgressIfNeeded show its dialog.
		needsRelayout = true;

		// start content management asynchronous task(s)
		if (!freeReading) {
			LoginTask prepWorker = new LoginTask(savedPosition);
			LibraryExitCallback afterMathWorker = new LibraryExitCallback(this,
					prepWorker);
			prepWorker.listeners.add(afterMathWorker);

			// From API level 11, executeOnExecutor with the thread pool lets this task run
			// alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT < 11) {
				prepWorker.execute();
			} else {
				prepWorker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} else {
			// Free reading skips the login task and starts initialisation directly.
			Thread initThread = new ReaderInitThread(this);
			initThread.start();
			showProgressIfNeeded();
		}
	}

	void initPageSlots() {
		if (pageSlots == null) {
			pageSlots = new ArrayList();
		} else {
			pageSlots.clear();
		}
		// Sized to the chapter count so each chapter index has a slot.
		for (int i = 0; i < chapterHrefs.size(); i++) {
			pageSlots.add(null);
		}
	}

	final void showAnnotationDialog(int start, int end, String bold,
			String underline, String textColor, String bgColor,
			String borderColor, String title, int initialStyleIndex) {
		// A new dialog is built only when none exists or the old one is no longer showing;
		// otherwise the call does nothing.
		if (annotationDialog == null || annotationDialog != null
				&& !annotationDialog.isShowing()) {
			annotationDialog = new AnnotationDialog(this, annotationListener);
			annotationDialog.preview.setText(title);
			EditText editText = annotationDialog.input;
			String htmlEscape = HtmlEscaper.escape(editText.getText()
					.toString());
			annotationDialog.input.setText(htmlEscape);
			// Style flags arrive as CSS words; only the exact strings bold and underline turn them
			// on. applyStyle indexes 3 and 4 are for bold and underline, and 0, 1 and 2 are for
			// text, background and border colors.
			annotationDialog.boldEnabled = bold.equals("bold");
			if (annotationDialog.boldEnabled) {
				annotationDialog.boldRow.setBackgroundColor(Color.GRAY);
			}
			annotationDialog.applyStyle(null, 3);
			annotationDialog.underlineEnabled = underline.equals("underline");
			if (annotationDialog.underlineEnabled) {
				annotationDialog.underlineRow.setBackgroundColor(Color.GRAY);
			}
			annotationDialog.applyStyle(null, 4);
			// Only a nine-character color string is applied; any other length keeps the dialog's
			// default.
			if (textColor.length() == 9) {
				annotationDialog.textColor = textColor;
				annotationDialog.applyStyle(textColor, 0);
			}
			if (bgColor.length() == 9) {
				annotationDialog.backgroundColor = bgColor;
				annotationDialog.applyStyle(bgColor, 1);
			}
			if (borderColor.length() == 9) {
				annotationDialog.borderColor = borderColor;
				annotationDialog.applyStyle(borderColor, 2);
			}
			// Set the selection offsets to highlight the relevant section
			if (start == -1) {
				annotationDialog.preview.setSelectAll();
			} else {
				annotationDialog.preview.setRange(start, end);
			}

			// Set before the background tab is clicked, so the tab shows this starting style.
			annotationDialog.colorIndex = initialStyleIndex;
			annotationDialog.backgroundTab.performClick();
			annotationDialog.show();
			Thread thread = new DelayedUiThread(this);
			thread.start();
		}
	}

	final void dismissAnnotationDialog() {
		if (annotationDialog != null) {
			// Clears the dialog's references before dismissing it; the field is nulled even when
			// no dialog exists.
			annotationDialog.fadeSet = null;
			annotationDialog.textColor = null;
			annotationDialog.backgroundColor = null;
			annotationDialog.borderColor = null;
			annotationDialog.annotationText = null;
			annotationDialog.settings = null;
			annotationDialog.dismiss();
		}
		annotationDialog = null;
	}

	/**
	 * Save persistent reader settings and release the reader views
	 */
	final void saveReadingState() {
		DownloadManager.getInstance().currentUserId = null;
		dismissAnnotationDialog();
		// save session position
		LibraryStore store = new RecordStore();
		// The position string must be built here, before pageStates is cleared and textSize nulled
		// further down.
		PageLayoutMap pageState = (PageLayoutMap) pageStates.get(1); // 1:目前
		int div1 = pageState.endIndex;
		int div2 = pageState.startIndex - 1;
		// Fraction through the chapter: endIndex 4 with startIndex 11 gives 4 / 10 = 0.4.
		double page1 = (double) div1 / div2;
		// Written in the same field order that onCreate parses.
		String s = textSize.name() + "," + book.getAuthors().get(currentChapter)
				+ "," + String.valueOf(page1) + "," + lineHeight + ","
				+ letterSpacing;
		store.updateBookField(book, "readCounter", String
				.valueOf(book.pageCount + 1));
		store.updateBookField(book, "epubHistory", s);

		if (autoFlipMode != 0) {
			autoButton.performClick();
		}

		currentWebView = null;

		if (visiblePageContainer != null) {
			// Every WebView in both containers is cleared and destroyed before the containers are
			// emptied and their fields nulled.
			for (int i = 0; i < visiblePageContainer.getChildCount(); i++) {
				WebView view = ((WebView) visiblePageContainer.getChildAt(i));
				view.clearCache(true);
				view.clearMatches();
				view.freeMemory();
				view.destroyDrawingCache();
				view.destroy();
			}
			visiblePageContainer.removeAllViews();
		}
		visiblePageContainer = null;
		if (hiddenPageContainer != null) {
			for (int i = 0; i < hiddenPageContainer.getChildCount(); i++) {
				WebView view = ((WebView) hiddenPageContainer.getChildAt(i));
				view.clearCache(true);
				view.clearMatches();
				view.freeMemory();
				view.destroyDrawingCache();
				view.destroy();
			}
			hiddenPageContainer.removeAllViews();
		}
		hiddenPageContainer = null;

		gestureDetector = null;
		readerCallbacks = null;
		textSize = null;
		webSettings = null;
		rootPath = null;
		pageInfoView = null;
		navState = null;
		tocLoader = null;
		pageStates.clear();
		pageStates = null;
		chapterHrefs.clear();
		chapterHrefs = null;
		pageFlipper.removeAllViews();
		pageFlipper = null;
		// These static collections are shared, so clearing them here also empties them for any
		// other holder of the same lists.
		if (navPoints != null) {
			navPoints.clear();
		}
		navPoints = null;
		if (annotations != null) {
			annotations.clear();
		}
		annotations = null;
		if (titleByHref != null) {
			titleByHref.clear();
		}
		titleByHref = null;

		topBarLayout.removeAllViews();
		topBarLayout = null;
		rightPanel.removeAllViews();
		rightPanel = null;

		nextPageButton = null;
		previousPageButton = null;

		toast.cancel();
		toast = null;
		pendingFlips.clear();
		pendingFlips = null;
		System.gc();
		// In free reading, downloads are stopped and this thread waits in 500 ms steps until all
		// have finished. The book is then stored as paused, a sync task runs over every stored
		// book, and the download workers are restarted.
		if (freeReading) {
			DownloadManager.getInstance().running = false;
			core.PageBitmapCache.getInstance().capacity = 3;
			DownloadManager.getInstance().interruptAll();
			while (!DownloadManager.getInstance().allFinished()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LibraryStore store2 = new RecordStore();
			book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
			store2.insertBook(book);
			ArrayList allBooks = store2.getAllBooks();
			PageSyncTask prepWorker = new PageSyncTask(allBooks);
			if (Build.VERSION.SDK_INT < 11) {
				prepWorker.execute();
			} else {
				prepWorker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			DownloadManager.getInstance().startWorkers();
		}
	}

	private void applyTextSize() {
		// Expects exactly three children, as built by setupWebViews.
		WebView pageContent1 = (WebView) visiblePageContainer.getChildAt(0);
		WebView pageContent2 = (WebView) visiblePageContainer.getChildAt(1);
		WebView pageContent3 = (WebView) visiblePageContainer.getChildAt(2);
		pageContent1.getSettings().setTextSize(textSize);
		pageContent2.getSettings().setTextSize(textSize);
		pageContent3.getSettings().setTextSize(textSize);
		needsRelayout = true;
		// Clears pagination so the new text size leads to a fresh layout on the refresh thread.
		resetPageStates();
		Thread thread = new RefreshThread(this);
		thread.start();
	}

	final void setupWebViews() {
		// Clears old views and slot states, then builds a new container of three WebViews and
		// refills slots 0 to 2 for the chapters around currentChapter.
		pageFlipper.removeAllViews();
		if (pageStates != null) {
			pageStates.clear();
		}
		pageStates = null;
		pageStates = new ArrayList();
		pageStates.add(0, null);
		pageStates.add(1, null);
		pageStates.add(2, null);

		AbsoluteLayout nestedFlipper = new AbsoluteLayout(this);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		nestedFlipper.setLayoutParams(params);

		for (int i = 0; i < 3; i++) {
			final WebView pageContent = new WebView(getApplicationContext());
			pageContent.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));

			pageContent.setVerticalScrollBarEnabled(false);
			pageContent.setHorizontalScrollBarEnabled(false);
			pageContent.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			pageContent.getSettings().setSupportZoom(false);
			pageContent.getSettings().setJavaScriptEnabled(true);
			pageContent.setLongClickable(false);
			pageContent.setWebViewClient(new PageWebViewClient(this));
			// All three views start invisible; only the middle slot is then shown.
			pageContent.setVisibility(View.INVISIBLE);
			pageContent
					.setOnLongClickListener(new ConsumeLongClickListener(this));
			pageContent.setOnCreateContextMenuListener(new ContextMenuListener(this));
			pageContent.setOnTouchListener(new PageTouchListener(this));

			if (i == 1) {
				pageContent.setVisibility(View.VISIBLE);// 僅顯示中間畫面
			}

			if (textSize != null) {
				pageContent.getSettings().setTextSize(textSize);
			}
			// Each view's id is its chapter index. loadPageInSlot ignores out-of-range chapters,
			// so slot 0 stays null in the first chapter and slot 2 stays null in the last.
			switch (i) {
			case 0:
				pageContent.setId(currentChapter - 1);// 上一頁
				loadPageInSlot(currentChapter - 1, i);
				break;
			case 1:
				pageContent.setId(currentChapter);// 目前頁
				loadPageInSlot(currentChapter, i);
				break;
			case 2:
				pageContent.setId(currentChapter + 1);// 下一頁
				loadPageInSlot(currentChapter + 1, i);
				break;
			}

			// The handle records its slot index, and the same object is registered as the demo
			// interface of that view.
			pendingFlips.add(i, new NativeHandle(readerCallbacks, i));// 記住每個頁面為那一頁上中下(0~2)
			pageContent.addJavascriptInterface(pendingFlips.get(i), "demo");
			nestedFlipper.addView(pageContent, i);// 放入3頁(上頁 中頁 下頁)

		}

		pageFlipper.addView(nestedFlipper);
		// The pageFlipper has only the one container added above, so child 0 is always shown.
		pageFlipper.setDisplayedChild(0);
		bindWebViews();
	}

	private void loadPageInSlot(int pageNumber, int slot) {
		// Out-of-range chapters, for example -1 before the first chapter, leave the slot as it
		// was, which after setupWebViews is null.
		if (book.getAuthors() == null || pageNumber < 0
				|| pageNumber >= book.getAuthors().size()) {
			return;
		}
		EpubAnnotationDao epubAnnotationDao = new EpubAnnotationDao();
		// Saved annotations are fetched by book title and the chapter identifier, and the slot
		// state carries them as its path.
		String annotationXml = epubAnnotationDao.getAnnotationXml(book.title,
				(String) book.getAuthors().get(pageNumber));

		PageLayoutMap pageLayoutMap = new PageLayoutMap(pageNumber, (String) book.getAuthors().get(pageNumber), annotationXml);

		pageStates.set(slot, pageLayoutMap);// 列入3頁(上頁 中頁 下頁)
	}

	/**
	 * Attaches references to the web views of the current layout
	 */
	private void bindWebViews() {
		// Must be called again after every view rotation, because currentWebView must always be
		// the middle child.
		visiblePageContainer = (AbsoluteLayout) pageFlipper.getChildAt(0);// 3頁(上頁 中頁 下頁)
		hiddenPageContainer = (AbsoluteLayout) hiddenFlipper.getChildAt(0);
		currentWebView = (WebView) visiblePageContainer.getChildAt(1);// 只顯示中間畫面
		webSettings = currentWebView.getSettings();
		// Reads the text size back from the settings, so textSize reflects the view rather than
		// the stored value.
		textSize = webSettings.getTextSize();
	}

	// 取得chapter title名稱
	private void parseNavMap() {
		// Reads the navigation file at rootPath plus book.hint and parses it as UTF-8.
		String XMLString = NcxParser.readText(rootPath+book.hint,
				(LibraryBook) book);
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Every external entity resolves to empty input, so a DOCTYPE reference is never
			// fetched during parsing.
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputStream inputStream = new ByteArrayInputStream(XMLString
					.getBytes("UTF-8"));
			doc = db.parse(inputStream);
			doc.getDocumentElement().normalize();
			inputStream.close();
		} catch (Exception ex) {
			ex.getMessage();
		}

		if (doc != null) {
			NodeList nodes = doc.getElementsByTagName("navMap");
			// Only direct navPoint children of each navMap become top-level entries; deeper levels
			// come from parseNavPoint.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element nav = (Element) nodes.item(i);
				NodeList navPointNodes = nav.getChildNodes();
				for (int j = 0; j < navPointNodes.getLength(); j++) {
					Node navPoint = navPointNodes.item(j);
					if (navPoint.getNodeName().equals("#text")
							|| navPoint.getNodeName() == null
							|| navPoint.getAttributes() == null) {
						continue;
					}
					if (navPoint.getNodeName().equals("navPoint")) {
						navPoints.add(parseNavPoint(navPoint));
					}
				}
			}
		}
	}

	private TocEntry parseNavPoint(Node navPointNode) {
		TocEntry entry = new TocEntry();
		// The id attribute is stored in entry.title, the navLabel text in entry.id, and the
		// content src in entry.href.
		entry.title = navPointNode.getAttributes().getNamedItem("id")
				.getNodeValue();

		NodeList cs = navPointNode.getChildNodes();
		int nonNavCount = 0;
		for (int j = 0; j < cs.getLength(); j++) {
			Node n = cs.item(j);
			if (n.getNodeName().equals("#text") || n.getNodeName() == null
					|| n.getAttributes() == null) {
				nonNavCount++;
				continue;
			}
			if (n.getNodeName().equals("navLabel")) {
				NodeList labelNodes = n.getChildNodes();
				for (int k = 0; k < labelNodes.getLength(); k++) {
					Node n2 = labelNodes.item(k);
					if (n2.getNodeName().equals("#text") || n2.getNodeName() == null || n2.getAttributes() == null) {
						continue;
					}
					// Takes the first child of each element inside navLabel, so a later element
					// overwrites an earlier one.
					if (n2.getFirstChild()!=null) {
						entry.id = n2.getFirstChild().getNodeValue();
					}
				}
			}
			if (n.getNodeName().equals("content")) {
				entry.href = n.getAttributes().getNamedItem("src")
						.getNodeValue();
			}
		}
		// Counts element children; more than two (beyond navLabel and content) means nested
		// navPoints, which are parsed recursively. For example navLabel, content and one navPoint
		// gives 3, so children are read.
		if (cs.getLength() - nonNavCount > 2) {
			ArrayList subPoints = new ArrayList();
			for (int j = 0; j < cs.getLength(); j++) {
				Node subPoint = cs.item(j);
				if (subPoint.getNodeName().equals("#text")
						|| subPoint.getNodeName() == null
						|| subPoint.getAttributes() == null) {
					continue;
				}
				if (subPoint.getNodeName().equals("navPoint")) {
					subPoints.add(parseNavPoint(subPoint));
				}
			}
			entry.children = subPoints;
		}
		return entry;
	}

	/**
	 * Switch to content of the immediately previous page. 按前一頁
	 * 
	 * @throws Exception
	 */
	protected final void goToPreviousPage() throws Exception {
		// A null previous slot together with page 0 of the current chapter means the start of the
		// book.
		if (pageStates.get(0) == null
				&& ((PageLayoutMap) pageStates.get(1)).endIndex == 0) {
			toast.setText(getString(R.string.firstPage));
			toast.show();
			return;
		}
		// When the end-of-book image is showing, a backward turn only hides it.
		if (endOfBookImage.getVisibility() == View.VISIBLE) {
			endOfBookImage.setVisibility(View.GONE);
			return;
		}
		pageTurnCount--;
		PageLayoutMap pageState = (PageLayoutMap) pageStates.get(1);
		// Within the chapter, one page back is shown; endIndex 3 becomes 2 and the script is asked
		// for page 3.
		if (pageState.endIndex > 0) { // 在_本章_上
			toast.cancel();
			pageState.endIndex--;
			currentWebView.loadUrl("javascript:showPage("
					+ (pageState.endIndex + 1) + ");");
			navState = "turn";

			updateChapterLabel();
			Thread t = new PreviousPageWorker(this);
			t.start();
		} else if (currentChapter > 0) {

			// Crossing into the previous chapter waits until that slot is laid out.
			if (!((PageLayoutMap) pageStates.get(0)).visible) {
				toast.setText(getString(R.string.stillDownLoading));
				toast.show();
				return;
			}
			currentChapter--;

			// Rotates backward: states [S0,S1,S2] become [null,S0,S1] and views move last to
			// first, so the old next view is reused for the new previous chapter. Handles become
			// [H2,H0,H1] with positions 0,1,2, so each handle stays with its own view.
			pageStates.remove(pageStates.size() - 1);
			// The old previous view is made visible before the move, so it is the visible middle
			// view after rotation.
			visiblePageContainer.getChildAt(0).setVisibility(View.VISIBLE);// 上頁
			visiblePageContainer.getChildAt(1).setVisibility(View.INVISIBLE);// 中頁
			WebView prevWebView = (WebView) visiblePageContainer.getChildAt(2);// 下頁
			visiblePageContainer.removeViewAt(2);
			visiblePageContainer.addView(prevWebView, 0);
			pageStates.add(0, null);
			NativeHandle top = null;
			NativeHandle middle = null;
			NativeHandle bottom = null;

			loadPageInSlot(currentChapter - 1, 0);// 上頁重新下載
			prevWebView.setId(currentChapter - 1);
			top = (NativeHandle) pendingFlips.get(0);// 上
			middle = (NativeHandle) pendingFlips.get(1);// 中
			bottom = (NativeHandle) pendingFlips.get(2);// 下
			bottom.position = 0;
			top.position = 1;
			middle.position = 2;
			pendingFlips.clear();
			pendingFlips.add(bottom);
			pendingFlips.add(top);
			pendingFlips.add(middle);
			bindWebViews();
			navState = "turn";
			chapterTitle = findChapterTitle(navPoints, (String) chapterHrefs
					.get(currentChapter));

			updateChapterLabel();
			Thread t = new PreviousPageWorker(this);
			t.start();
		}
	}

	// 按下一頁
	protected final void goToNextPage() throws Exception {
		// A null next slot together with the last page (endIndex equal to startIndex - 1) means
		// the end of the book.
		if (pageStates.get(2) == null
				&& ((PageLayoutMap) pageStates.get(1)).endIndex == ((PageLayoutMap) pageStates
						.get(1)).startIndex - 1) {
			toast.setText(getString(R.string.lastPage));
			toast.show();
			return;
		} else if (freeReading && pageTurnCount >= book.priority - 1) {
			endOfBookImage.setVisibility(View.VISIBLE);
			endOfBookImage.bringToFront();
			return;
		}
		pageTurnCount++;
		PageLayoutMap pageState = (PageLayoutMap) pageStates.get(1);// 1(目前)
		// Within the chapter, one page forward is shown; endIndex 2 with startIndex 6 becomes 3
		// and the script is asked for page 4.
		if (pageState.endIndex < pageState.startIndex - 1) { // 在_本章_下
			toast.cancel();
			pageState.endIndex++;
			currentWebView.loadUrl("javascript:showPage("
					+ (pageState.endIndex + 1) + ");");
			navState = "turn";
			updateChapterLabel();
			Thread t = new NextPageWorker(this);
			t.start();
		} else if (currentChapter < book.getAuthors().size() - 1) {

			if (!((PageLayoutMap) pageStates.get(2)).visible) {
				toast.setText(getString(R.string.stillDownLoading));
				toast.show();
				return;
			}
			currentChapter++;

			// Rotates forward: states [S0,S1,S2] become [S1,S2,null] and the first view moves to
			// the end to be reused for the new next chapter. Handles become [H1,H2,H0] with
			// positions 0,1,2 to follow their views.
			pageStates.remove(0);

			visiblePageContainer.getChildAt(2).setVisibility(View.VISIBLE);
			visiblePageContainer.getChildAt(1).setVisibility(View.INVISIBLE);

			WebView nextWebView = (WebView) visiblePageContainer.getChildAt(0);
			visiblePageContainer.removeViewAt(0);
			visiblePageContainer.addView(nextWebView);

			pageStates.add(null);
			NativeHandle top = null;
			NativeHandle middle = null;
			NativeHandle bottom = null;
			loadPageInSlot(currentChapter + 1, 2);// 下頁重新下載
			nextWebView.setId(currentChapter + 1);

			top = (NativeHandle) pendingFlips.get(0);
			middle = (NativeHandle) pendingFlips.get(1);
			bottom = (NativeHandle) pendingFlips.get(2);
			middle.position = 0;
			bottom.position = 1;
			top.position = 2;
			pendingFlips.clear();
			pendingFlips.add(middle);
			pendingFlips.add(bottom);
			pendingFlips.add(top);
			bindWebViews();
			navState = "turn";
			chapterTitle = findChapterTitle(navPoints, (String) chapterHrefs
					.get(currentChapter));
			updateChapterLabel();
			Thread t = new NextPageWorker(this);
			t.start();
		}
	}

	final void updateChapterLabel() {
		if (pageInfoView != null) {
			PageLayoutMap pageState = (PageLayoutMap) pageStates.get(1);// 中頁
			// Shows the title, the one-based page and the page count, for example Chapter 2 3 -
			// 12.
			pageInfoView.setText(chapterTitle + " " + (pageState.endIndex + 1)
					+ " - " + ((PageLayoutMap) pageStates.get(1)).startIndex);
		}
	}

	/**
	 * Load chapter content with previously-saved annotations.
	 * 
	 * @param chapterIndex
	 * @param pageContent
	 * @param annotations
	 */
	final void loadChapterInto(int chapterIndex, WebView pageContent,
			String annotations) {

		// A null annotation string is treated as empty; without chapter hrefs nothing is loaded.
		if (annotations == null) {
			annotations = "";
		}
		if (chapterHrefs == null) {
			return;
		}
		String href = (String) chapterHrefs.get(chapterIndex);
		// Decode URL-encoded href
		try {
			// Decoded so that an escaped href such as one with %20 matches the file name on disk.
			href = URLDecoder.decode(href, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		String rel = "";
		// rel keeps the href's folder, for example text/ from text/ch1.html, so the page's
		// relative links resolve against that folder.
		if (href.lastIndexOf("/") >= 0) {
			rel = href.substring(0, href.lastIndexOf("/") + 1);
		}
		String resource = NcxParser.readText(rootPath+href, book);
		// Drops anything after the first closing html tag; 7 is the length of </html>.
		resource = resource.substring(0, resource.indexOf("</html>") + 7);

		int gettIndexOf = resource.indexOf("</head>");
		// The injection point is the lowercase closing head tag; without it an error toast is
		// posted to the UI thread and nothing is loaded.
		if (gettIndexOf == -1) {
			this.runOnUiThread(new ErrorToastRunnable(this));
			return;
		}

		String heading = (String) resource.substring(0, gettIndexOf);

		StringBuilder paginationBuilder = new StringBuilder();
		StringBuilder jqueryBuilder = new StringBuilder();
		String stringbuildStr = "";
		InputStream inputStream = null;

		try {
			if (stringbuildStr.length() == 0) {
				AssetManager assetManager = getResources().getAssets();
				// Both scripts are read in 10,000-byte chunks; any failure leaves the builders
				// with whatever was read so far.
				inputStream = assetManager
						.open(this.paginationScriptName);
				while (inputStream.available() > 0) {
					byte line[] = new byte[10000];						
					int validLength = inputStream.read(line);
					if (validLength == -1) {
						break;
					}
					paginationBuilder.append(new String(line, 0, validLength));
				}

				inputStream = assetManager
						.open(this.jqueryScriptName);
				while (inputStream.available() > 0) {
					byte line[] = new byte[10000];						
					int validLength = inputStream.read(line);
					if (validLength == -1) {
						break;
					}
					jqueryBuilder.append(new String(line, 0, validLength));
				}				
			}
		} catch (Exception ex) {
			ex.getMessage();
		}	
		
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	

		String paginationScript = paginationBuilder.toString();
		String jqueryScript = jqueryBuilder.toString();

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		float scale = metrics.density;
		int pads[] = new int[4];
		// Converts pixel dimensions to density-independent units for the page script: 32 px at
		// density 2.0 becomes 16.
		pads[0] = (int) (getResources().getDimension(R.dimen.page_padding_top) / scale);
		pads[1] = (int) (getResources().getDimension(R.dimen.page_padding_right) / scale);
		pads[2] = (int) (getResources().getDimension(R.dimen.page_padding_bottom) / scale);
		pads[3] = (int) (getResources().getDimension(R.dimen.page_padding_left) / scale);

		int headStart = -1;
		// Injection runs only if an opening head tag in lowercase or uppercase exists. The scripts
		// go just before </head>, between the original head text and the rest of the document.
		if (resource.indexOf("<head>") >= 0) {
			headStart = resource.indexOf("<head>");
		} else if (resource.indexOf("<HEAD>") >= 0) {
			headStart = resource.indexOf("<HEAD>");
		}
		if (headStart >= 0) {
			// Inject Pagination script
			String content = heading + "<script>\n" + jqueryScript
					+ "\n</script><script>\n" + " specifiedPaddings = "
					+ "new Array(" + pads[0] + ", " + pads[1] + ", " + pads[2]
					+ ", " + pads[3] + ");\n" + "var browserZoom="
					+ this.zoomPercent + ";\n" + " var specifiedLineHeight ="
					+ this.lineHeight + ";\n" + "var specifiedLetterSpacing ="
					+ this.letterSpacing + ";\n" + "var adjustScrollSize="
					+ this.adjustScroll + ";\n" + " var annotationXMLStr='"
					+ escapeJs(annotations.replace("\n", "")) + "';\n"
					+ this.annotationScript + paginationScript
					+ "</script>\n" + resource.substring(gettIndexOf);

			pageContent.loadDataWithBaseURL("file://" + rootPath + rel, content,
					"text/html", "utf-8", "ERROR:404");

		}
		// clean up
		this.annotationScript = "";
	}

	public final String findChapterTitle(ArrayList list, String chapterHref) {
		String title = "";
		// Depth-first search in which the first entry whose href matches wins; its label is
		// returned.
		for (int i = 0; i < list.size(); i++) {
			TocEntry entry = (TocEntry) list.get(i);
			if (entry.href.equals(chapterHref)) {
				title = entry.id;
				break;
			} else if (entry.children != null && entry.children.size() != 0) {
				title = findChapterTitle(entry.children, chapterHref);
				if (title != null && title.length() != 0)
					break;
			}
		}

		// For the first chapter with no match, a non-empty book.coverUrl is used as the title;
		// otherwise the result is empty.
		if (currentChapter==0 && (title==null || (title!=null && title.length()==0))) {
			if (book.coverUrl != null && (book.coverUrl==null || book.coverUrl.length()!=0)) {
				title = book.coverUrl;
			}else {
				title = "";
			}		
		}

		return title;
	}

	final String findChapterLabel(ArrayList entries, String target) {
		// Converts the chapter identifier to its index in book.getAuthors() and takes the href at
		// the same index of chapterHrefs, relying on the two lists being parallel.
		String targetRef = (String) chapterHrefs.get(book.getAuthors()
				.indexOf(target));
		String title = "";
		for (int i = 0; i < entries.size(); i++) {
			TocEntry entry = (TocEntry) entries.get(i);
			if (entry.href.equals(targetRef)) {
				title = entry.id;
				break;
			} else if (entry.children != null && entry.children.size() != 0) {
				// Nested entries are searched with findChapterTitle, so its first-chapter fallback
				// also applies there.
				title = findChapterTitle(entry.children, targetRef);
				if (title != null && title.length() != 0)
					break;
			}
		}
		if (currentChapter == 0 && title.length() == 0) {
			title = book.coverUrl;
		}
		return title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result extras carry a chapter href (page), a chapter identifier (nodeId) and an
		// annotation number (annoId).
		if (data != null) {
			Bundle extras = data.getExtras();
			String Chapterhref = extras.getString("page");
			String Chaptername = extras.getString("nodeId");
			annotationScript = extras.getString("annoId");
			// only accept targets for resolvable chapters
			if ((this.chapterHrefs.indexOf(Chapterhref) >= 0)
					|| (Chaptername != null && book.getAuthors().indexOf(
							Chaptername) >= 0)) {
				if (Chaptername != null) {
					// A target in the current chapter is scrolled to directly; annoId must then
					// parse as an integer.
					if (currentChapter == book.getAuthors()
							.indexOf(Chaptername)) {
						currentWebView.loadUrl("javascript:jumpToAnnotation("
								+ Integer.parseInt(annotationScript) + ");");
						return; // within the current chapter
					}
					if (annotationScript != null) {
						// For another chapter, the annotation number becomes a script variable
						// that the next loadChapterInto injects.
						annotationScript = "var targetAnnID="
								+ annotationScript + ";\n";
					} else {
						annotationScript = "";
					}
					currentChapter = book.getAuthors().indexOf(Chaptername);
				} else {
					currentChapter = this.chapterHrefs.indexOf(Chapterhref);
				}
				// A jump is treated as a fresh start: the views and slots are rebuilt around the
				// new chapter and a reload thread lays it out.
				this.navState = "init";
				this.pageLoaded = false;

				setupWebViews();// find new chapter

				needsRelayout = true;
				Thread relayout = new ReloadThread(this);
				relayout.start();
				showProgressIfNeeded();
			}
		}
	}

	final void showProgressIfNeeded() {
		// Shows the dialog at most once until clearProgressShown resets the flag, and only while a
		// relayout is pending and the middle slot is not yet visible.
		if (progressShown) {
			return;
		}
		PageLayoutMap pageState = (PageLayoutMap) pageStates.get(1);// 中頁
		if (needsRelayout && pageState != null && !pageState.visible) {
			progressShown = true;
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle(R.string.download);// 下載
			progressDialog.setMessage(getString(R.string.stillDownLoading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			pageImage.setBackgroundColor(Color.WHITE);
			Thread t = new ProgressThread(this);
			t.start();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with auto flipping off saves the state, calls a static no-argument method found by
		// reflection, rethrows any failure's cause unchecked, and then lets the default handling
		// run. With auto flipping on, back clicks previousButton and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (autoFlipMode == 0) {
				FlurryAgent.logEvent(LogActionNames.backToShelf);
				saveReadingState();// 儲存閱讀的狀態
				try {
					Class.forName("o.zf").getMethod("\u02ca").invoke(null);
				} catch (Throwable e) {
					throw sneakyThrow(e.getCause());
				}
				return super.onKeyDown(keyCode, event);
			} else {
				this.previousButton.performClick();
				return false;
			}
		}
		// Menu toggles the top and right bars together and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			if (topBarLayout.getVisibility() == View.INVISIBLE) {
				topBarLayout.setVisibility(View.VISIBLE);
				rightPanel.setVisibility(View.VISIBLE);
			} else {
				topBarLayout.setVisibility(View.INVISIBLE);
				rightPanel.setVisibility(View.INVISIBLE);
			}

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A swipe needs more than 25 px of horizontal travel and a speed above 15; moving from
			// x 300 to 200 goes forward, from 200 to 300 goes back. Exceptions from the page turn
			// are only logged.
			if (e1.getX() - e2.getX() > 25 && Math.abs(velocityX) > 15) {
				goToNextPage();
			} else if (e2.getX() - e1.getX() > 25 && Math.abs(velocityX) > 15) {
				goToPreviousPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (topBarLayout.getVisibility() == View.INVISIBLE) {
			topBarLayout.setVisibility(View.VISIBLE);
			rightPanel.setVisibility(View.VISIBLE);
		} else {
			topBarLayout.setVisibility(View.INVISIBLE);
			rightPanel.setVisibility(View.INVISIBLE);
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissAnnotationDialog();
		// turn off auto-flip if it is active
		if (autoFlipMode != 0) {
			autoButton.performClick();
		}

		// The view height is read before the slot states are reset and is passed to the relayout
		// thread.
		int scrollY = (int) currentWebView.getHeight();
		pageLoaded = false;
		super.onConfigurationChanged(newConfig);
		needsRelayout = true;
		resetPageStates();
		Thread relayout = new RelayoutThread(this, scrollY);
		relayout.start();
		showProgressIfNeeded();
	}

	private void resetPageStates() {
		for (int i = 0; i < pageStates.size(); i++) {
			PageLayoutMap pageLayoutMap = (PageLayoutMap) pageStates.get(i);
			if (pageLayoutMap != null) {
				// Keeps the relative position before the reset: page 3 of 5 (endIndex 2,
				// startIndex 5) gives 2 / 4 = 0.5. All counts are then zeroed, so every slot is
				// laid out again.
				pageLayoutMap.scale = (double) pageLayoutMap.endIndex
						/ (pageLayoutMap.startIndex - 1);
				pageLayoutMap.hasSearched = false;
				pageLayoutMap.visible = false;
				pageLayoutMap.dirty = false;
				pageLayoutMap.startIndex = 0;
				pageLayoutMap.endIndex = 0;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public final void changeTextStyle(WebSettings.TextSize size, int i, String bgColor) {
		// Applies only when both the text size and the zoom differ from the current values;
		// changing only one of them is ignored.
		if (this.textSize != size && this.zoomPercent != i) {
			this.scrollPos = 0;
			this.textSize = size;
			this.zoomPercent = i;
			this.backgroundColor=bgColor;

			Map<String, String> params = new HashMap<String, String>();
			params.put(LogActionNames.settingDevice, String.valueOf(i));
			FlurryAgent.logEvent(LogActionNames.epubSetting,params);
			// Loads an asset named after the background color with a .txt suffix into chapterText.
			chapterText=readAssetText(this.backgroundColor)	;	
			applyTextSize();	
			showProgressIfNeeded();
		}		
	}
	
	private String readAssetText(String fileName) {
		String str1 = "";
		InputStream is = null;
		try {
			AssetManager am = getResources().getAssets();
			is = am.open(fileName+".txt");
			// Returns whatever was read; a missing asset gives an empty string.
			while (is.available() > 0) {
				byte line[] = new byte[10000];
				int validLength = is.read(line);
				if (validLength == -1) {
					break;
				}
				str1 += new String(line, 0, validLength);
			}
		} catch (Exception e) {
			
		}
		if (is!=null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str1;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked at run time, so any throwable, checked or not, leaves
		// unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

	final class PageLoadTask extends AsyncTask {
		List callbacks;

		@Override
		protected final void onPreExecute() {
			return;
		}

		@Override
		protected final void onPostExecute(
				Object result) {
			// Notifies every registered callback on the UI thread once the background work
			// returns.
			Iterator iterator = callbacks.iterator();
			while (iterator.hasNext()) {
				((PageLoadCallback) iterator.next()).onComplete();
			}
		}

		@Override
		protected final Object doInBackground(
				Object[] params) {
			if (isCancelled()) {
				return null;
			}
			try {
				// Walks the chapters in order, stops at the first empty slot, and waits in 10 ms
				// steps for each unlaid chapter's page count before marking it visible. Any
				// exception ends the walk.
				for (int i = 0; i < chapterHrefs.size(); i++) {
					PageLayoutMap pageLayoutMap = (PageLayoutMap) pageSlots.get(i);
					if (pageLayoutMap == null) {
						return null;
					}
					if (pageLayoutMap.startIndex == 0) {
						do {
							ViewFlipper flipper = null;
							loadChapterInto(pageLayoutMap.pageNumber,
									(WebView) flipper.findViewById(i),
									pageLayoutMap.path);
							pageLayoutMap.hasSearched = true;
							try {
								Thread.sleep(10L);
							} catch (InterruptedException e) {
							}
						} while (pageLayoutMap.startIndex == 0);
						pageLayoutMap.visible = true;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}
	}
}
