/*
 * Runs the reading screen for one book: it loads the book passed in the launching intent, wires
 * the toolbar, bookmark, annotation, media and table-of-contents controls, and hands page drawing
 * to a PageRenderer attached to the page surface. onCreate fills the static book state and the
 * per-page media tables, then starts background tasks that report back through listeners. User
 * actions toggle mode flags on this activity and on the renderer (pen, drawing, erase, input
 * lock), and each mode switch re-derives button visibility from those flags. The activity also
 * receives DownloadManager updates through TaskListener. Leaving through the back key runs
 * finishReading, which records reading time and progress and, in free reading, pauses downloads
 * and queues a sync.
 */
package app.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import core.PageBitmapCache;

import tw.edu.ncl.reader.R;

/**
 * The main reading controller. This class displays the current page, toolbar, and handles all of the
 * page navigation, reading, and annotation operations.
 */
public final class ControlPanel extends Activity implements TaskListener {
	/**
	 * Static so that listeners, tasks and other activities can reach the open book; it is
	 * reassigned from the intent on each onCreate.
	 */
	public static LibraryBook currentBook;
	/**
	 * Read from the FREE_READING extra; when true, pen, push, media and setting buttons are
	 * hidden, jumps are limited to pages below currentBook.priority, and finishReading pauses
	 * downloads.
	 */
	public static boolean freeReading;
	/**
	 * Shared list of table-of-contents entries; onCreate empties it before a possible asynchronous
	 * NCX load refills it, and onTocPageBtnClick only opens the NCX screen when it is non-empty.
	 */
	public static ArrayList<TocEntry> chapters;
	/**
	 * Per-page media table read by buildPageMedia through its items map, keyed by page index;
	 * onTaskUpdate replaces it when INFO data arrives, and it must already be set when onCreate
	 * runs.
	 */
	public static PageMarks pageMedia;
	
	/**
	 * Mirrors ReaderSettings.instance.showToolbar; it is set when the class loads and again after
	 * the settings panel is confirmed.
	 */
	public static boolean pageOffsetFlag;
	static {
		// Creates the settings singleton if needed, so the showToolbar read below cannot hit a
		// null instance.
		if(ReaderSettings.instance == null)
			ReaderSettings.instance = new ReaderSettings();
		pageOffsetFlag = ReaderSettings.instance.showToolbar;
	}

	FacebookLoginButton pageRenderer;
	FacebookSession bookState;
	FacebookClient bookDataLoader;

	/**
	 * Marks when this reading session began; finishReading adds the time elapsed since then to the
	 * total it stores.
	 */
	private Date startDate;

	BookRecord userLibrary;
	EpubBook library;
	protected AlertDialog progressDialog;
	public boolean isPortrait;
	String userId;

	public boolean isTocMode;
	private ToolbarHelper toolbarHelper;
	private boolean hasAudio = false;
	private boolean hasText = false;

	/**
	 * Page indices (as Integer) that carry a bookmark; it is never null after onCreate, so indexOf
	 * checks need no guard.
	 */
	private ArrayList bookmarkedPages;
	/**
	 * Page indices that have a saved pen note, reloaded from PenNoteDao after every note save or
	 * delete.
	 */
	private ArrayList annotatedPages;

	/**
	 * Whether the toolbar is shown; bookmark, annotation and note-editor controls check it to
	 * choose visible or invisible and enabled or read-only.
	 */
	public boolean toolbarVisible = true;
	private boolean editMode = false;
	private boolean annotationMode = false;
	private boolean penActive = false;
	private boolean lightPenOn = false;
	private boolean eraserOn = false;
	private boolean colorMode = false;
	/**
	 * True when the note being edited came from the database, so saving updates it instead of
	 * inserting a new row.
	 */
	private boolean editingExisting = false;
	private RelativeLayout musicPlayerLayout;

	/**
	 * Chooses which table-of-contents view showTocToolbar opens: BY_INDEX, BY_LIST,
	 * BY_MERGED_LIST, or any other value for the keys view.
	 */
	int loadMode = PageViewController.LoadMode.BY_INDEX;
	/**
	 * Page index used by updateMarkButton to look up textMediaByPage; it starts at 0.
	 */
	public int mediaIndex = 0;

	/**
	 * Runs the music progress task on the UI thread; toggleMusicPlayback and stopMusicPlayback add
	 * and remove that task.
	 */
	Handler uiHandler = new Handler();
	private PdfPageRenderer bookItem;

	RelativeLayout toolbarLayout;
	LinearLayout mainPanel;
	LinearLayout annotationPanel;
	private LinearLayout listPanel;
	public ColorPickerPopup colorPanel;
	public MemoView noteView;
	public PageThumbnail currentNote;
	private ReaderSettingsView settingsPanel;

	private InputMethodManager inputManager;

	private boolean showHelpImage = false;
	/**
	 * Guards the help-image setup so it runs once per activity instance.
	 */
	private boolean firstLoad = true;
	ImageView helpImage;

	public Button annotationBtn;
	private Button editBtn;
	public Button colorBtn;
	private Button extraBtn;
	private Button penBtn;
	private Button spareBtn;

	Button listToolbarBtn;
	private Button indexToolbarBtn;
	Button keysToolbarBtn;
	Button mergedToolbarBtn;

	private Button leftBookmarkBtn;
	Button rightBookmarkBtn;
	private Button musicToggleBtn;
	SeekBar musicSeekBar;
	/**
	 * Created lazily by toggleMusicPlayback and released and nulled by stopMusicPlayback, so a
	 * non-null value means a prepared player exists.
	 */
	MediaPlayer mediaPlayer;
	MusicProgressTask musicProgressTask;
	/**
	 * Path of the track to play, taken from the chosen media's href in onActivityResult before
	 * playback starts.
	 */
	private String musicPath;

	PageRenderer readerPresenter;
	private Button pushBtn;

	ControlPanel self;
	boolean mediaFlag;
	/**
	 * For each page index, the last text-type media resource found on that page, or null; built by
	 * buildPageMedia.
	 */
	private MediaResource[] textMediaByPage;
	ProgressDialog loadingDialog;
	/**
	 * Media code sent to the TOC browser as ncxBtnCode; countMediaItems computes it.
	 */
	private int pageCount;
	String extraText;
	String userReview;
	private PageSurfaceView pageSurface;
	String pendingMedia;
	String[] pushLabels;
	PushListAdapter pushAdapter;
	int[] pushIcons;
	LibraryBook.ShareService shareService;
	int page;
	String shareText;
	boolean shareFlag;
	String shareMessage;
	String encodedText;

	/**
	 * Sets up the reader from the launching intent, which must carry FREE_READING, book, userId,
	 * USER_LIBRARY and LIBRARY extras. It builds the page pipeline, binds views and listeners,
	 * loads bookmarks, notes and media flags, and then starts the TOC and login tasks. Any
	 * Throwable, checked ones included, is passed on unchanged through rethrow, so a failed step
	 * aborts creation instead of leaving a half-built screen.
	 */
	@Override
	public final void onCreate(Bundle savedInstance) {
		try {
		super.onCreate(savedInstance);
		
		DeviceInfo.getInstance(this);
		
		// Registers this activity for download updates (onTaskUpdate); finishReading removes it
		// again.
		DownloadManager.getInstance().addListener(this);

		// Flurry
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));

		// Looks up a class and a static no-argument method by reflection and invokes it before any
		// book data is read; if any of this throws, the catch rethrows the cause it carries, which
		// ends onCreate.
		try {
			Class<?> watchdogClazz = Class.forName("o.zf");
			Method m = watchdogClazz.getMethod("\u02ca");
			m.invoke(null);
		} catch(Throwable e) {
			throw e.getCause();
		}
		
		startDate = new Date();
		Bundle extras = this.getIntent().getExtras();
		// The extra is unboxed to boolean, so it must be present.
		freeReading = (Boolean) extras.get("FREE_READING");

		currentBook = (LibraryBook) getIntent().getExtras().get("book");
		userId = (String) getIntent().getExtras().get("userId");
		userLibrary = (BookRecord) getIntent().getExtras().get("USER_LIBRARY");
		library = (EpubBook) getIntent().getExtras().get("LIBRARY");
		// Renderer for the book's pages built from the book and the library record's detail; it is
		// later passed to the TOC task, the TOC browser intent and EpubParser2.
		bookItem = new PdfPageRenderer(currentBook, userLibrary.detail);
		// Empties the shared page bitmap cache before PageLoader is bound to the new book, so
		// images from a previously opened book are not shown.
		PageBitmapCache.getInstance().clearAll();
		PageLoader.getInstance().init(currentBook, library, PageBitmapCache.getInstance());
		// Gives the loader's renderer this activity as context; finishReading sets it back to
		// null.
		PageLoader.getInstance().renderer.context = this;
		readerPresenter = new PageRenderer(this,
				currentBook);

		setContentView(R.layout.glreader_layout);

		toolbarLayout = ((RelativeLayout) super.findViewById(R.id.toolbarLayout));
		toolbarLayout.setOnTouchListener(new RootTouchListener(this));

		mainPanel = ((LinearLayout) super.findViewById(R.id.mainBar));
		annotationPanel = (LinearLayout) super.findViewById(R.id.annotationBar);
		listPanel = (LinearLayout) super.findViewById(R.id.listBar);

		colorPanel = ((ColorPickerPopup) super.findViewById(R.id.colorPanel));
		colorPanel.setOnTouchListener(new ColorPickerTouchListener(this));

		noteView = (MemoView) super.findViewById(R.id.notePanel);
		PageThumbnail.sharedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.memo_icon);

		settingsPanel = (ReaderSettingsView) super.findViewById(R.id.readingSettingsPanelLayout);
		pageSurface = (PageSurfaceView) super.findViewById(R.id.surfaceView);
		
		pageSurface.setRenderer(readerPresenter);
		
		// Orientation is judged from the display size: taller than wide is portrait, and a square
		// display counts as landscape.
		if(this.getWindowManager().getDefaultDisplay().getHeight() > this.getWindowManager().getDefaultDisplay().getWidth())
			isPortrait = true;
		else
			isPortrait = false;

		{
			MarkedPageDao dataObj2 = new MarkedPageDao();
			
			// A null book or a null result from the DAO both end with an empty list, so the
			// bookmark code never sees null.
			bookmarkedPages = currentBook == null ? null : dataObj2.getUnsyncedPages(currentBook.title);

			if(bookmarkedPages == null) {
				bookmarkedPages = new ArrayList();
			}
		}

		leftBookmarkBtn = ((Button) super.findViewById(R.id.leftBookmark));
		rightBookmarkBtn = (Button) super.findViewById(R.id.toolbarBookmarkBtn);

		// Must run before any refreshBookmarkIcons or updateAnnotationButton call, because they
		// read annotatedPages.
		loadAnnotations();

		// Sets hasText and hasAudio, which decide right below whether the media and text buttons
		// are shown at all.
		this.countMediaItems();
		if(!this.hasAudio && !this.hasText)
			super.findViewById(R.id.mediaBtn).setVisibility(View.GONE);
		
		if(!this.hasText)
			super.findViewById(R.id.textBtn).setVisibility(View.GONE);
		
		// The list is static and outlives this activity, so it is emptied to drop a previous
		// book's chapters.
		if(ControlPanel.chapters == null) {
			ControlPanel.chapters = new ArrayList<TocEntry>();
		} else {
			ControlPanel.chapters.clear();
		}
		
		// A non-empty hint starts the asynchronous table-of-contents load; NcxParser receives the
		// task's result.
		if(ControlPanel.currentBook.hint != null && ControlPanel.currentBook.hint.length() > 0) {
			TocLoadTask dataObj = new TocLoadTask(bookItem);
			dataObj.listeners.add(new NcxParser(this, dataObj));
			dataObj.execute(new Void[0]);
		}
		
		{
			// Parallel arrays for the push menu: the label at index i goes with the icon at index
			// i, five entries each.
			pushLabels = new String[5];
			pushLabels[0] = this.getString(R.string.share_email);
			pushLabels[1] = this.getString(R.string.share_facebook);
			pushLabels[2] = this.getString(R.string.share_plurk);
			pushLabels[3] = this.getString(R.string.push_history);
			pushLabels[4] = this.getString(R.string.help);
			
			pushIcons = new int[5];
			pushIcons[0] = R.drawable.icon_push_mail;
			pushIcons[1] = R.drawable.icon_push_facebook;
			pushIcons[2] = R.drawable.icon_push_plurk;
			pushIcons[3] = R.drawable.icon_push_history;
			pushIcons[4] = R.drawable.icon_push_help;
			
			self = this;
			
			pushBtn = (Button) super.findViewById(R.id.pushBtn);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The resource flag must parse as an integer or onCreate fails; 0 turns the push
			// feature off.
			int enablePush = Integer.parseInt(getString(R.string.tablet_turn_on_push_function));
			
			// The push button is also hidden when the screen is wider than tall;
			// onConfigurationChanged shows it again only in portrait with the flag set to 1.
			if(enablePush == 0 || display.getHeight() < display.getWidth()) {
				pushBtn.setVisibility(View.GONE);
			}
		
			pushBtn.setOnClickListener(new JsonUtil(this));
		}
		
		pushBtn = (Button) super.findViewById(R.id.pushBtn);
		editBtn = (Button) super.findViewById(R.id.editModeBtn);
		colorBtn = (Button) super.findViewById(R.id.colorPickerBtn);
		annotationBtn = (Button) super.findViewById(R.id.annotationBtn);
		
		// Runs after countMediaItems and before updateMarkButton, which indexes the
		// textMediaByPage array this call fills.
		this.buildPageMedia();

		this.updateMarkButton();
		
		
		penBtn = (Button) super.findViewById(R.id.lightPenBtn);
		extraBtn = (Button) super.findViewById(R.id.extraBtn);
		spareBtn = (Button) super.findViewById(R.id.eraserBtn);
		
		indexToolbarBtn = (Button) super
				.findViewById(R.id.tocIndexBtn);

		indexToolbarBtn.setOnClickListener(new ClickHandler(this));
		listToolbarBtn = (Button) super.findViewById(R.id.tocListBtn);
		listToolbarBtn.setOnClickListener(new ToolbarButtonPressListener(this));
		mergedToolbarBtn = (Button) super.findViewById(R.id.tocMergedBtn);
		mergedToolbarBtn.setOnClickListener(new ToolbarClickListener(this));
		
		// The merged list button stays only when the annotation-search flag or the pen flag is 1;
		// the empty statement is the keep branch.
		if(Integer.parseInt(getString(R.string.tablet_turn_on_annotation_search_function)) == 1 || Integer.parseInt(getString(R.string.tablet_turn_on_pen_function)) == 1)
			;
		else
			mergedToolbarBtn.setVisibility(View.GONE);

		keysToolbarBtn = ((Button) super.findViewById(R.id.tocTocBtn));
		keysToolbarBtn.setOnClickListener(new PanelClickListener(this));
		
		// The keys button follows the push flag: it stays only when that flag is 1.
		if(Integer.parseInt(getString(R.string.tablet_turn_on_push_function)) == 1)
			;
		else
			keysToolbarBtn.setVisibility(View.GONE);

		inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		toolbarHelper = new ToolbarHelper(this);

		// No pen function means no color picker; toggleToolbar keeps this rule when it shows the
		// button again.
		if(Integer.parseInt(getString(R.string.tablet_turn_on_pen_function)) == 0)
			colorBtn.setVisibility(View.GONE);

		musicPlayerLayout = (RelativeLayout) super.findViewById(R.id.musicPlayerLayout);
		// INVISIBLE keeps the player's layout space; stopMusicPlayback and
		// onClickHiddenMusicPlayer later use GONE.
		musicPlayerLayout.setVisibility(View.INVISIBLE);

		musicToggleBtn = ((Button) super.findViewById(R.id.musicPlayBtn));
		musicToggleBtn.setOnClickListener(new MusicToggleListener(this));
		((Button) super.findViewById(R.id.musicStopBtn)).setOnClickListener(new MusicStopListener(this));
		musicSeekBar = ((SeekBar) super.findViewById(R.id.musicSeekBar));
		musicSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());

		// A book pageCount of 0 asks for the help overlay on this first load.
		if(currentBook.pageCount == 0) {
			showHelpImage = true;
		}

		if(this.firstLoad) {
			helpImage = (ImageView) this.findViewById(R.id.helpImageView);
			
			// The overlay is only built when the VM's maximum heap is above 35,000,000 bytes,
			// because it holds a full-screen bitmap.
			if(showHelpImage && Runtime.getRuntime().maxMemory() > 35000000L) {
				if (helpImage != null) {
					WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					int screenHeight = display.getHeight();
					int screenWidth = display.getWidth();
					Bitmap srcBmp = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the
					// decoded image's memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					try {
						srcBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.help, options);
						Matrix matrix = new Matrix();
						// Scales width and height separately to fill the screen; for a 600x800
						// image on a 1200x1920 display the factors are 2.0 and 2.4, so the aspect
						// ratio may change.
						matrix.postScale((float) screenWidth / (float) srcBmp.getWidth(), (float) screenHeight / (float) srcBmp.getHeight());
						srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
					} catch (Exception ignored) {
					} catch (Error ignored) { }

					// If decoding worked but scaling threw, srcBmp still holds the unscaled bitmap
					// and that one is shown; only a failed decode hides the overlay.
					if (srcBmp != null) {
						helpImage.setVisibility(View.VISIBLE);
						helpImage.setScaleType(ImageView.ScaleType.CENTER);
						helpImage.setImageBitmap(srcBmp);
						helpImage.setOnClickListener(new ClearImageClickListener(this));
					} else {
						if (helpImage != null) {
							helpImage.setVisibility(View.GONE);
						}

						helpImage = null;
					}
				}
			} else {
				if (helpImage != null) {
					helpImage.setImageBitmap(null);
					helpImage.setVisibility(View.GONE);
				}

				helpImage = null;
			}

			// Cleared after the first pass so the overlay is never rebuilt for this instance.
			firstLoad = false;
		}

		// Free reading hides features that need a full library record; this runs after earlier
		// visibility choices so it overrides them.
		if(freeReading) {
			colorBtn.setVisibility(View.GONE);
			pushBtn.setVisibility(View.GONE);
			super.findViewById(R.id.mediaBtn).setVisibility(View.GONE);
			super.findViewById(R.id.annotationRightBtn).setVisibility(View.GONE);
			super.findViewById(R.id.settingButton).setVisibility(View.GONE);
			colorBtn.setVisibility(View.GONE);
		}

		if(!freeReading) {
			// Only full reading logs in and loads the book; BookLoadCallback receives the result
			// of LoginTask.
			LoginTask dataObj = new LoginTask(userLibrary);
			dataObj.listeners.add(new BookLoadCallback(this, dataObj));
			dataObj.execute(new Void[0]);
		}
		} catch(Throwable t) {
			// rethrow never returns; the throw statement lets the compiler treat this branch as
			// ending the method.
			throw rethrow(t);
		}
	}
	
	/**
	 * Throws any Throwable without declaring it: at the call site T is inferred as
	 * RuntimeException, and the cast to T is erased at runtime, so checked exceptions escape
	 * unchanged. The RuntimeException return type exists only so callers can write throw
	 * rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Pauses the player if it is playing and starts it otherwise, creating and preparing it from
	 * musicPath on the first call. Failures in setDataSource or prepare are printed and not
	 * rethrown, so the player is still started, with whatever state it has. The progress task is
	 * scheduled on each call.
	 */
	final void toggleMusicPlayback() {
		if(musicProgressTask == null) {
			musicProgressTask = new MusicProgressTask(this);
		}

		// Removing before posting keeps at most one pending progress update, so repeated toggles
		// cannot stack several copies.
		uiHandler.removeCallbacks(musicProgressTask);
		uiHandler.postDelayed(musicProgressTask, 300);
		
		// prepare runs synchronously on the calling thread, so the track is ready before start
		// below.
		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			
			try {
				mediaPlayer.setDataSource(musicPath);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			try {
				mediaPlayer.prepare();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// The completion listener is attached once, when the player is created.
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		}
		
		// The button text shows the next possible action: Play while paused, Pause while playing.
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			musicToggleBtn.setText(R.string.audio_toolbar_play);
			mediaPlayer.pause();
		} else {
			musicToggleBtn.setText(R.string.audio_toolbar_pause);
			if(mediaPlayer != null)
				mediaPlayer.start();
		}
	}

	/**
	 * Releases the player and nulls it, so the next toggle builds and prepares a fresh one; it
	 * also hides the player and resets the seek bar.
	 */
	final void stopMusicPlayback() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if(uiHandler != null)
			uiHandler.removeCallbacks(musicProgressTask);
		// Dropping the task makes toggleMusicPlayback create a new one next time.
		musicProgressTask = null;

		musicPlayerLayout.setVisibility(View.GONE);
		mainPanel.setVisibility(View.VISIBLE);
		musicSeekBar.setProgress(0);
		super.findViewById(R.id.musicPlayerActiveButton).setVisibility(View.INVISIBLE);
	}

	/**
	 * Collapses the player without stopping it; the active-player button stays visible so the
	 * player can be reopened.
	 */
	public final void onClickHiddenMusicPlayer(View view) {
		musicPlayerLayout.setVisibility(View.GONE);
		mainPanel.setVisibility(View.VISIBLE);
		super.findViewById(R.id.musicPlayerActiveButton).setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses onClickHiddenMusicPlayer: the player replaces the main toolbar panel.
	 */
	public final void onShowMusicPlayer(View view) {
		musicPlayerLayout.setVisibility(View.VISIBLE);
		mainPanel.setVisibility(View.GONE);
		super.findViewById(R.id.musicPlayerActiveButton).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		// Ends the Flurry session begun in onCreate.
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Resumes the page surface and registers the renderer's book view and page controls for
	 * download updates; onPause removes the same two, so they stay in pairs.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		pageSurface.onResume();
		DownloadManager.getInstance().addListener(readerPresenter.bookView);
		DownloadManager.getInstance().addListener(readerPresenter.pageControls);
	}
	
	/**
	 * Mirror of onResume, so the two views get no download updates while the screen is in the
	 * background.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		pageSurface.onPause();
		DownloadManager.getInstance().removeListener(readerPresenter.bookView);
		DownloadManager.getInstance().removeListener(readerPresenter.pageControls);
	}

	/**
	 * Resets the toolbar, then ends a running page flip or starts one. Any exception is swallowed,
	 * so a missing renderer part makes the button do nothing.
	 */
	public final void onBackBtnClick(View v) {
		try {
			this.toggleToolbar();
			PageFlipper flipper = this.readerPresenter.pageControls;
			
			if(flipper.animating) {
				flipper.endFlip();
				return;
			}
			flipper.beginFlip();
		} catch(Exception e) {
		}

	}
	
	/**
	 * Returns the toolbar to normal reading mode: flips editMode, leaves annotation and pen modes,
	 * makes the buttons clickable again, shows the main panel and clears all drawing flags on the
	 * renderer. Note save and delete both end here.
	 */
	public final void toggleToolbar() {
		editMode = !editMode;
		annotationMode = false;
		colorBtn.setClickable(true);
		pushBtn.setClickable(true);
		super.findViewById(R.id.mediaBtn).setClickable(true);
		super.findViewById(R.id.annotationRightBtn).setClickable(true);
		super.findViewById(R.id.annotationLeftBtn).setClickable(true);
		super.findViewById(R.id.settingButton).setClickable(true);
		annotationBtn.setClickable(true);
		lightPenOn = false;
		toolbarLayout
				.setBackgroundResource(R.drawable.reader_toolbar_bg_style);
		editBtn.setVisibility(View.GONE);

		// The color button returns only when the pen flag is on and the session is not free
		// reading, the same rule onCreate applies.
		if(Integer.parseInt(getString(R.string.tablet_turn_on_pen_function)) == 0 || this.freeReading == true)
			;
		else {
			colorBtn.setVisibility(View.VISIBLE);
			colorBtn.setClickable(true);
		}

		rightBookmarkBtn.setVisibility(View.VISIBLE);
		if(Integer.parseInt(getString(R.string.tablet_turn_on_annotation_search_function)) == 0) {
			;
		} else {
			annotationBtn.setVisibility(View.VISIBLE);
		}

		annotationPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);
		mainPanel.setVisibility(View.VISIBLE);
		listPanel.setVisibility(View.GONE);
		// Clearing these four flags turns the renderer back to plain page navigation.
		readerPresenter.penEnabled = false;
		readerPresenter.inputLocked = false;
		readerPresenter.drawing = false;
		readerPresenter.eraseMode = false;
		// Recomputes bookmark and annotation buttons for the panel layout just restored.
		this.refreshBookmarkIcons();
	}
	
	/**
	 * Switches into pen editing: the main panel fades out over 300 ms while the annotation panel
	 * fades in, the edit background is applied, and the renderer's pen and drawing flags are set
	 * with input unlocked.
	 */
	public final void onEditBtnClick(View v) {
		editMode = true;
		colorBtn.setVisibility(View.GONE);
		colorBtn.setClickable(false);
		editBtn.setVisibility(View.VISIBLE);
		toolbarLayout.setBackgroundResource(R.drawable.reader_toolbar_edit_mode_bg);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setDuration(300L);
		fadeOut.setAnimationListener(new EditFadeOutListener(this));
		this.mainPanel.startAnimation(fadeOut);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(500L);
		fadeIn.setAnimationListener(new EditFadeInListener(this));
		this.annotationPanel.startAnimation(fadeIn);
		PageRenderer renderer = this.readerPresenter;
		PageFlipper flipper = renderer.pageControls;
		// Starts the page controls' flip state before enabling the pen on the renderer.
		flipper.beginFlip();
		renderer.penEnabled = true;
		this.penActive = true;
		this.annotationPanel.setVisibility(View.VISIBLE);
		this.penBtn.setVisibility(View.GONE);
		AlphaAnimation appear = new AlphaAnimation(0.0F, 1.0F);
		appear.setDuration(300L);
		this.annotationPanel.startAnimation(appear);
		this.readerPresenter.drawing = true;
		this.readerPresenter.inputLocked = false;
	}

	/**
	 * The dialog gets this activity both as context and as its second argument, plus the library,
	 * book and user library; the last argument is null.
	 */
	public final void onPushBtnClick(View v) {
		(new PushDialog(this, this, this.library, this.currentBook, this.userLibrary, null)).show();
	}
	
	/**
	 * Opens the TOC browser on its media view: hasAudio takes precedence over hasText in choosing
	 * the which label, and with neither a toast is shown and nothing is launched.
	 */
	public final void onMediaBtnClick(View v) {
		String audioFlag;
		Toast toastMsg;

		if(this.hasAudio) {
			audioFlag = this.getString(R.string.toc_which_music);
		} else {
			if (this.hasText) {
				audioFlag = this.getString(R.string.toc_which_text);
			} else {
				toastMsg = Toast.makeText(this, this.getString(R.string.toc_no_audio), Toast.LENGTH_SHORT);
				// Places the toast just below the toolbar: horizontally centered, with a y offset
				// of the toolbar height plus 5 pixels.
				toastMsg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) this.getResources().getDimension(R.dimen.toolbar_height) + 5);
				toastMsg.show();
				return;
			}
		}

		Intent intent = new Intent(this.getApplicationContext(), TocBrowserActivity.class);
		intent.putExtra("BOOK", this.currentBook);
		intent.putExtra("LIBRARY", this.library);
		intent.putExtra("USER_LIBRARY", this.userLibrary);
		intent.putExtra("userId", this.userId);
		intent.putExtra("BOOK_ITEM", this.bookItem);
		// Sends the pageCount code computed by countMediaItems.
		intent.putExtra("ncxBtnCode", this.pageCount);
		intent.putExtra("which", audioFlag);
		this.startActivityForResult(intent, 0);
	}
	
	/**
	 * Plays the text media of the current page, which is read from currentBook.retryCount, but
	 * only when that media is recorded as downloaded; otherwise a toast explains why.
	 */
	public final void onTextBtnClick(View v) {
		// retryCount must lie inside the array, whose length is the size of relatedIds.
		MediaResource lastTextPlayed = this.textMediaByPage[this.currentBook.retryCount];
		
		if(lastTextPlayed != null) {
			PageDao dao = new PageDao();
			// The downloaded state is checked again on each click and written back into enabled.
			lastTextPlayed.enabled = dao.isPageDownloaded(this.userId, this.currentBook.serverKey, 
					this.userLibrary.version, lastTextPlayed.href, "text", null);
			
			if(lastTextPlayed.enabled) {
				String playLabel = lastTextPlayed.href;
				Intent playIntent = new Intent(this, TextPlayerActivity.class);
				playIntent.putExtra("media", playLabel);
				playIntent.putExtra("BOOK", this.currentBook);
				this.startActivity(playIntent);
			} else {
				Toast toastMsg = Toast.makeText(this, this.getString(R.string.media_not_downloaded), Toast.LENGTH_SHORT);
				toastMsg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) this.getResources().getDimension(R.dimen.toolbar_height) + 5);
				toastMsg.show();
			}
		} else {
			Toast toastMsg = Toast.makeText(this, this.getString(R.string.no_text_on_page), Toast.LENGTH_SHORT);
			toastMsg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) this.getResources().getDimension(R.dimen.toolbar_height) + 5);
			toastMsg.show();
		}
	}

	/**
	 * Toggles a bookmark on the visible page: the centered page in portrait, the right page of a
	 * spread in landscape. An existing mark is passed to markSynced and removed from the list;
	 * otherwise the DAO saves a new mark and the index is added.
	 */
	public final void onToolbarBookmarkBtnClick(View v) {
		v.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(250L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		v.startAnimation(animation);

		PageRecord pageToMark;
		
		if(isPortrait) {
			pageToMark = new PageRecord(this.currentBook.title, readerPresenter.bookView.computeCenterIndex());
		} else {
			pageToMark = new PageRecord(this.currentBook.title, readerPresenter.bookView.getRightPageIndex());
		}

		MarkedPageDao dao = new MarkedPageDao();
		// indexOf boxes the int, so this is an equality search over Integer values.
		int index = this.bookmarkedPages.indexOf(pageToMark.index);
		if(index >= 0) {
			dao.markSynced(pageToMark);
			// Removing Integer.valueOf(...) removes by value; remove(int) would remove by list
			// position instead.
			this.bookmarkedPages.remove(Integer.valueOf(pageToMark.index));
		} else {
			dao.saveMark(pageToMark.title, String.valueOf(pageToMark.index));
			this.bookmarkedPages.add(Integer.valueOf(pageToMark.index));
		}

		this.updateBookmarkButtons();
	}

	/**
	 * Same toggle as the toolbar bookmark button; in addition, in DOUBLE navigation the page
	 * controls reset for the current page set afterwards.
	 */
	public final void onRightBookmarkBtnClick(View v) {
		v.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(250L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		v.startAnimation(animation);

		PageRecord pageToMark;
		
		if(isPortrait) {
			pageToMark = new PageRecord(this.currentBook.title, readerPresenter.bookView.computeCenterIndex());
		} else {
			pageToMark = new PageRecord(this.currentBook.title, readerPresenter.bookView.getRightPageIndex());
		}

		MarkedPageDao dao = new MarkedPageDao();
		int index = this.bookmarkedPages.indexOf(pageToMark.index);
		if(index >= 0) {
			dao.markSynced(pageToMark);
			this.bookmarkedPages.remove(Integer.valueOf(pageToMark.index));
		} else {
			dao.saveMark(pageToMark.title, String.valueOf(pageToMark.index));
			this.bookmarkedPages.add(Integer.valueOf(pageToMark.index));
		}

		this.updateBookmarkButtons();
		
		// Only DOUBLE navigation needs the reset; other modes leave the page controls as they are.
		if (PageFlipper.navMode == PageFlipper.NavAction.DOUBLE) {
			readerPresenter.pageControls.resetForPageSet(PageFlipper.navMode);
		}
	}

	/**
	 * Toggles the bookmark of the left page of a spread and sets the left icon at once, before
	 * updateBookmarkButtons recomputes both icons.
	 */
	public final void onLeftBookmarkBtnClick(View v) {
		v.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(250L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		v.startAnimation(animation);

		PageRecord pageToMark = new PageRecord(this.currentBook.title, readerPresenter.bookView.getLeftPageIndex());

		MarkedPageDao dao = new MarkedPageDao();
		int index = this.bookmarkedPages.indexOf(pageToMark.index);
		if(index >= 0) {
			dao.markSynced(pageToMark);
			this.bookmarkedPages.remove(Integer.valueOf(pageToMark.index));
			// Switches the icon immediately to match the new state.
			leftBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark);
		} else {
			dao.saveMark(pageToMark.title, String.valueOf(pageToMark.index));
			this.bookmarkedPages.add(Integer.valueOf(pageToMark.index));
			leftBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark_on_press);
		}
		
		this.updateBookmarkButtons();
		
		if (PageFlipper.navMode == PageFlipper.NavAction.DOUBLE) {
			readerPresenter.pageControls.resetForPageSet(PageFlipper.navMode);
		}
	}

	/**
	 * Decides which bookmark layouts exist, then refreshes bookmark and annotation icons. In a
	 * landscape spread a side with a negative page index has no page, so only the other layout
	 * shows; for example left -1 and right 0 shows only the toolbar layout. Portrait or TOC mode
	 * always uses the single toolbar layout.
	 */
	public final void refreshBookmarkIcons() {
		if(!(isPortrait) && !(isTocMode)) {
			int leftIndex = readerPresenter.bookView.getLeftPageIndex();
			int rightIndex = readerPresenter.bookView.getRightPageIndex();
			// Both sides hold real pages, so both bookmark layouts are shown.
			if(leftIndex >= 0 && rightIndex >= 0) {
				this.findViewById(R.id.leftBookmarkLayout).setVisibility(View.VISIBLE);
				this.findViewById(R.id.toolbarBookmarkLayout).setVisibility(View.VISIBLE);
			} else {
				if(leftIndex >= 0) {
					this.findViewById(R.id.leftBookmarkLayout).setVisibility(View.VISIBLE);
					this.findViewById(R.id.toolbarBookmarkLayout).setVisibility(View.GONE);
				} else {
					this.findViewById(R.id.toolbarBookmarkLayout).setVisibility(View.VISIBLE);
					this.findViewById(R.id.leftBookmarkLayout).setVisibility(View.GONE);
				}
			}
		} else {
			this.findViewById(R.id.toolbarBookmarkLayout).setVisibility(View.VISIBLE);
			this.findViewById(R.id.leftBookmarkLayout).setVisibility(View.GONE);
		}

		this.updateBookmarkButtons();
		this.updateAnnotationButton();
	}

	/**
	 * Sets bookmark icons from bookmarkedPages. A marked page's icon stays visible when the
	 * toolbar is hidden but is disabled; an unmarked one goes invisible. In a spread the left and
	 * right indices are checked separately; otherwise the page in currentBook.retryCount is
	 * checked.
	 */
	private void updateBookmarkButtons() {
		if(!(isPortrait) && !(isTocMode)) {
			int leftIndex = readerPresenter.bookView.getLeftPageIndex();
			int rightIndex = readerPresenter.bookView.getRightPageIndex();
			// Right page of the spread.
			if(this.bookmarkedPages.indexOf(rightIndex) >= 0) {
				rightBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark_on_press);
				if(this.toolbarVisible) {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(true);
				} else {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(false);
				}
			} else {
				rightBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark);
				if(this.toolbarVisible) {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(true);
				} else {
					rightBookmarkBtn.setVisibility(View.INVISIBLE);
					rightBookmarkBtn.setEnabled(false);
				}
			}

			if(this.bookmarkedPages.indexOf(leftIndex) >= 0) {
				leftBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark_on_press);
				leftBookmarkBtn.setVisibility(View.VISIBLE);
				leftBookmarkBtn.setEnabled(this.toolbarVisible);
			} else {
				leftBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark);
				leftBookmarkBtn.setVisibility(this.toolbarVisible ? View.VISIBLE : View.INVISIBLE);
				leftBookmarkBtn.setEnabled(this.toolbarVisible);
			}
			
		} else {
			// Single-page layout uses retryCount, the current page index this class keeps on the
			// book.
			if(this.bookmarkedPages.indexOf(currentBook.retryCount) >= 0) {
				rightBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark_on_press);
				if(this.toolbarVisible) {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(true);
				} else {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(false);
				}
			} else {
				rightBookmarkBtn.setBackgroundResource(R.drawable.icon_bookmark);
				if(this.toolbarVisible) {
					rightBookmarkBtn.setVisibility(View.VISIBLE);
					rightBookmarkBtn.setEnabled(true);
				} else {
					rightBookmarkBtn.setVisibility(View.INVISIBLE);
					rightBookmarkBtn.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Reloads the noted page indices from PenNoteDao, falling back to an empty list so indexOf
	 * calls never see null.
	 */
	private void loadAnnotations() {
		// Empties the old list before a new list replaces the reference.
		if(annotatedPages != null) {
			annotatedPages.clear();
		}

		PenNoteDao dao = new PenNoteDao();
		annotatedPages = dao.getUnsyncedPageNumbers(currentBook.title);
		if(annotatedPages == null) {
			annotatedPages = new ArrayList();
		}
	}

	/**
	 * The note button exists only in portrait or TOC mode, and only when the annotation-search
	 * flag is on. When the current page has a note it shows the pressed icon and stays visible
	 * while the toolbar is hidden; otherwise it goes invisible with the toolbar.
	 */
	private void updateAnnotationButton() {
		if(isPortrait || isTocMode) {
			if(Integer.parseInt(getString(R.string.tablet_turn_on_annotation_search_function)) == 0) {
				annotationBtn.setVisibility(View.GONE);
			} else {
				annotationBtn.setVisibility(View.VISIBLE);
				if(annotatedPages.indexOf(currentBook.retryCount) >= 0) {
					annotationBtn.setBackgroundResource(R.drawable.icon_annotation_btn_on_press);
					if(this.toolbarVisible) {
						annotationBtn.setVisibility(View.VISIBLE);
					} else {
						annotationBtn.setVisibility(View.VISIBLE);
					}
				} else {
					annotationBtn.setBackgroundResource(R.drawable.icon_annotation_btn);
					if(this.toolbarVisible) {
						annotationBtn.setVisibility(View.VISIBLE);
					} else {
						annotationBtn.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {			
			// Landscape spreads never show the note button.
			annotationBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Jumps to the book's contents: books with an NCX hint and loaded chapters open
	 * NcxReaderActivity; otherwise the page is the position of lastMessage in getAuthors(), or 0
	 * when it is absent, and the view scrolls there.
	 */
	public final void onTocPageBtnClick(View v) {
		int pageIndex = 0;
		
		// Needs chapters to be non-empty, so until the asynchronous TOC load has filled it the
		// fallback jump is used.
		if(currentBook.hint != null && currentBook.hint.length() > 0 && chapters.size() > 0) {
			Intent intent = new Intent(this.getApplicationContext(), NcxReaderActivity.class);
			intent.putExtra("activity", 0);
			startActivityForResult(intent, 0);
			return;
		}
		
		// indexOf is -1 when the value is missing, which leaves pageIndex at 0.
		if(currentBook.getAuthors().indexOf(currentBook.lastMessage) >= 0) {
			pageIndex = currentBook.getAuthors().indexOf(currentBook.lastMessage);
			
		}

		currentBook.retryCount = pageIndex;
		
		if(readerPresenter.bookView != null) {
			readerPresenter.bookView.scrollToPage(pageIndex, true);
		}
	}

	/**
	 * Builds a TocEntry from one navPoint node, recursing into nested navPoints. title takes the
	 * id attribute, id takes the text of navLabel's element child, and href takes content's src.
	 * Nodes named #text or without attributes are counted as non-elements and skipped.
	 */
	TocEntry parseNavPoint(Node c) {
		TocEntry entry = new TocEntry();
		// The node must have an id attribute or this throws a NullPointerException.
		entry.title = c.getAttributes().getNamedItem("id").getNodeValue();
		int noteIndex = 0;
		NodeList children = c.getChildNodes();
		NodeList labelNodes;
		
		for(int i = 0; i < children.getLength(); ++i) {
			// noteIndex counts the non-element children, so length minus noteIndex is the number
			// of element children.
			if(children.item(i).getNodeName().equals("#text") || children.item(i).getNodeName() == null || children.item(i).getAttributes() == null) {
				++noteIndex;
			} else {
				if(children.item(i).getNodeName().equals("navLabel")) {
					labelNodes = children.item(i).getChildNodes();
					for(int j = 0; j < labelNodes.getLength(); ++j) {
						if(!labelNodes.item(j).getNodeName().equals("#text") && labelNodes.item(j).getNodeName() != null && labelNodes.item(j).getAttributes() != null) {
							// Takes the first child's value of each element under navLabel; if
							// several exist, the last one wins.
							entry.id = labelNodes.item(j).getFirstChild().getNodeValue();
						}
					}
				}

				if(children.item(i).getNodeName().equals("content")) {
					entry.href = children.item(i).getAttributes().getNamedItem("src").getNodeValue();
				}
			}
		}
		
		// More than two element children means nested navPoints beside navLabel and content. For
		// example, 9 children with 5 whitespace nodes leaves 4 elements, so children are parsed; a
		// leaf with only navLabel and content has 2 and keeps children unset.
		if(children.getLength() - noteIndex > 2) {
			ArrayList<TocEntry> linkNodes = new ArrayList();

			for(int i = 0; i < children.getLength(); ++i) {
				if(!children.item(i).getNodeName().equals("#text") && children.item(i).getNodeName() != null && children.item(i).getAttributes() != null) {
					if(children.item(i).getNodeName().equals("navPoint")) {
						linkNodes.add(this.parseNavPoint(children.item(i)));
					}
				}
			}

			entry.children = linkNodes;
		}

		return entry;
	}

	/**
	 * Opens the settings panel and locks the toolbar buttons; setToolbarClickable(true) means the
	 * panel is open.
	 */
	public final void onSettingBtnClick(View view) {
		settingsPanel.setVisibility(View.VISIBLE);
		this.setToolbarClickable(true);
	}

	/**
	 * Saves the panel's settings, refreshes pageOffsetFlag from ReaderSettings.instance as the
	 * static initializer does, then closes the panel and unlocks the buttons.
	 */
	public final void onConfirmPreferenceBtnClick(View view) {
		new PreferenceDao().save(settingsPanel.settings);
		if(ReaderSettings.instance == null)
			ReaderSettings.instance = new ReaderSettings();
		pageOffsetFlag = ReaderSettings.instance.showToolbar;
		
		settingsPanel.setVisibility(View.GONE);
		this.setToolbarClickable(false);
	}

	/**
	 * The flag is inverted: true makes every listed button unclickable, false makes them clickable
	 * again.
	 */
	private void setToolbarClickable(boolean flag) {
		colorBtn.setClickable(!flag);
		editBtn.setClickable(!flag);
		super.findViewById(R.id.textBtn).setClickable(!flag);
		super.findViewById(R.id.mediaBtn).setClickable(!flag);
		super.findViewById(R.id.pushBtn).setClickable(!flag);
		super.findViewById(R.id.annotationRightBtn).setClickable(!flag);
		super.findViewById(R.id.annotationLeftBtn).setClickable(!flag);
		super.findViewById(R.id.settingButton).setClickable(!flag);
		this.rightBookmarkBtn.setClickable(!flag);
		this.leftBookmarkBtn.setClickable(!flag);
	}

	/**
	 * Switches the book view to the grid layout in view mode 1 and highlights the index button;
	 * the back key leaves the grid layout.
	 */
	public final void onNcxBtnClick(View view) {
		this.readerPresenter.bookView.setLayoutMode(PageViewController.LayoutMode.GRID);
		PageRenderer renderer = this.readerPresenter;
		renderer.pendingPage = 1;
		renderer.bookView.setViewMode(1);
		this.resetToolbarButtons();
		indexToolbarBtn
				.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
	}

	private void countMediaItems() {
		Document dom = null;
		// 100, plus 10 when the book has text media, plus 1 when it has audio, video or image media
		this.pageCount = 100;
		
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			InputStream inputStream = new FileInputStream(new File(
					currentBook.localPath));
			dom = builder.parse(inputStream);
			dom.getDocumentElement().normalize();
		} catch (Exception e) {
			// Parse errors are dropped; dom stays null and the method returns below.
			e.getMessage();
		}

		if (dom == null) {
			return;
		}

		// All media elements anywhere in the document are scanned, each with its own child loop.
		NodeList nl = dom.getElementsByTagName("media");
		for (int i = 0; i < nl.getLength(); ++i) {
			Element element = (Element) nl.item(i);
			NodeList children = element.getChildNodes();
			for (int j = 0; j < children.getLength(); ++j) {
				Node n = children.item(j);
				String name = null;
				if (!n.getNodeName().equals("#text") && n.getNodeName() != null
						&& n.getAttributes() != null) {
					if (n.getNodeName().equals("itemref")) {
						name = n.getAttributes().getNamedItem("idref")
								.getNodeValue();

						// Checked first, so an idref holding both T and A counts as text on its
						// own; audio is then set by a later idref.
						if (!this.hasText && name.indexOf("T") >= 0) {
							this.hasText = true;
							this.pageCount += 10;
						} else if (!this.hasAudio
								&& (name.indexOf("S") >= 0
										|| name.indexOf("V") >= 0
										|| name.indexOf("I") >= 0 || name
											.indexOf("A") >= 0)) {
							this.hasAudio = true;
							++this.pageCount;
						}

						// Stops the child loop of the current media element once both kinds are
						// known; later media elements are still visited.
						if (this.hasText && this.hasAudio) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Handles what child screens send back: an updated library, a page id to jump to, or a music
	 * media item to play. The userLibrary and book extras are read but their values are not used.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null) {
			Bundle extras = data.getExtras();
			extras.getSerializable("userLibrary");
			EpubBook resultLibrary = (EpubBook) extras.getSerializable("library");
			extras.getSerializable("book");
			if(resultLibrary != null) {
				this.library = resultLibrary;
			}
			
			String pageString = extras.getString("page");
			if(pageString != null) {
				// The page id is looked up in relatedIds; if it is absent, indexOf gives -1 and
				// that value is used as is.
				int pageIndex = this.currentBook.relatedIds.indexOf(pageString);
				
				// Free reading can reach only pages below currentBook.priority; with priority 10,
				// page index 12 shows an alert and does not jump.
				if(freeReading && pageIndex >= currentBook.priority) {
					new AlertDialog.Builder(this).setTitle(R.string.dialog_alert_title)
						.setMessage(R.string.toc_no_page).
						setPositiveButton(R.string.OK, null).show();
					return;
				}

				// retryCount holds the current page, so updating it keeps the text and bookmark
				// buttons in step with the jump.
				this.currentBook.retryCount = pageIndex;
				if(this.readerPresenter.bookView != null) {
					this.readerPresenter.bookView.scrollToPage(pageIndex, true);
				}
			}

			MediaResource musicMedia = (MediaResource) extras
					.getSerializable("musicMedia");
			if (musicMedia != null) {
				// musicPage must accompany musicMedia; unboxing a missing value throws.
				int musicPage = (Integer) extras.getSerializable("musicPage");
				this.currentBook.retryCount = musicPage;
				if (this.readerPresenter.bookView != null) {
					this.readerPresenter.bookView.scrollToPage(musicPage, true);
				}

				if (!musicMedia.enabled) {
					Toast.makeText(this, getString(R.string.media_not_downloaded),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The old player is stopped first, because stopMusicPlayback hides the player
				// layout; the lines after that show it again and start the new track.
				this.stopMusicPlayback();
				this.musicPlayerLayout.bringToFront();
				this.musicPlayerLayout.setVisibility(View.VISIBLE);
				this.mainPanel.setVisibility(View.GONE);
				this.musicPath = musicMedia.href;
				this.toggleMusicPlayback();
			}
		}
	}

	/**
	 * Drops the help image reference after it has been cleared, matching what onCreate does when
	 * the overlay isn't shown.
	 */
	final void onPreviewCleared() {
		helpImage = null;
	}

	/**
	 * Fades the toolbar out over 250 ms; it does nothing if the toolbar is already hidden.
	 * toolbarVisible is set before refreshBookmarkIcons, so the icons follow the hidden state; the
	 * layout's visibility is not changed here.
	 */
	public final void hideNavigationBar() {
		if (toolbarVisible) {
			toolbarVisible = false;
			toolbarLayout.clearAnimation();
			AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(250L);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setAnimationListener(new ToolbarFadeOutListener(this));
			toolbarLayout.startAnimation(animation);
			this.refreshBookmarkIcons();
		}
	}

	/**
	 * Makes the toolbar visible first, then fades it in over 250 ms, so the animation is visible;
	 * it does nothing if the toolbar is already shown.
	 */
	public final void showNavigationBar() {
		if (!toolbarVisible) {
			toolbarVisible = true;
			toolbarLayout.clearAnimation();
			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(250L);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setAnimationListener(new ToolbarFadeInListener(this));
			toolbarLayout.setVisibility(View.VISIBLE);
			toolbarLayout.startAnimation(animation);
			this.refreshBookmarkIcons();
		}
	}

	/**
	 * Toggles the text note editor for the current page. Entering locks page input and the toolbar
	 * buttons and opens either the page's first saved note or a new one. Leaving unlocks
	 * everything and saves the text, or deletes the note when the text is empty; both paths end in
	 * toggleToolbar.
	 */
	public final void onAnnotationBtnClick(View v) {
		annotationMode = !annotationMode;
		if(annotationMode) {
			colorBtn.setClickable(false);
			pushBtn.setClickable(false);
			super.findViewById(R.id.mediaBtn).setClickable(false);
			super.findViewById(R.id.annotationRightBtn).setClickable(false);
			super.findViewById(R.id.annotationLeftBtn).setClickable(false);
			super.findViewById(R.id.settingButton).setClickable(false);
			colorMode = false;
			lightPenOn = false;
			readerPresenter.drawing = true;
			readerPresenter.eraseMode = false;
			readerPresenter.inputLocked = true;
			readerPresenter.drawing = false;
			readerPresenter.eraseMode = false;
			colorPanel.setVisibility(View.GONE);
			
			// annotatedPages membership is taken to mean the DAO returns at least one note, since
			// get(0) below needs a non-empty list.
			if(annotatedPages.indexOf(currentBook.retryCount) >= 0) {
				editingExisting = true;
				List<PageThumbnail> thumbnails = new PenNoteDao().getUnsyncedNotes(currentBook.title, currentBook.retryCount);
				currentNote = (PageThumbnail) thumbnails.get(0);
				noteView.setContent(currentNote.pageId);
				this.showNoteEditor();
			} else {
				editingExisting = false;

				currentNote = new PageThumbnail(0, 0,
						currentBook.retryCount, currentBook.title);
				{
					// Positions the new note by mapping the point (0, 0) from a rect the size of
					// its column and row values into the rect RectTransforms.fitCentered returns
					// for a thumbWidth-by-thumbHeight area.
					PageThumbnail noteToCenter = currentNote;
					PointF rawPoint = new PointF(0.0F, 0.0F);
					new RectTransforms();
					RectF targetRect = new RectF(0.0F, 0.0F, noteToCenter.column, noteToCenter.row);
					RectF presentationBounds = new RectF(0.0F, 0.0F, PageThumbnail.thumbWidth, PageThumbnail.thumbHeight);
					RectF fitted = RectTransforms.fitCentered(targetRect, presentationBounds);
					PointF newScaledCenter = RectMapper.mapPointToRect(rawPoint, new RectF(0.0F, 0.0F, noteToCenter.column, noteToCenter.row), fitted);
					noteToCenter.position.set(newScaledCenter);
				}
				this.noteView.setContent(currentNote.pageId);
				this.showNoteEditor();
			}
		} else {
			colorBtn.setClickable(true);
			pushBtn.setClickable(true);
			super.findViewById(R.id.mediaBtn).setClickable(true);
			super.findViewById(R.id.annotationRightBtn).setClickable(true);
			super.findViewById(R.id.annotationLeftBtn).setClickable(true);
			super.findViewById(R.id.settingButton).setClickable(true);
			readerPresenter.penEnabled = false;
			readerPresenter.inputLocked = false;
			readerPresenter.drawing = false;
			readerPresenter.eraseMode = false;
			readerPresenter.inputLocked = false;
			readerPresenter.drawing = false;
			readerPresenter.eraseMode = false;
			readerPresenter.eraseMode = false;
			// Blank text counts as no note: the note is deleted rather than saved empty.
			if(noteView.contentEdit.getText().toString() == null || noteView.contentEdit.getText().toString().length() == 0) {
				deleteNoteBtnOnClick(null);
			} else {
				saveNoteBtnOnClick(null);
			}
		}
	}

	/**
	 * Opens the note of the right-hand page, or of the current page in portrait or TOC mode. The
	 * page must have a note, because get(0) throws on an empty list.
	 */
	public final void onRightAnnotationMarkBtnClick(View v) {
		int showingPage;
		if(isPortrait || isTocMode) {
			showingPage = currentBook.retryCount;
		} else {
			showingPage = readerPresenter.bookView.getRightPageIndex();
		}
		PenNoteDao dao = new PenNoteDao();
		List<PageThumbnail> thumbnails = dao.getUnsyncedNotes(currentBook.title, showingPage);
		currentNote = (PageThumbnail) thumbnails.get(0);
		this.noteView.setContent(currentNote.pageId);
		this.showNoteEditor();
	}

	/**
	 * Opens the note of the left page of a spread; as with the right button, that page must have a
	 * note.
	 */
	public final void onLeftAnnotationMarkBtnClick(View v) {
		PenNoteDao dao = new PenNoteDao();
		List<PageThumbnail> thumbnails = dao.getUnsyncedNotes(currentBook.title, readerPresenter.bookView.getLeftPageIndex());
		currentNote = (PageThumbnail) thumbnails.get(0);
		this.noteView.setContent(currentNote.pageId);
		this.showNoteEditor();
	}

	/**
	 * Switches the light-pen button's visibility on each press, and also leaves eraser and color
	 * modes with drawing enabled and input unlocked.
	 */
	public final void onLightPenBtnClick(View v) {
		lightPenOn = !lightPenOn;
		if(lightPenOn) {
			penBtn.setVisibility(View.VISIBLE);
		} else {
			penBtn.setVisibility(View.GONE);
		}
		penActive = true;
		eraserOn = false;
		colorMode = false;
		annotationPanel.setVisibility(View.VISIBLE);
		colorPanel.setVisibility(View.GONE);
		readerPresenter.drawing = true;
		readerPresenter.eraseMode = false;
		readerPresenter.inputLocked = false;
	}

	/**
	 * Switches the renderer to erasing; drawing and input flags stay as they were.
	 */
	public final void onEraserBtnClick(View v) {
		penActive = true;
		eraserOn = true;
		colorMode = false;
		colorPanel.setVisibility(View.GONE);
		readerPresenter.eraseMode = true;
	}

	/**
	 * Asks for confirmation first; only OK reaches GarbageConfirmListener, and Cancel closes the
	 * dialog.
	 */
	public final void onGarbageBtnClick(View v) {
		(new AlertDialog.Builder(this)).setTitle(R.string.dialog_alert_title)
				.setMessage(R.string.drawer_confirm_clear).setPositiveButton(R.string.OK, new GarbageConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Shows the note panel on top; while the toolbar is hidden the note is read-only, with its
	 * save and delete buttons hidden and the text field disabled.
	 */
	public final void showNoteEditor() {
		this.noteView.setVisibility(View.VISIBLE);
		this.findViewById(R.id.saveNoteBtn).setVisibility(View.VISIBLE);
		this.findViewById(R.id.deleteNoteBtn).setVisibility(View.VISIBLE);
		this.noteView.contentEdit.setEnabled(true);
		this.noteView.contentEdit.setFocusable(true);
		this.noteView.contentEdit.setFocusableInTouchMode(true);
		// The editable defaults are set first, so this branch only has to switch them off.
		if (!toolbarVisible) {
			this.findViewById(R.id.saveNoteBtn).setVisibility(View.GONE);
			this.findViewById(R.id.deleteNoteBtn).setVisibility(View.GONE);
			this.noteView.contentEdit.setEnabled(false);
			this.noteView.contentEdit.setFocusable(false);
			this.noteView.contentEdit.setFocusableInTouchMode(false);
		}
		this.noteView.bringToFront();
	}

	/**
	 * Stores the edited text in the note, updates or inserts by editingExisting, reloads the noted
	 * pages, closes the editor and returns the toolbar to reading mode. The toast appears only
	 * while the toolbar is shown.
	 */
	public final void saveNoteBtnOnClick(View v) {
		currentNote.pageId = noteView.contentEdit.getText().toString();
		if(currentNote.pageId != null) {
			// A note opened from the database is updated; a new one is inserted.
			if(editingExisting) {
				new PenNoteDao().update(currentNote);
			} else {
				new PenNoteDao().insert(this.currentNote);
			}
			
			// Reloading before updateAnnotationButton lets the icon reflect the note just saved.
			this.loadAnnotations();
			this.updateAnnotationButton();
			currentNote = null;
			noteView.setVisibility(View.GONE);
			this.toggleToolbar();
			if(toolbarVisible) {
				Toast note = Toast.makeText(this, R.string.note_saved, Toast.LENGTH_SHORT);
				note.setGravity(Gravity.CENTER, 0, 0);
				note.show();
			}
		}
	}

	/**
	 * Deletes the current note if there is one, hides the editor, then reloads notes and resets
	 * the toolbar. With no current note it only hides the editor and refreshes.
	 */
	public final void deleteNoteBtnOnClick(View v) {
		if(currentNote == null) {
			currentNote = null;
			noteView.setVisibility(View.GONE);
		} else {
			new PenNoteDao().delete(currentNote);
			currentNote = null;
			noteView.setVisibility(View.GONE);
		}

		loadAnnotations();
		updateAnnotationButton();
		this.toggleToolbar();
	}

	/**
	 * Shows the color panel and keeps drawing on with erasing off.
	 */
	public final void onColorBtnClick(View v) {
		colorMode = true;
		colorPanel.setVisibility(View.VISIBLE);
		readerPresenter.eraseMode = false;
		readerPresenter.drawing = true;
	}

	/**
	 * Closes the color panel and goes back to drawing, with the light pen and eraser set as for
	 * pen strokes.
	 */
	public final void onColorDoneBtnClick(View v) {
		colorMode = false;
		eraserOn = false;
		readerPresenter.drawing = true;
		readerPresenter.eraseMode = false;
		lightPenOn = true;
		colorPanel.setVisibility(View.GONE);
	}

	/**
	 * Replaces the main panel with the list panel and hides edit, color, bookmark and note
	 * buttons. loadMode chooses the same number for pendingPage and view mode: 1 for BY_INDEX, 2
	 * for BY_LIST, 3 for BY_MERGED_LIST, 4 otherwise, with the matching button highlighted.
	 */
	public final void showTocToolbar() {
		this.listPanel.setVisibility(View.VISIBLE);
		this.mainPanel.setVisibility(View.GONE);
		this.editBtn.setVisibility(View.GONE);
		this.colorBtn.setVisibility(View.GONE);
		this.rightBookmarkBtn.setVisibility(View.GONE);
		this.annotationBtn.setVisibility(View.GONE);
		// resetToolbarButtons runs before each highlight, so only one button shows as pressed.
		if(loadMode == PageViewController.LoadMode.BY_INDEX) {
			PageRenderer renderer = this.readerPresenter;
			renderer.pendingPage = 1;
			renderer.bookView.setViewMode(1);
			this.resetToolbarButtons();
			this.indexToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
		} else if(loadMode == PageViewController.LoadMode.BY_LIST) {
			PageRenderer renderer = this.readerPresenter;
			renderer.pendingPage = 2;
			renderer.bookView.setViewMode(2);
			this.resetToolbarButtons();
			this.listToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
		} else if(loadMode == PageViewController.LoadMode.BY_MERGED_LIST) {
			PageRenderer renderer = this.readerPresenter;
			renderer.pendingPage = 3;
			renderer.bookView.setViewMode(3);
			this.resetToolbarButtons();
			this.mergedToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
		} else {
			PageRenderer renderer = this.readerPresenter;
			renderer.pendingPage = 4;
			renderer.bookView.setViewMode(4);
			this.resetToolbarButtons();
			this.keysToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
		}
	}

	/**
	 * Gives all four TOC buttons their normal background; callers then highlight one.
	 */
	final void resetToolbarButtons() {
		this.indexToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
		this.listToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
		this.mergedToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
		this.keysToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
	}

	/**
	 * Selects view mode 1 and the index button, the same state onNcxBtnClick sets apart from the
	 * grid layout.
	 */
	public final void selectFirstToolbarButton() {
		PageRenderer renderer = this.readerPresenter;
		renderer.pendingPage = 1;
		renderer.bookView.setViewMode(1);
		this.resetToolbarButtons();
		this.indexToolbarBtn.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
	}

	/**
	 * Called for configuration changes this activity handles itself. It drops the help overlay to
	 * free its bitmap, and shows the push button only in portrait with the push flag 1; otherwise
	 * it hides the button and cancels any progress dialog still showing.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);         
	    if(this.helpImage != null) {
	    	this.helpImage.setImageBitmap(null);
	    	this.helpImage.setVisibility(View.GONE);
	    	this.helpImage = null;
	    }
	    
		// The push flag must parse as an integer, as in onCreate.
		if(Integer.parseInt(getString(R.string.tablet_turn_on_push_function)) == 1 && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			pushBtn.setVisibility(View.VISIBLE);
		else {
			pushBtn.setVisibility(View.GONE);
			
			if(this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.cancel();
			}		
		}
	}
	
	/**
	 * Key code 4 is KeyEvent.KEYCODE_BACK. In the grid layout, back returns to page reading and is
	 * consumed; otherwise finishReading runs, RESULT_OK (-1) is set, and the default handling of
	 * back follows.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == 4) {
			PageRenderer renderer = this.readerPresenter;
			// A missing book view counts as layout 0 and is compared with GRID.
			if((renderer.bookView != null ? renderer.bookView.layoutMode : 0) == PageViewController.LayoutMode.GRID) {
				renderer = this.readerPresenter;
				if(renderer.bookView != null) {
					PageViewController bookView = renderer.bookView;
					bookView.pageSource.setLoadMode(PageViewController.LoadMode.BY_INDEX);
					// Wider than tall restores the two-page spread, otherwise a single page, and
					// then returns to the page saved before the grid.
					if(bookView.viewWidth > bookView.viewHeight) {
						bookView.setLayoutMode(PageViewController.LayoutMode.SPREAD);
					} else {
						bookView.setLayoutMode(PageViewController.LayoutMode.SINGLE);
					}

					bookView.scrollToPage(bookView.savedPage, false);
				}

				if(renderer.pageControls != null) {
					renderer.pageControls.endFlip();
				}

				return true;
			}

			// Must run before super.onKeyDown, whose default back handling finishes the activity.
			this.finishReading();
			this.setResult(-1);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Detaches this screen from shared loaders, stops music, and stores the reading time and
	 * position. Time is this session's duration plus the milliseconds already stored in subtitle:
	 * for example, with subtitle "60000" and a 30000 ms session it stores "90000". In free reading
	 * it also waits on the calling thread until downloads stop, marks the book paused and queues a
	 * sync.
	 */
	final void finishReading() {
		// Clears the value that setPageOffset writes.
		DownloadManager.getInstance().currentVendorId = null;
		PageLoader.getInstance().stop();
		PageLoader.getInstance().renderer.context = null;
		DownloadManager.getInstance().currentUserId = null;
		DownloadManager.getInstance().removeListener(this);
		this.stopMusicPlayback();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.startDate);
		long startMillis = calendar.getTimeInMillis();
		calendar.setTime(new Date());
		long endMillis = calendar.getTimeInMillis();
		long previousMillis = 0L;
		// subtitle must be empty or a whole number of milliseconds; otherwise parseLong throws.
		if(this.currentBook.subtitle != null && this.currentBook.subtitle.length() > 0) {
			previousMillis = Long.parseLong(this.currentBook.subtitle);
		}

		RecordStore store = new RecordStore();
		store.updateProgress(this.currentBook,
				String.valueOf(endMillis - startMillis + previousMillis),
				1 + this.currentBook.pageCount, this.currentBook.retryCount);
		// Stores the locked flag under isEnableCrop as "1" or "0".
		store.updateBookField(currentBook, "isEnableCrop", currentBook.locked ? "1" : "0");
		// The manager's running flag is cleared and its work interrupted before waiting, and the
		// bitmap cache is limited to 3 entries.
		if (freeReading) {
			DownloadManager.getInstance().running = false;
			PageBitmapCache.getInstance().capacity = 3;
			DownloadManager.getInstance().interruptAll();

			// Polls every 500 ms and blocks the calling thread until every download reports
			// finished; an interrupt is printed and polling goes on.
			while (!(DownloadManager.getInstance()).allFinished()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			LibraryBook book = this.currentBook;
			LibraryBook.DownloadState flag = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
			
			try {
				book.prevDownloadState = flag;
			} catch (Exception e) {
				throw e;
			}
			
			store.insertBook(this.currentBook);
			ArrayList books = store.getAllBooks();
			PageSyncTask task = new PageSyncTask(books);
			
			// Below API 11 execute is used; from API 11 on, execute runs AsyncTasks one at a time,
			// so the thread pool executor lets the sync run beside other tasks.
			if (Build.VERSION.SDK_INT < 11) {
				task.execute(new Void[0]);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}

			// Download workers start again once the sync has been queued.
			DownloadManager.getInstance().startWorkers();
		}
	}

	/**
	 * Rebuilds textMediaByPage from pageMedia, keeping for each page the last resource whose
	 * mimeType contains "text". The array has as many slots as relatedIds, but the loop runs over
	 * getAuthors(), which must not be longer. pageMedia must be non-null.
	 */
	private void buildPageMedia() {
		this.countMediaItems();
		// A new array each time, so pages whose text media is gone become null.
		this.textMediaByPage = new MediaResource[this.currentBook.relatedIds.size()];

		for(int pageIndex = 0; pageIndex < this.currentBook.getAuthors().size(); ++pageIndex) {
			MediaItem mediaItem;
			// Pages absent from the items map have no media and keep a null slot.
			List mediaList = (List) pageMedia.items.get(Integer.valueOf(pageIndex));
			if(mediaList != null) {
				for(int mediaIndex = 0; mediaIndex < mediaList.size(); ++mediaIndex) {
					ArrayList mediaRes = (mediaItem = (MediaItem) mediaList.get(mediaIndex)).mediaList;
					
					for(int ri = 0; ri < mediaRes.size(); ++ri) {
						MediaResource res = (MediaResource) mediaRes.get(ri);

						// A later text resource on the same page overwrites an earlier one.
						if(res.mimeType.indexOf("text") >= 0) {
							this.textMediaByPage[pageIndex] = res;
						}
					}
				}
			}
		}
	}

	/**
	 * Exceptions from the superclass finalizer are ignored.
	 */
	@Override
	public final void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	/**
	 * Shows the text button only in portrait outside TOC mode, and only when the page at
	 * mediaIndex has text media.
	 */
	public final void updateMarkButton() {
		if (!isTocMode && isPortrait) {
			if(this.textMediaByPage[this.mediaIndex] != null) {
				this.findViewById(R.id.textBtn).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.textBtn).setVisibility(View.GONE);
			}
		} else {
			this.findViewById(R.id.textBtn).setVisibility(View.GONE);
		}
	}

	/**
	 * Receives download events. A null event posts ResetRunnable to the UI thread. Events for
	 * other books, or with no kind, are ignored. An INFO event re-parses the book to rebuild
	 * pageMedia and the per-page text table. Exceptions are swallowed, so a failed re-parse leaves
	 * the previous media data in place.
	 */
	@Override
	public final void onTaskUpdate(DownloadRequest event) {
		try {
			if (event == null) {
				// Posted rather than run here, so the reset runs on the UI thread.
				this.runOnUiThread(new ResetRunnable(this));
				return;
			}

			// Books are matched by title.
			if (!event.book.title.equals(this.currentBook.title)) {
				return;
			}

			if (event.kind == null) {
				return;
			}

			// Only INFO events change the media tables; pageMedia is replaced only when parsing
			// produced a document.
			if (event.kind == ResourceEntry.ResourceType.INFO) {
				Document dom = EpubParser2.parseDocument(currentBook, bookItem);
				if (dom != null) {
					pageMedia = EpubParser2.buildPageInfo(currentBook, dom);
					buildPageMedia();
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Stores the page index plus 2 in free reading or plus 4 otherwise as the download manager's
	 * currentVendorId string; page 5 gives "7" or "9".
	 */
	public static void setPageOffset(int pageIndex) {
		int pageOffset;
		
		if (freeReading) {
			pageOffset = pageIndex + 2;
		} else {
			pageOffset = pageIndex + 4;
		}

		DownloadManager.getInstance().currentVendorId = String
				.valueOf(pageOffset);
	}

	/**
	 * Converts seek bar progress into a playback position in milliseconds while the thumb moves,
	 * and seeks only when the touch ends, so dragging doesn't seek on every step.
	 */
	final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
		private int progress;
		private ControlPanel outer;
		
		public ProgressSeekListener() {
			super();
			outer = ControlPanel.this;
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(outer.mediaPlayer != null) {
				int duration = outer.mediaPlayer.getDuration();
				int max = seekBar.getMax();
				// The position is duration * progress / max in int arithmetic; a 200000 ms track
				// with max 100 and progress 25 gives 50000. The product must stay within int
				// range, which for a 100-step bar holds for tracks under about 21474836 ms, and
				// max must not be 0.
				this.progress = (duration * progress / max);
			}
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) { }

		/**
		 * Seeks to the last position computed in onProgressChanged.
		 */
		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			if(outer.mediaPlayer != null) {
				outer.mediaPlayer.seekTo(progress);
			}
		}
	}
}
