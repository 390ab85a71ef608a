/*
 * Runs the page reader screen for one book. onCreate reads the book, its record and its package
 * object from intent extras under keys built by decodeString, restores the last read page through
 * LastPageDao, then builds the pager, thumbnail gallery, footer, toolbars and media lists in a
 * fixed order, binds ReaderService and starts a login task, a loader thread and a controller
 * thread. Page turning, the footer legend and the saved position depend on the pager's orientation
 * (portrait, single or double landscape) and on the static ascending flag, and they run mirrored
 * when the book's local path equals one decoded value. bookInfo.retryCount carries the current
 * page between these steps. A back press runs closeBook, which stores the page, the reading time
 * and the download state before the activity goes away.
 */
package app.reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.radaee.pdf.Global;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.reader.ThumbnailGallery.ThumbListType;
import core.PageBitmapCache;
import tw.edu.ncl.reader.R;

/**
 * Receives download progress through onTaskUpdate once onCreate registers it with DownloadManager,
 * and overrides getBook, getReader and getPageStore so shared code can reach the book, the package
 * object and the pager.
 */
public class BookActivity extends TocActivity implements TaskListener {
    // step counters advanced on several code paths of this class
    static int sequenceA = 0;
    static int sequenceB = 1;
    /**
     * Shared source for decodeString: every extra key, preference name, path part and compared
     * value in this class is rebuilt from these bytes by index and offset, so adding, removing or
     * reordering an element changes every string read after that position and also every seed
     * taken as encodedBytes[n].
     */
    static final byte[] encodedBytes = {71, -35, 64, -112, 13, -12, -4, 16, -14, -1, 49, -44, 11, -1, 40, -1, -11, 15, -8, -5, 13, -1, 13, 4, -3, -1, -13, 34, -34, 13, -1, 1, -13, 13, -9, 11, -2, -6, -11, 15, 56, -64, -2, 1, -6, 12, -4, -13, -25, -17, 2, 18, 3, 19, -68, 4, 3, -6, 41, -37, 10, -1, -19, 73, -68, 4, 3, -6, 41, -37, 10, -1, -19, 74, -76, 17, -7, 11, -21, 54, -50, 6, 43, -44, 11, -1, -12, 13, 0, 69, -66, -23, 20, 68, -25, 3, -3, -1, -8, 9, 78, -83, 16, -15, 13, 0, -9, 78, -79, -3, 9, 4, -9, -6, 19, -19, 11, -6, 1, 64, 14, -36, -33, -1, 5, -20, 9, -8, 11, -5, 7, 71, -84, 5, 79, -76, 11, -13, 10, -15, 16, 2, -15, 11, 55, 19, -6, -24, 29, -13, 0, 4, -2, 12, -17, 7, -18, 3, 0, 13, -9, -6, 36, -17, -6, 2, 23, -39, 8, 11, -3, -13, 15, -19, 4, 15, -1, 6, -5, 11, -18, -1, 50, -45, 0, 4, 24, -18, -13, 17, -8, -3, 35, -27, 19, -6, -24, 29, 1, -2, -8, -20, 12, 11, 3, -7, 6, -14, -25, 3, -3, -1, -8, 9, 78, -83, 16, -15, 13, 0, -9, 78, -79, -3, 9, 4, -9, -6, 19, -19, 11, -6, 1, 64, 14, -36, -33, -1, 5, -20, 9, -8, 11, -5, 7, 71, -84, 5, 79, -80, 1, -3, -2, 2, 17, -8, -11, 70, 3, 7, -16, 17, -17, -7, -11, -8, 9, 2, -3, 14, -3, 17, -34, 18, 0, -2, -14, 0, 13, -15, 9, 76, -37, -51, 21, -2, -11, -4, 11, -6, 1, 78, -65, -19, 84, -39, -5, -6, -19, 4, -3, -1, -13, 49, -34, -17, 11, -13, 13, -11, -5, 60, 7, -1, -14, -10, 45, -35, -9, -1, -1, 31, -30, 10, -5, 7, -2, 1, -6, 12, -4, -13, 2, 14, -13, -13, 19, 3, 7, -16, 17, -17, -7, 15, -6, 2, -8, 2, 10, 6, 22, -24, 1, -5, 8, -17, 7, 13, 4, -3, 1, -11, -10, 46, -41, 13, -1, -10, 7, 34, -47, 3, -1, -13, 0, 4, 6, -20, 22, -12, 11, -1, -26, 29, 1, -2, -8, 19, -6, -24, 25, -15, 9, 0, -8, 15, -19, 4, 19, -6, -24, 17, -1, -5, 15, 1, 42, -33, -14, -1, 2, 3, -10, 81, -1, 19, -6, -24, 18, 8, 1, -5, 8, -12, 13, 0, -26, 13, 13, 4, -3, -5, -5, 7, 8, 1, -5, 8, -25, -17, 2, 18, 3, 19, -45, 0, 3, -3, 82, -87, 15, 3, -9, 78, -85, 5, 12, 3, -19, 15, 69, -78, 11, -21, 88, -77, 8, -9, -7, 71, 0, 0, -25, -17, 2, 18, 3, 19, -69, 12, -13, 8, 11, -17, 68, -20, 17, -5, -6, 19, -6, -24, 13, 13, 4, -3, -27, 12, 14, -15, 0, 11, -5, 7, 11, -7, -8, 51, -37, -9, 13, 2, -17, 11, -6, 1, -60, -6, 9, -6, 8, 9, 2, -1, -12, -8, 2, 10, 6, 19, -17, -6, 2, 2, 14, -13, 41, -27, 5, -14, 13, -1, -17, 7, 13, 4, -3, -81, 15, -19, 4, -13, 0, 4, 13, -7, 7, 4, -18, 14, 69, -1, 0, 0, -6, -11, 15, 19, -6, -24, 19, 3, 2, -1, -12, -11, 15, 11, -9, 3, -19, 19, 36};
    /**
     * Seed for several decodeString arguments; for example cipherBase | 0xb2 is 76 | 178 = 254,
     * cipherBase - 4 is 72, cipherBase << 1 is 152 and cipherBase >>> 1 is 38, so changing it
     * changes every key and path part built from it.
     */
    private static int cipherBase = 76;
    /**
     * Reading direction passed to BookPagerAdapter.findAdjacentPage; onCreate sets it only when a
     * decoded value equals the SHARED_BOOKS resource, and because it is static and public its
     * value carries over to the next BookActivity and to any other class that reads it.
     */
    public static boolean ascending = false;
    /**
     * Background Helper started by startLoader; a new call interrupts and drops the running one
     * before starting another, so this field holds at most one.
     */
    private Helper helper;
    /**
     * The record's userId, or an empty string when that is null, used with the book title as the
     * LastPageDao key both when the page is restored in onCreate and when it is saved in
     * closeBook.
     */
    private String bookKey;
    /**
     * Handed to each pager that applyOrientation builds; onDestroy calls clear on it, logging a
     * RemoteException, and then drops the reference.
     */
    BitmapRemoteService bitmapService;
    public ReaderToolBar annotationBar;
    /**
     * Footer holding the page buttons, progress bar and legend text; setupFooter fills its button
     * and view fields by id before the page turning and legend code reads them.
     */
    public ProgressLegendView adBanner;
    /**
     * Bottom bar that contains music and audio book controls.
     */
    public MusicPlayerBar audioInfo;
    /**
     * Set at the end of onCreate and used as the start time of the close-book usage record in
     * closeBook.
     */
    private Date openedAt;
    /**
     * Contains the current book.
     */
    LibraryBook bookInfo; // 書的資訊
    /**
     * Reader record from the intent extras; its userId feeds bookKey, its version decides whether
     * startLoader runs and its detail feeds the page renderers.
     */
    BookRecord annotations; // 註解
    /**
     * Book package object from the intent extras; its path is part of the media and text file
     * paths, and it is passed to the pager, the adapters and ReaderService.
     */
    EpubBook annotationStore;
    private PdfPageRenderer bookmarkSync;
    protected String bookName;
    /**
     * Pager for swiping chapters.
     */
    public ReaderPager pager;// 頁數管理器
    /**
     * Parent of the pager; applyOrientation removes the old pager from it and adds the new one
     * with the same layout parameters.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout rootLayout2;
    /**
     * Progress dialog shown only when the first media file is missing; onTaskUpdate dismisses it
     * and sets the field back to null on the first THUMBZIP or PAGE update.
     */
    private ProgressDialog loadingDialog;
    private BookPagerAdapter pageAdapter;
    /**
     * Document handed to the media area loader.
     */
    private Document xmlDocument;
    /**
     * Light pen toolbar: hidden during setup, shown by editBtnOnClick and hidden again by
     * switchToFrame.
     */
    LightPenToolbar dialogHolder;
    public ThumbnailGallery annotationView;
    /**
     * Image view with the btn_bookmark id that showHelpImage reuses to show the full-screen help
     * picture.
     */
    ImageView bookmarkIcon;
    private AnnotationToolbar annotationBar2;
    private LinearLayout bottomBar; // 標註工具列
    /**
     * Settings popup; setupBtnOnClick and showHelpImage dismiss any popup still showing and clear
     * this field before showing something new.
     */
    private PopupWindow helpPopup;
    /**
     * Built in onCreate only in free-reading mode, so the confirm branch of showNoteDialog relies
     * on that mode.
     */
    private AlertDialog.Builder confirmDialogBuilder;
    /**
     * Read by updateControls and allMediaBtnOnClick, where true keeps the all-media button visible
     * and selects the annotation media list.
     */
    private boolean isAnnotationMode; // 是否在 註釋模式
    /**
     * Set by loadDocument when the package's media list holds a matching item reference; it keeps
     * the media and audio buttons visible and lets allMediaBtnOnClick open the audio list.
     */
    private boolean isAudioEnabled;
    /**
     * Set in onCreate; closeBook measures the elapsed reading time from it.
     */
    private Date createdAt;
    /**
     * Holds the media resource found for each chapter, indexed by chapter.
     */
    private MediaResource[] mediaItems;
    /**
     * 上次记忆页数
     */
    ChapterRecord syncRecord;
    private ReaderServiceConnection serviceConnection;
    ReaderService service;
    private int musicLength;
    private ReadingSession session;
    ChapterRecord chapterRecord;
    private final int initialPage;
    /**
     * True for a trial read, taken from the intent extras; it hides most controls, skips the login
     * task and loader, limits which pages onActivityResult may open and changes how closeBook
     * treats downloads.
     */
    private boolean freeReading;
    /**
     * Starts from ReaderSettings.animationEnabled; in landscape it chooses double-page over
     * single-page layout, and when true editBtnOnClick locks the screen to portrait while the
     * light pen is in use.
     */
    boolean downloadPending;
    /**
     * Which list the thumbnail gallery shows; the three thumb-list buttons set it, and
     * setBookmarkState and resetEditState reload the gallery only when it matches their list.
     */
    ThumbnailGallery.ThumbListType annotationMode; // 標註模式 (決定目前是屬於看語音泡泡、書寫留言、個人筆記)
    private int lastPageIndex;
    /**
     * Read from preferences with a default of true, so it stays true until a back press stores
     * false; while it and helpShown are true the help picture is shown on create and after each
     * configuration change.
     */
    private boolean isFirstRun; // 是不是第一次進 reader
    /**
     * Starts true and is set again by showHelpImage; clearHelpShown sets it false, which stops
     * onConfigurationChanged from showing help again.
     */
    boolean helpShown;
    /**
     * Guards showNoteDialog so its confirm dialog opens once; clearSavingEnabled resets it so the
     * dialog can open again.
     */
    boolean isSavingEnabled;

    /**
     * The ReaderSettings singleton is created here when missing, because downloadPending is read
     * from it before any other setup runs.
     */
    public BookActivity() {
        super();
        this.initialPage = 0;
        this.freeReading = false;
        if (ReaderSettings.instance == null) {
            ReaderSettings.instance = new ReaderSettings();
        }
        this.downloadPending = ReaderSettings.instance.animationEnabled;
        this.annotationMode = ThumbnailGallery.ThumbListType.ALL_THUMB_LIST;
        this.lastPageIndex = 0;
        this.isFirstRun = true;
        this.helpShown = true;
        this.isSavingEnabled = false;
    }

    /**
     * Plays one media item in the bottom player bar: the current track is stopped before the new
     * href is set, playback is toggled for it, and the bar then slides in from the bottom and is
     * raised above its sibling views.
     */
    @Override
    public final void showItem(MediaResource item) {
        Animation animation;
        this.audioInfo.stopPlayback();
        this.audioInfo.setMusicHref(item.href);
        this.audioInfo.togglePlayback();
        animation = AnimationUtils.loadAnimation(this, tw.edu.ncl.reader.R.anim.slide_in_bottom);
        this.audioInfo.setVisibility(View.VISIBLE);
        this.audioInfo.startAnimation(animation);
        this.audioInfo.bringToFront();
    }

    /**
     * Setup order matters: the PDF library is initialised first, the window feature is requested
     * before super.onCreate and setContentView, the book and record come from extras before
     * anything reads them, and loadDocument runs before updateControls and refreshMediaView, which
     * read isAudioEnabled and mediaItems.
     */
    @Override
    public void onCreate(Bundle bundle) {

        Global.Init(this);
        // Feature 1 is Window.FEATURE_NO_TITLE; Android accepts it only before content is added,
        // so it must stay ahead of setContentView.
        this.requestWindowFeature(1);
        super.onCreate(bundle);
        // Starts the analytics session that onStop ends.
        FlurryAgent.onStartSession(this, this.getString(tw.edu.ncl.reader.R.string.FLURRY_ID));
        this.setContentView(tw.edu.ncl.reader.R.layout.page_reader_activity);
        this.createdAt = new Date();
        // The extra is cast to Boolean and unboxed, so a missing extra ends onCreate with a
        // NullPointerException.
        this.freeReading = (Boolean)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[10], (short) 419, (byte) encodedBytes[14]));
        this.rootLayout = (RelativeLayout)this.findViewById(tw.edu.ncl.reader.R.id.page_reader_activity_root);
        bottomBar = (LinearLayout)this.findViewById(tw.edu.ncl.reader.R.id.book_reader_bottombar_root);
        dialogHolder = (LightPenToolbar)this.findViewById(tw.edu.ncl.reader.R.id.lightpen_toolbar);
        annotationBar = (ReaderToolBar)this.findViewById(tw.edu.ncl.reader.R.id.annotation_toobar);
        annotationBar2 = (AnnotationToolbar)this.findViewById(tw.edu.ncl.reader.R.id.annotation_toobar2);
        audioInfo = (MusicPlayerBar)this.findViewById(tw.edu.ncl.reader.R.id.audio_player_widget);
        annotationView = (ThumbnailGallery)this.findViewById(tw.edu.ncl.reader.R.id.annotation_gallery_widget);
        // Toolbar and player margins are scaled by the display's scaledDensity, the same value
        // getScaledDensity later gives the footer and the note dialogs.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scaledDensity = displayMetrics.scaledDensity;
        ViewScaler.scaleMargins(this.dialogHolder, scaledDensity);
        ViewScaler.scaleMargins(this.annotationBar, scaledDensity);
        ViewScaler.scaleMargins(this.audioInfo, scaledDensity);
        ViewScaler.scaleMargins(this.annotationBar2, scaledDensity);
        this.rootLayout.requestLayout();
        this.rootLayout.invalidate();
        this.bookInfo = (LibraryBook)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[284], (short) 369, (byte) 48));
        byte sharedLength = (byte) encodedBytes[17];
        // Only when a decoded value equals the SHARED_BOOKS resource: ascending is worked out from
        // the book's local path, and localPath is then overwritten with the same decoded value,
        // built with the same arguments, that the page turning, applyOrientation, refreshLegend
        // and jumpToCurrentPage code compares getLocalPath against.
        if (decodeString(sharedLength, (short) (sharedLength | 0x150), (byte) -encodedBytes[11]).equals(this.getString(tw.edu.ncl.reader.R.string.SHARED_BOOKS))) {
            int counter = sequenceB + 21;
            sequenceA = counter % 128;
            byte pathLength = (byte) encodedBytes[124];
            // Must run before the next line, because it reads the local path that line replaces.
            ascending = this.bookInfo.getLocalPath().equals(decodeString(pathLength, (short) (pathLength | 0x200), (byte) -encodedBytes[370]));
            this.bookInfo.localPath = decodeString((byte) encodedBytes[12], (short) 308, (byte) 48);
        }
        this.bookName = ((String)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[50], (short) 529, (byte) encodedBytes[363])));
        this.annotations = (BookRecord)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]));
        this.annotationStore = (EpubBook)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[82], (short) (cipherBase | 0xb2), (byte) encodedBytes[316]));
        this.bookmarkSync = new PdfPageRenderer(this.bookInfo, this.annotations.detail);
        // Outside free reading the book title is stored under a decoded key in a decoded
        // preferences file; closeBook writes null to the same key in the same file when the book
        // is closed.
        if (!this.freeReading) {
            SharedPreferences.Editor editor = this.getSharedPreferences(decodeString((byte) encodedBytes[124], (short) encodedBytes[51], (byte) encodedBytes[162]), 0).edit();
            byte keyLength = (byte) encodedBytes[12];
            editor.putString(decodeString(keyLength, (short) (keyLength | 0xa4), (byte) encodedBytes[162]), this.bookInfo.title);
            editor.commit();
        } else {
            int counter = sequenceA + 11;
            sequenceB = counter % 128;
            // Free reading gets a stop-download confirm dialog, built once here and shown later by
            // showNoteDialog.
            this.confirmDialogBuilder = new AlertDialog.Builder(this).setTitle(tw.edu.ncl.reader.R.string.LABEL_STOP_DOWNLOAD_TITLE).setMessage(tw.edu.ncl.reader.R.string.LABEL_STOP_DOWNLOAD_ALERT_MESSAGE).setPositiveButton(tw.edu.ncl.reader.R.string.LABEL_OK, new StopDownloadConfirmListener(this));
        }

        this.bookmarkIcon = (ImageView)this.findViewById(tw.edu.ncl.reader.R.id.btn_bookmark);
        // First-run flag from the same preferences file; onKeyDown writes false under the same
        // decoded key.
        this.isFirstRun = this.getSharedPreferences(decodeString((byte) encodedBytes[124], (short) encodedBytes[51], (byte) encodedBytes[162]), 0).getBoolean(decodeString((byte) encodedBytes[120], (short) 311, (byte) encodedBytes[14]), true);
        if (this.isFirstRun && this.helpShown) {
            this.showHelpImage();
        }

        this.bookKey = this.annotations.userId == null ? "" : this.annotations.userId;
        // A saved record for this title and user wins: its index becomes bookInfo.retryCount,
        // which the pager, bookmark state and gallery all start from below.
        this.syncRecord = new LastPageDao().getLastPage(this.bookInfo.title, this.bookKey);
        if(this.syncRecord != null) {
            this.bookInfo.retryCount = this.syncRecord.index;
            int counter = sequenceB + 95;
            sequenceA = counter % 128;
        }
        else {
            Date today = new Date();
            // No saved record: a new one starts at the current retryCount, with create and update
            // times set to now and sync time 0, and closeBook later inserts it instead of
            // updating.
            this.syncRecord = new ChapterRecord(this.bookInfo.title, this.bookInfo.retryCount, this.bookKey);
            this.syncRecord.setSyncCreateTime(today.getTime());
            this.syncRecord.setSyncUpdateTime(today.getTime());
            this.syncRecord.setSyncTime(0L);
            this.syncRecord.setSyncStatus(decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]));
        }

        // setupPager runs before the later steps that call pager methods, such as setupPagerView,
        // refreshMediaView and goToPage.
        this.loadPageList();
        this.loadNcx();
        this.setupPager();
        this.bindReaderService();
        this.setupChapterList();
        this.setupToolbarListeners();
        this.setupButtonListeners();

        // The player bar is looked up again by the same id used earlier and linked back to this
        // activity.
        this.audioInfo = (MusicPlayerBar)this.findViewById(tw.edu.ncl.reader.R.id.audio_player_widget);
        this.audioInfo.setPagerReaderActivity(this);
        this.setupFooter();
        this.setupPagerView();
        // loadDocument sizes mediaItems and sets isAudioEnabled, so it must precede updateControls
        // and refreshMediaView; refreshMediaView reads mediaItems.length and would fail on a null
        // array.
        this.loadDocument();
        this.updateControls();
        this.refreshMediaView();
        // Opens the restored page and brings the annotation and bookmark buttons in line with it.
        this.pager.goToPage(this.bookInfo.retryCount);
        this.updateBookmarkButton(this.bookInfo.retryCount);
        this.setBookmarkState(this.bookInfo.retryCount);
        this.setupAnnotationView();
        // Free reading hides the full chrome and does no login; otherwise a LoginTask for the
        // record runs with a LogoutListener attached.
        if (this.freeReading) {
            this.hideChrome();
        } else {
            LoginTask task = new LoginTask(this.annotations);
            LogoutListener listener = new LogoutListener(this, task);
            task.listeners.add(listener);
            // From API 11 AsyncTask.execute runs tasks one at a time on a shared serial executor,
            // so the thread pool executor lets this task run beside others; older versions only
            // offer execute.
            if(Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else {
                int counter = sequenceB + 5;
                sequenceA = counter % 128;
                task.execute(new Void[0]);
            }
        }

        this.setToolbarVisible(false);
        // In landscape the second toolbar's annotation button is hidden.
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            int counter = sequenceB + 101;
            sequenceA = counter % 128;
            this.annotationBar2.setAnnotationBtnInvisible();
        }

        // Registers for onTaskUpdate; closeBook removes this listener again.
        DownloadManager.getInstance().addListener(this);
        this.startLoader(true);
        this.openedAt = new Date();
        if (this.freeReading) {
            this.annotationView.setTrialRangeStart(0);
            this.annotationView.loadThumbList(this.annotationMode);
        } else {
            // For a full read, checks whether the first page's media file is on the device; the
            // path joins the app folder, package path, user folder, server key and the first
            // related id up to a decoded delimiter. relatedIds must not be empty, and an id
            // without the delimiter makes indexOf return -1, so substring(0, -1) throws.
            String firstMediaId = (String) this.bookInfo.relatedIds.get(0);
            String mediaPath = StoragePaths.appFolderPath + this.annotationStore.path + decodeString((byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]) + AppConfig.getUserFolder(this.bookInfo.userId) + decodeString((byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]) + this.bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) 468, (byte) (cipherBase >>> 1)) + firstMediaId.substring(0, firstMediaId.indexOf(decodeString((byte) encodedBytes[63], (short) 260, (byte) encodedBytes[507]))) + decodeString((byte) encodedBytes[63], (short) 512, (byte) (encodedBytes[10] - 1));
            if (!new File(mediaPath).exists()) {
                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setMessage(this.getString(tw.edu.ncl.reader.R.string.DOWNLOADING_CONTENT_TEXT));
                // The dialog can be cancelled only when the SHARED_BOOKS resource equals a decoded
                // value; otherwise it stays up until onTaskUpdate dismisses it.
                if (!this.getString(tw.edu.ncl.reader.R.string.SHARED_BOOKS).equals(decodeString((byte) encodedBytes[92], (short) -encodedBytes[122], (byte) encodedBytes[14]))) {
                    int counter = sequenceA + 113;
                    sequenceB = counter % 128;
                    this.loadingDialog.setCancelable(false);
                }

                this.loadingDialog.show();
            }
        }

        // The controller thread is started last, after all views, listeners and lists exist.
        new ControllerThread(this).start();
    }

    /**
     * Starts a background Helper unless the book is read for free or LibraryLoader reports the
     * record version as not syncable. onCreate passes true and closeBook passes false as the
     * refresh flag.
     */
    private void startLoader(boolean refresh) {
        if (this.freeReading) {
            return;
        }
        int i = sequenceA + 93;
        sequenceB = i % 128;
        if (LibraryLoader.instance == null) {
            LibraryLoader.instance = new LibraryLoader(this);
        }
        if (!LibraryLoader.instance.isSyncable(this.annotations.version)) {
            return;
        }
        // A running Helper is interrupted and the shared LibraryLoader instance is cleared, so the
        // next call builds a fresh one before checking syncability.
        if (this.helper != null) {
            this.helper.interrupt();
            this.helper = null;
            if (LibraryLoader.instance == null) {
                LibraryLoader.instance = new LibraryLoader(this);
            }
            LibraryLoader.instance = null;
        }
        this.helper = new Helper(this, refresh);
        this.helper.start();
    }

    /**
     * The service receives the book, the package object and the BookRecord cached under vendorId +
     * userId; for example vendor id "12" and user id "34" give the key "1234". CacheManager is
     * created here if it does not exist yet.
     */
    private void bindReaderService() {
        this.serviceConnection = new ReaderServiceConnection(this);
        Intent intent = new Intent(this, ReaderService.class);
        intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)), this.bookInfo);
        intent.putExtra(decodeString((byte) encodedBytes[82], (short) (cipherBase | 0xb2), (byte) encodedBytes[316]), this.annotationStore);
        String recordKey = decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]);
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        CacheManager cacheManager = CacheManager.instance;
        String cacheKey = this.bookInfo.vendorId + this.bookInfo.userId;
        intent.putExtra(recordKey, (BookRecord) cacheManager.entries.get(cacheKey));
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed; onDestroy
        // unbinds with the same connection.
        bindService(intent, this.serviceConnection, 1);
    }

    /**
     * Chooses the adapter layout from the current configuration: orientation 1 is
     * Configuration.ORIENTATION_PORTRAIT, and any other value uses double-page landscape when
     * downloadPending is true and single-page landscape otherwise.
     */
    private void setupPager() {
        this.pager = (ReaderPager) findViewById(R.id.reading_pager);
        this.pager.setReaderActivity(this);
        this.pager.setFreeReading(this.freeReading);
        this.pager.setup(this.bookInfo, this.annotationStore);
        this.pageAdapter = new BookPagerAdapter(this, this.bookInfo, this.annotationStore, this.freeReading);
        if (getResources().getConfiguration().orientation == 1) {
            this.pageAdapter.orientation = Layouts.Orientation.PORTRAIT;
            int i = sequenceB + 107;
            sequenceA = i % 128;
            this.pager.setAdapter(this.pageAdapter);
            return;
        }
        BookPagerAdapter pageLayout = this.pageAdapter;
        Layouts.Orientation orientation;
        if (this.downloadPending) {
            orientation = Layouts.Orientation.LANDSCAPE_DOUBLE;
            int i = sequenceB + 77;
            sequenceA = i % 128;
        } else {
            orientation = Layouts.Orientation.LANDSCAPE_SINGLE;
            int i = sequenceA + 3;
            sequenceB = i % 128;
        }
        pageLayout.orientation = orientation;
        this.pager.setAdapter(this.pageAdapter);
    }

    /**
     * The gallery gets its own PdfPageRenderer and click listener and is registered for download
     * updates; refreshLayout re-registers it and closeBook removes it.
     */
    private void setupChapterList() {
        this.rootLayout2 = (RelativeLayout) findViewById(R.id.reading_appbar2);
        this.annotationView.setAdapter(new ThumbnailGallery.ThumbAdapter(this, new PdfPageRenderer(this.bookInfo, this.annotations.detail), this.bookInfo, this.freeReading));
        this.annotationView.setOnItemClickListener(new ThumbClickListener(this));
        DownloadManager.getInstance().addListener(this.annotationView);
    }

    /**
     * Binds the footer's views by id into the footer's own fields. firstButton is the view with
     * the next-page id and its clicks go to PreviousPageListener; secondButton is the view with
     * the previous-page id and its clicks go to ActionClickListener.
     */
    private void setupFooter() {
        this.adBanner = (ProgressLegendView) findViewById(R.id.reader_progress_footer);
        ProgressLegendView footer = this.adBanner;
        footer.firstButton = (Button) footer.findViewById(R.id.footer_next_page_button);
        footer.secondButton = (Button) footer.findViewById(R.id.footer_prev_page_button);
        footer.thirdButton = (Button) footer.findViewById(R.id.footer_crop_lock_button);
        footer.progressBar = (ProgressBar) footer.findViewById(R.id.footer_progress_bar);
        footer.legendView = (TextView) footer.findViewById(R.id.footer_legend_text);
        // The crop-lock button starts hidden; showAdBanner and resetEditState show it later.
        footer.thirdButton.setVisibility(View.INVISIBLE);
        this.adBanner.setUsingBookId(this.bookInfo.serverKey);
        // With a last query the bar shows that query's score as a whole number, or 100 when the
        // book has no score for it; with no last query the progress is left as it is.
        if (this.bookInfo.getLastQuery() != null) {
            Float score = this.bookInfo.getScore(this.bookInfo.getLastQuery());
            if (score == null) {
                this.adBanner.setProgress(100);
            } else {
                int i = sequenceA + 55;
                sequenceB = i % 128;
                this.adBanner.setProgress(score.intValue());
            }
        }
        ViewScaler.scaleMargins(this.adBanner, getScaledDensity());
        Button firstButton = this.adBanner.firstButton;
        Button secondButton = this.adBanner.secondButton;
        firstButton.setOnClickListener(new PreviousPageListener(this));
        secondButton.setOnClickListener(new ActionClickListener(this));
        DownloadManager.getInstance().addListener(this.adBanner);
        this.adBanner.thirdButton.setOnClickListener(new CropLockClickListener(this));
    }

    /**
     * Moves one step forward. When the local path does not equal the decoded value, double-page
     * landscape goes two pages past the current pair's page (pair page 4 gives 6) and other
     * layouts go to page index + 1; when it does equal that value the moves are mirrored to - 2
     * and - 1.
     */
    public final void turnPageForward() {
        if (!this.bookInfo.getLocalPath().equals(decodeString((byte) encodedBytes[12], (short) 308, (byte) 48))) {
            if (this.pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
                int i = sequenceA + 17;
                sequenceB = i % 128;
                if (this.pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
                    BookPagerAdapter layout = (BookPagerAdapter) this.pager.adapter;
                    // findAdjacentPage is asked for the page on the ascending side first; -1 means
                    // there is none, so the opposite side is used instead.
                    int target;
                    // Falls back to the other direction when no adjacent page is found
                    if (BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage) != -1) {
                        target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage);
                        int j = sequenceA + 89;
                        sequenceB = j % 128;
                    } else {
                        target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, !ascending, layout.doublePage);
                        int j = sequenceB + 85;
                        sequenceA = j % 128;
                    }
                    this.pager.goToPage(target + 2);
                    return;
                }
            }
            this.pager.goToPage(this.pager.getPageIndex() + 1);
            return;
        }
        if (this.pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
            if (this.pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
                BookPagerAdapter layout = (BookPagerAdapter) this.pager.adapter;
                int target;
                if (BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage) != -1) {
                    target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage);
                } else {
                    target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, !ascending, layout.doublePage);
                }
                this.pager.goToPage(target - 2);
                return;
            }
            int i = sequenceB + 81;
            sequenceA = i % 128;
        }
        this.pager.goToPage(this.pager.getPageIndex() - 1);
    }

    /**
     * Mirror of turnPageForward: for a non-matching local path, double-page landscape goes to the
     * pair's page - 2 and other layouts to page index - 1; for a matching path it goes + 2 and +
     * 1.
     */
    public final void turnPageBackward() {
        if (!this.bookInfo.getLocalPath().equals(decodeString((byte) encodedBytes[12], (short) 308, (byte) 48))) {
            if (this.pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
                int i = sequenceB + 37;
                sequenceA = i % 128;
                if (this.pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
                    BookPagerAdapter layout = (BookPagerAdapter) this.pager.adapter;
                    int target;
                    if (BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage) != -1) {
                        target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage);
                    } else {
                        target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, !ascending, layout.doublePage);
                    }
                    this.pager.goToPage(target - 2);
                    return;
                }
                if (i % 2 == 0) {
                    int j = sequenceA + 123;
                    sequenceB = j % 128;
                }
            }
            this.pager.goToPage(this.pager.getPageIndex() - 1);
            return;
        }
        if (this.pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
            int i = sequenceA + 25;
            sequenceB = i % 128;
            if (this.pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
                BookPagerAdapter layout = (BookPagerAdapter) this.pager.adapter;
                int target;
                if (BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage) != -1) {
                    target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, ascending, layout.doublePage);
                    int j = sequenceA + 107;
                    sequenceB = j % 128;
                } else {
                    target = BookPagerAdapter.findAdjacentPage(layout.book, this.pager.currentItem, !ascending, layout.doublePage);
                }
                this.pager.goToPage(target + 2);
                return;
            }
            if (i % 2 != 0) {
                int j = sequenceB + 125;
                sequenceA = j % 128;
            }
        }
        this.pager.goToPage(this.pager.getPageIndex() + 1);
    }

    // Slides the annotation bar in, or out again when the thumbnail gallery is already shown.
    public final void showAnnotationBar() {
        // Free reading has no annotation bar, so nothing happens there.
        if (freeReading) {
            return;
        }

        // isShown is false while the gallery or any parent is hidden; in that case the bar slides
        // up together with the gallery, which slideUpPageView makes visible.
        if (!annotationView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_up_from);
            annotationBar.setVisibility(View.VISIBLE);
            annotationBar.startAnimation(animation);
            slideUpPageView();
            annotationBar.bringToFront();
            return;
        }

        int counter = sequenceA + 57;
        sequenceB = counter % 128;

        // Gallery already shown: the bar slides away, the bottom container slides down and the
        // second toolbar is raised instead.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_to);
        annotationBar.setVisibility(View.GONE);
        annotationBar.startAnimation(animation);
        slideDownContainer();
        annotationBar2.bringToFront();
    }

    /**
     * Acts only while the gallery is shown, so a call with the gallery hidden leaves the bars
     * untouched.
     */
    public final void hideAnnotationBar() {
        try {
            if ((annotationView.isShown()) == true) {
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.slide_down_to);
                annotationBar.setVisibility(View.GONE);
                annotationBar.startAnimation(animation);

                slideDownContainer();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sets both toolbars' annotation buttons from the notes a NoteStore finds for the page: with
     * no notes the first bar shows its normal button and the second hides it, and with notes both
     * are highlighted.
     */
    public final void updateBookmarkButton(int page) {
        NoteStore noteStore = new NoteStore(bookInfo, page);

        if (noteStore.notes.isEmpty()) {
            annotationBar.setAnnotationBtnNormal();
            annotationBar2.setAnnotationBtnInvisible();
        } else {
            annotationBar.setAnnotationBtnHighLight();
            annotationBar2.setAnnotationBtnHighLight();
        }
    }

    /**
     * Shows the bookmark toggle for a real page, -1 hiding it, and sets its icon from whether
     * bookmarks contains the page; in free reading the toggle is not made visible. When the
     * gallery is in bookmark mode its list is reloaded so it matches.
     */
    public final void setBookmarkState(int page) {
        if (page != -1) {
            if (!freeReading) {
                int counter = sequenceB + 3;
                sequenceA = counter % 128;
                findViewById(R.id.annotationToggleBtn).setVisibility(
                        View.VISIBLE);
            }

            // indexOf returns -1 when the boxed page number is not in bookmarks, which selects the
            // unmarked icon.
            if (bookmarks.indexOf(Integer.valueOf(page)) < 0) {
                findViewById(R.id.annotationToggleBtn).setBackgroundResource(
                        R.drawable.icon_bookmark);
                if (annotationMode == ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST) {
                    int counter = sequenceA + 63;
                    sequenceB = counter % 128;

                    annotationView.loadThumbList(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
                    annotationView.invalidateAdapter();
                }

                annotationBar2.setBookmarkBtnInvisible();
            } else {
                findViewById(R.id.annotationToggleBtn)
                        .setBackgroundResource(R.drawable.icon_bookmark_on_press);
                if (annotationMode == ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST) {
                    int counter = sequenceB + 43;
                    sequenceA = counter % 128;

                    annotationView.loadThumbList(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
                    annotationView.invalidateAdapter();
                }

                annotationBar2.setBookmarkBtnHighLight();
            }
        } else {
            int counter = sequenceB + 9;
            sequenceA = counter % 128;

            findViewById(R.id.annotationToggleBtn)
                    .setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes the light pen toolbar from the current page's pen controller: the delete button
     * first, then redo and undo enabled as the controller allows; pager.getCurrentPage must return
     * a page here.
     */
    public final void updateUndoRedo() {
        dialogHolder.updateDeleteButton();
        ReaderImageView currentPage = pager.getCurrentPage();

        if (!currentPage.lightPenController.canRedo()) {
            dialogHolder.setCannotRedo();
        } else {
            int counter = sequenceA + 75;
            sequenceB = counter % 128;
            dialogHolder.setCanRedo();
            if (counter % 2 != 0) {
                counter = sequenceA + 51;
                sequenceB = counter % 128;
            }
        }

        if (!currentPage.lightPenController.canUndo()) {
            dialogHolder.setCannotUndo();
        } else {
            dialogHolder.setCanUndo();
        }
        dialogHolder.invalidate();
    }

    /**
     * Handles results from started activities. A page value in the extras moves the pager: request
     * 2 parses it as a number, any other non-zero request looks it up as a related id, and request
     * 0 parses it. A media resource in the extras then opens its page and plays it. A null intent
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        byte first = (byte) encodedBytes[53];
        short second = (short) encodedBytes[12];
        decodeString(first, second, (byte) encodedBytes[182]);
        decodeString((byte) encodedBytes[124], (short) encodedBytes[88], (byte) encodedBytes[14]);
        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
        StringBuilder builder = new StringBuilder();
        byte prefix = (byte) encodedBytes[53];
        builder.append(decodeString(prefix, (short) (prefix | 0x22c), (byte) -encodedBytes[370])).append(intent);
        if (intent == null) {
            return;
        }

        // A result intent with no extras makes getExtras return null, and the next line then
        // throws.
        Bundle extras = intent.getExtras();
        String pageValue = extras.getString(decodeString((byte) encodedBytes[130], (short) 339, (byte) (encodedBytes[10] - 1)));

        if (pageValue != null) {
            int counter = sequenceB + 61;
            sequenceA = counter % 128;

            int page;
            // set when the free-reading limit is checked without the extra counter step
            boolean directCheck = false;
            if (requestCode == 2) {
                page = Integer.parseInt(pageValue);
            } else {
                boolean secondStep = counter % 2 != 0;
                if (!secondStep) {
                    counter = sequenceB + 107;
                    sequenceA = counter % 128;
                    secondStep = counter % 2 == 0;
                }

                if (requestCode != 0) {
                    // An id that is not in relatedIds gives -1, which is passed on unchanged.
                    page = bookInfo.relatedIds.indexOf(pageValue);
                    counter = sequenceB + 77;
                    sequenceA = counter % 128;
                    directCheck = counter % 2 != 0;
                } else {
                    if (secondStep) {
                        counter = sequenceA + 15;
                        sequenceB = counter % 128;
                    }
                    page = Integer.parseInt(pageValue);
                }
            }

            // In free reading, pages at or beyond bookInfo.priority are not opened: with priority
            // 10, page 12 shows the note dialog and the method returns before any media extra is
            // read.
            if (freeReading) {
                boolean countBeforeDialog = true;
                if (!directCheck) {
                    counter = sequenceB + 121;
                    sequenceA = counter % 128;
                    countBeforeDialog = counter % 2 == 0;
                }

                if (page >= bookInfo.priority) {
                    if (countBeforeDialog) {
                        counter = sequenceB + 5;
                        sequenceA = counter % 128;
                    }
                    showNoteDialog();
                    return;
                }
            }

            pager.goToPage(page);
            counter = sequenceA + 35;
            sequenceB = counter % 128;
        }

        // A media resource extra means a media item was picked: the pager moves to the page stored
        // under the second key, whose Integer is unboxed, so a missing position throws a
        // NullPointerException.
        MediaResource resource = (MediaResource) extras.getSerializable(decodeString((byte) encodedBytes[60], (short) 342, (byte) encodedBytes[406]));
        if (resource == null) {
            return;
        }

        int position = (Integer) extras.getSerializable(decodeString((byte) encodedBytes[60], (short) 521, (byte) encodedBytes[82]));
        pager.goToPage(position);
        showItem(resource);
        int counter = sequenceA + 11;
        sequenceB = counter % 128;
    }

    /**
     * Rebuilds the reader after a configuration change. Edit mode is left first, closing any open
     * color popup, so the light pen toolbar and the orientation lock are reset before the pager is
     * replaced for the new orientation and the bars, gallery and player are restacked.
     */
    final void refreshLayout() {

        if (pager.editMode) {
            // exit edit mode
            if (dialogHolder.colorPopup != null && dialogHolder.colorPopup.isShowing()) {
                dialogHolder.colorPopup.dismiss();
            }
            resetEditState();
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyOrientation(Layouts.Orientation.PORTRAIT);
            findViewById(R.id.page_reader_progress_legend).setVisibility(View.VISIBLE);
            findViewById(R.id.page_reader_progress_legend_portrait).setVisibility(View.VISIBLE);
            // The left arrow is shown only when the page_arrow_setting resource equals a decoded
            // value; applyOrientation uses the same test.
            if (getString(R.string.page_arrow_setting).equals(decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507]))) {
                findViewById(R.id.btn_left_arrow).setVisibility(View.VISIBLE);
            }
        } else {
            // Landscape uses single or double pages from downloadPending, as setupPager does;
            // double-page mode also hides the legend and left arrow and resets the crop-lock
            // button to its unlocked image, hidden.
            if (!downloadPending) {
                applyOrientation(Layouts.Orientation.LANDSCAPE_SINGLE);
            } else {
                applyOrientation(Layouts.Orientation.LANDSCAPE_DOUBLE);

                findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
                // hide left arrow button
                findViewById(R.id.btn_left_arrow).setVisibility(View.GONE);
                adBanner.thirdButton.setBackgroundResource(R.drawable.scope_unlock);
                adBanner.thirdButton.setVisibility(View.INVISIBLE);
            }
        }

        annotationView.requestLayout();
        annotationView.invalidateAdapter();
        // Visibility is captured before the gallery's download listener is re-registered; a
        // gallery that was not shown gets a HideViewRunnable half a second later.
        boolean shown = annotationView.isShown();
        DownloadManager.getInstance().removeListener(annotationView);
        bottomBar.bringToFront();
        findViewById(R.id.annotation_image_detail).bringToFront();
        DownloadManager.getInstance().addListener(annotationView);
        if (!shown) {
            annotationView.postDelayed(new HideViewRunnable(this), 500);
        }
        annotationBar.requestLayout();
        // The first toolbar goes on top while the gallery shows and the second one otherwise, with
        // a playing player bar placed above both.
        if (annotationView.isShown()) {
            annotationBar.bringToFront();
        } else {
            annotationBar2.bringToFront();
        }
        if (audioInfo.mediaPlayer != null && audioInfo.mediaPlayer.isPlaying()) {
            audioInfo.bringToFront();
        }
        setToolbarVisible(false);
        // The landscape_legend_setting resource can hide the legend in either orientation, since
        // this test runs after the orientation branch.
        if (getString(R.string.landscape_legend_setting).equals(decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]))) {
            findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
        }
        if (freeReading) {
            hideChrome();
        }
    }

    /**
     * Replaces the pager rather than changing it in place: the page to keep is read from the old
     * pager, a new adapter and a ReaderPager are built, the old pager leaves DownloadManager and
     * the layout, and the new one takes its layout parameters and is sent to the kept page.
     */
    private void applyOrientation(Layouts.Orientation orientation) {
        int pageIndex;
        // The page to keep is the page index in portrait and single landscape; in double landscape
        // it is the ascending-side page of the current pair, which may be -1.
        if (pager.getOrientation() == Layouts.Orientation.PORTRAIT) {
            pageIndex = pager.getPageIndex();
        } else if (pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
            ReaderPager basePager = pager;
            BookPagerAdapter currentAdapter = (BookPagerAdapter) basePager.adapter;
            pageIndex = BookPagerAdapter.findAdjacentPage(currentAdapter.book, basePager.currentItem, ascending, currentAdapter.doublePage);
        } else {
            pageIndex = pager.getPageIndex();
        }

        // Double pages hide the left arrow, the legend and the second bar's annotation button;
        // other layouts show the legend, highlight that button and show the arrow only when the
        // page_arrow_setting resource allows.
        if (orientation == Layouts.Orientation.LANDSCAPE_DOUBLE) {
            findViewById(R.id.btn_left_arrow).setVisibility(View.GONE);
            findViewById(R.id.page_reader_progress_legend).setVisibility(View.GONE);
            annotationBar2.setAnnotationBtnInvisible();
        } else {
            if (getString(R.string.page_arrow_setting).equals(decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507]))) {
                findViewById(R.id.btn_left_arrow).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.page_reader_progress_legend).setVisibility(View.VISIBLE);
            annotationBar2.setAnnotationBtnHighLight();
        }

        // create new adapter
        pageAdapter = new BookPagerAdapter(this, bookInfo, annotationStore, freeReading);

        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();

        // remove old pager
        DownloadManager.getInstance().removeListener(pager);
        // The old pager has just been dropped from DownloadManager and now leaves the layout, so
        // download updates no longer reach a view that is not shown.
        rootLayout.removeView(pager);

        // create new pager
        Context context = getApplicationContext();
        pager = new ReaderPager(context);
        pager.setup(bookInfo, annotationStore);
        pager.setReaderActivity(this);

        pageAdapter.orientation = orientation;
        pager.setAdapter(pageAdapter);
        pager.setBitmapService(bitmapService);

        rootLayout.addView(pager, layoutParams);
        // Gallery and first toolbar are raised above the newly added pager, which addView placed
        // last in drawing order.
        annotationView.bringToFront();
        annotationBar.bringToFront();
        // A collection is requested after the old pager and adapter are dropped.
        System.gc();
        // no previous page known: start at the first page, or at the last one for matching books
        if (pageIndex == -1) {
            // For example, with 20 related ids a matching book restarts at page 19 and any other
            // book at page 0.
            if (bookInfo.getLocalPath().equals(decodeString((byte) encodedBytes[12], (short) 308, (byte) 48))) {
                pageIndex = bookInfo.relatedIds.size() - 1;
            } else {
                pageIndex = 0;
            }
        }

        // 切換到正確的頁數
        pager.goToPage(pageIndex);
        // The page was set at once above; these tasks repeat it with the same page after 500 ms
        // and 800 ms. The page change listener goes on the new pager because setupPagerView
        // attached one only to the first pager.
        pager.postDelayed(new PageScrollRunnable(this, pageIndex, orientation), 500);
        pager.postDelayed(new PageScrollTask(this, pageIndex), 800);
        pager.setOnPageChangeListener(new PageChangeListener(pager));
    }

    /**
     * Shows the legend for the current page or page pair and hides the navigation buttons that
     * would lead past the first or the last page.
     */
    public final void refreshLegend() {
        // Both page buttons are shown first; the code below hides only those that would lead past
        // the first or last page.
        Button firstButton = adBanner.firstButton;
        Button secondButton = adBanner.secondButton;
        secondButton.setVisibility(View.VISIBLE);
        firstButton.setVisibility(View.VISIBLE);
        List tags = bookInfo.getTags();
        String legend = null;
        // true when the legend was settled on a path that skips the counter step below
        boolean shownDirectly = false;
        // Labelled blocks: break legendReady skips to setting the legend, and break otherPath,
        // taken when the local path does not equal the decoded value, skips the mirrored button
        // rules and lands on the normal-direction rules after this block.
        otherPath: {
            legendReady: {
                boolean twoPages = false;
                if (pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
                    int step = sequenceA + 73;
                    sequenceB = step % 128;
                    twoPages = pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE;
                }
                // In double-page landscape the legend covers both pages: the left index comes from
                // the non-ascending side and the right one from the ascending side.
                if (twoPages) {
                    ReaderPager cover = pager;
                    BookPagerAdapter layout = (BookPagerAdapter) cover.adapter;
                    int leftIndex = BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, !ascending, layout.doublePage);
                    cover = pager;
                    layout = (BookPagerAdapter) cover.adapter;
                    int rightIndex = BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, ascending, layout.doublePage);
                    String leftTag = null;
                    String rightTag = null;
                    // With tags, each side's label is its tag, or an empty string for index -1; an
                    // index at or past the tag count leaves that label null.
                    if (!tags.isEmpty()) {
                        if (leftIndex < tags.size()) {
                            int step = sequenceA + 61;
                            sequenceB = step % 128;
                            if (leftIndex != -1) {
                                leftTag = (String) tags.get(leftIndex);
                                int next = sequenceB + 7;
                                sequenceA = next % 128;
                            } else {
                                leftTag = "";
                            }
                        }
                        if (rightIndex < tags.size()) {
                            int step = sequenceB + 39;
                            sequenceA = step % 128;
                            boolean countTag = true;
                            if (rightIndex != -1) {
                                rightTag = (String) tags.get(rightIndex);
                            } else {
                                rightTag = "";
                                int next = sequenceB + 31;
                                sequenceA = next % 128;
                                countTag = next % 2 == 0;
                            }
                            if (countTag) {
                                int next = sequenceB + 111;
                                sequenceA = next % 128;
                            }
                        }
                    } else {
                        // Without tags the page numbers themselves become labels; for example
                        // indexes 4 and 5 give "4" and "5", and -1 gives an empty string.
                        int step = sequenceA + 115;
                        sequenceB = step % 128;
                        leftTag = leftIndex != -1 ? String.valueOf(leftIndex) : "";
                        if (rightIndex != -1) {
                            rightTag = String.valueOf(rightIndex);
                            int next = sequenceA + 61;
                            sequenceB = next % 128;
                        } else {
                            rightTag = "";
                        }
                    }
                    // A label equal to one decoded value is replaced by another decoded value,
                    // checked on each side.
                    if (leftTag != null
                            && leftTag.equals(decodeString(encodedBytes[0], (short) 260, encodedBytes[507]))) {
                        leftTag = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                    }
                    if (rightTag != null) {
                        int step = sequenceB + 19;
                        sequenceA = step % 128;
                        if (rightTag.equals(decodeString(encodedBytes[0], (short) 260, encodedBytes[507]))) {
                            rightTag = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                            int next = sequenceB + 123;
                            sequenceA = next % 128;
                        }
                    }
                    // An empty side yields the other side's label alone, and two labels are joined
                    // with a decoded separator; when one label is null and the other is not empty,
                    // legend stays null.
                    if (leftTag != null && leftTag.equals("")) {
                        int step = sequenceB + 115;
                        sequenceA = step % 128;
                        legend = rightTag;
                        break legendReady;
                    }
                    if (rightTag != null && rightTag.equals("")) {
                        legend = leftTag;
                        int step = sequenceA + 83;
                        sequenceB = step % 128;
                        shownDirectly = step % 2 == 0;
                        break legendReady;
                    }
                    if (rightTag != null) {
                        int step = sequenceB + 103;
                        sequenceA = step % 128;
                        if (leftTag != null) {
                            legend = leftTag + decodeString(encodedBytes[73], (short) 260, encodedBytes[507]) + rightTag;
                            int next = sequenceB + 33;
                            sequenceA = next % 128;
                            shownDirectly = next % 2 != 0;
                        }
                    }
                } else if (!tags.isEmpty()) {
                    // Single page with tags: the tag at the current index when there is one,
                    // otherwise null.
                    if (pager.getPageIndex() < tags.size()) {
                        legend = (String) tags.get(pager.getPageIndex());
                        int step = sequenceB + 115;
                        sequenceA = step % 128;
                        shownDirectly = step % 2 != 0;
                    }
                } else {
                    // No tags: the page number as text, except page 0, which gets a decoded label.
                    int step = sequenceB + 75;
                    sequenceA = step % 128;
                    if (pager.getPageIndex() != 0) {
                        legend = String.valueOf(pager.getPageIndex());
                    } else {
                        if (step % 2 == 0) {
                            int next = sequenceA + 85;
                            sequenceB = next % 128;
                        }
                        legend = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                    }
                }
            }
            // The legend is set, possibly to null, and then fades out.
            adBanner.setLegend(legend);
            adBanner.fadeOutLegend();
            // Button rules: when the local path equals the decoded value the book runs mirrored,
            // so firstButton hides at the start and secondButton at the end; otherwise the roles
            // are swapped below.
            if (!bookInfo.getLocalPath().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
                break otherPath;
            }
            if (!shownDirectly) {
                int step = sequenceB + 41;
                sequenceA = step % 128;
            }
            // Mirrored double page: firstButton hides when the ascending-side page is 0, and
            // secondButton hides when either side's page is the last related id.
            if (pager.getOrientation() != Layouts.Orientation.PORTRAIT) {
                if (pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
                    ReaderPager cover = pager;
                    BookPagerAdapter layout = (BookPagerAdapter) cover.adapter;
                    if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, ascending, layout.doublePage) == 0) {
                        int step = sequenceA + 103;
                        sequenceB = step % 128;
                        firstButton.setVisibility(View.INVISIBLE);
                    }
                    cover = pager;
                    layout = (BookPagerAdapter) cover.adapter;
                    if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, ascending, layout.doublePage)
                            == bookInfo.relatedIds.size() - 1) {
                        secondButton.setVisibility(View.INVISIBLE);
                        return;
                    }
                    int step = sequenceB + 7;
                    sequenceA = step % 128;
                    cover = pager;
                    layout = (BookPagerAdapter) cover.adapter;
                    if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, !ascending, layout.doublePage)
                            == bookInfo.relatedIds.size() - 1) {
                        if (step % 2 == 0) {
                            int next = sequenceB + 101;
                            sequenceA = next % 128;
                        }
                        secondButton.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                int step = sequenceB + 15;
                sequenceA = step % 128;
            }
            // Mirrored single page or portrait: index 0 hides firstButton and the last index hides
            // secondButton; with 12 related ids, index 11 hides secondButton.
            if (pager.getPageIndex() == 0) {
                firstButton.setVisibility(View.INVISIBLE);
            }
            if (pager.getPageIndex() == bookInfo.relatedIds.size() - 1) {
                secondButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Normal direction, double page: secondButton hides when the non-ascending side is page 0,
        // and firstButton when either side is the last page.
        if (pager.getOrientation() != Layouts.Orientation.PORTRAIT
                && pager.getOrientation() != Layouts.Orientation.LANDSCAPE_SINGLE) {
            ReaderPager cover = pager;
            BookPagerAdapter layout = (BookPagerAdapter) cover.adapter;
            if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, !ascending, layout.doublePage) == 0) {
                int step = sequenceB + 17;
                sequenceA = step % 128;
                secondButton.setVisibility(View.INVISIBLE);
                if (step % 2 == 0) {
                    int next = sequenceB + 35;
                    sequenceA = next % 128;
                }
            }
            cover = pager;
            layout = (BookPagerAdapter) cover.adapter;
            if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, ascending, layout.doublePage)
                    == bookInfo.relatedIds.size() - 1) {
                firstButton.setVisibility(View.INVISIBLE);
                return;
            }
            cover = pager;
            layout = (BookPagerAdapter) cover.adapter;
            if (BookPagerAdapter.findAdjacentPage(layout.book, cover.currentItem, !ascending, layout.doublePage)
                    == bookInfo.relatedIds.size() - 1) {
                int step = sequenceB + 21;
                sequenceA = step % 128;
                firstButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Normal direction, single page or portrait: page 0 hides secondButton and the last page
        // hides firstButton.
        if (pager.getPageIndex() == 0) {
            int step = sequenceA + 109;
            sequenceB = step % 128;
            secondButton.setVisibility(View.INVISIBLE);
            if (step % 2 != 0) {
                int next = sequenceA + 11;
                sequenceB = next % 128;
            }
        }
        if (pager.getPageIndex() == bookInfo.relatedIds.size() - 1) {
            firstButton.setVisibility(View.INVISIBLE);
        }
    }

    // 書籤/筆記匣模式按鈕
    public void onThumbListBookmarkModeBtnClick(View v) {
        // Pressing the bookmark mode button while that mode is active toggles the gallery through
        // setPanelVisible(false); from another mode it passes true, which only switches the list.
        View annotationBtn, bookmarkBtn, allBtn;

        setPanelVisible(annotationMode != ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
        annotationMode = ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST;
        bookmarkBtn = findViewById(R.id.thumb_list_bookmark_mode_btn);
        allBtn = findViewById(R.id.thumb_list_all_mode_btn);
        annotationBtn = findViewById(R.id.thumb_list_annotation_mode_btn);

        // 按鈕可能是 ImageButton 或文字 Button
        if (allBtn instanceof ImageButton) {
            ((ImageButton) allBtn).setImageResource(R.drawable.new_reader_thumb_list_all_icon);
            ((ImageButton) bookmarkBtn)
                    .setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon_on_press);
            ((ImageButton) annotationBtn)
                    .setImageResource(R.drawable.new_reader_thumb_list_annotation_icon);
        } else {
            ((Button) allBtn).setTextColor(Color.GRAY);
            ((Button) bookmarkBtn).setTextColor(Color.WHITE);
            if (annotationBtn != null) {
                ((Button) annotationBtn).setTextColor(Color.GRAY);
            }
        }

        // The bookmark list is loaded and the adapter refreshed before PagerAdvanceRunnable is
        // posted, so it runs on a later pass of the UI thread, after this handler returns.
        annotationView.loadThumbList(ThumbnailGallery.ThumbListType.BOOKMARK_THUMB_LIST);
        annotationView.invalidateAdapter();
        annotationView.post(new PagerAdvanceRunnable(this));
    }

    // 推薦頁面按鈕
    public void pushPageBtnOnClick(View v) {
        // Opens the push dialog with the activity, package, book, record and pager it works on.
        PushDialog pushDialog = new PushDialog(this, this, annotationStore, bookInfo, annotations,
                pager);
        pushDialog.show();
    }

    // 設定按鈕
    public void setupBtnOnClick(View v) {
        // A settings popup that is still open is closed before a new one is built, so helpPopup
        // holds only one.
        if (helpPopup != null) {
            if (helpPopup.isShowing()) {
                helpPopup.dismiss();
                helpPopup = null;
            }
        }

        decodeString(encodedBytes[53], encodedBytes[12], encodedBytes[182]);
        decodeString(encodedBytes[192], (short) 485, encodedBytes[162]);
        FlurryAgent.logEvent(LogActionNames.readSetting);

        ReaderSettingsView windowCfgView = new ReaderSettingsView(this);
        windowCfgView.setPagerReaderActivity(this);

        helpPopup = new PopupWindow(this);
        helpPopup.setContentView(windowCfgView);
        // The popup wraps its content, closes when touched outside and hangs below the pressed
        // button; SettingsPopupDismissListener gets the settings view for when it closes.
        helpPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        PopupWindow.OnDismissListener popupDismiss = new SettingsPopupDismissListener(this, windowCfgView);
        helpPopup.setOnDismissListener(popupDismiss);

        helpPopup.setOutsideTouchable(true);
        helpPopup.showAsDropDown(v);
    }

    // 顯示教學的圖片
    public final void showHelpImage() {
        // Nothing happens if the btn_bookmark view was not found. Any open popup is closed first,
        // the previous bitmap is cleared, and the help drawable is stretched over the view, which
        // is raised above the reader and given a HelpTouchListener.
        if (bookmarkIcon != null) {
            if (helpPopup != null && helpPopup.isShowing()) {
                helpPopup.dismiss();
                helpPopup = null;
            }
            decodeString(encodedBytes[53], encodedBytes[12], encodedBytes[182]);
            byte b = encodedBytes[23];
            decodeString(b, (short) (b | 0x1f0), (byte) -encodedBytes[167]);
            helpShown = true;
            bookmarkIcon.setImageBitmap(null);
            bookmarkIcon.setImageResource(R.drawable.help);
            bookmarkIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            bookmarkIcon.setVisibility(View.VISIBLE);
            bookmarkIcon.bringToFront();
            bookmarkIcon.setOnTouchListener(new HelpTouchListener(this));
        }
    }

    // 顯示筆記提示
    public final void showNoteDialog() {
        // Chooses between two prompts by the book_info_banner_flag resource: a centred 22 sp toast
        // when it equals a decoded value, otherwise the free-reading confirm dialog, shown once
        // until isSavingEnabled is reset.
        String flag = getResources().getString(R.string.book_info_banner_flag);

        if (flag.equals(decodeString(encodedBytes[92], (short) -encodedBytes[122], encodedBytes[14]))) {
            Toast toast = Toast.makeText(this, getString(R.string.reader_note_toast_msg),
                    Toast.LENGTH_SHORT);
            TextView toastView = (TextView) toast.getView().findViewById(android.R.id.message);
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (isSavingEnabled) {
                return;
            }
            isSavingEnabled = true;
            confirmDialogBuilder.show();
        }
    }

    @Override
    public final LibraryBook getBook() {
        return this.bookInfo;
    }

    public final void setToolbarVisible(boolean set) {
        // Free reading leaves the top bar untouched.
        if (freeReading) {
            return;
        }

        View toolBar = findViewById(R.id.reader_top_bar_layout);
        // The bar is shown only when asked and when the show_status_bar resource equals a decoded
        // value; otherwise it becomes INVISIBLE, which keeps its space in the layout.
        int state = (set && getString(R.string.show_status_bar)
                .equals(decodeString(encodedBytes[257], (short) 260, encodedBytes[507])))
                        ? View.VISIBLE : View.INVISIBLE;

        toolBar.setVisibility(state);
    }

    @Override
    public final EpubBook getReader() {
        return this.annotationStore;
    }

    @Override
    public final ReaderPager getPageStore() {
        return this.pager;
    }

    private void setupButtonListeners() {
        // The back-to-library button is optional in the layout, unlike the buttons below, whose
        // lookups must succeed.
        if (findViewById(R.id.backToLibarayButton) != null) {
            findViewById(R.id.backToLibarayButton).setOnClickListener(new BackToLibraryClickListener(this));
        }

        findViewById(R.id.settingsButton).setOnClickListener(new ReaderSettingsClickListener(this));
        findViewById(R.id.changeModeButton).setOnClickListener(new ChangeModeClickListener(this));
        findViewById(R.id.annotationInfoButton).setOnClickListener(new ShowAnnotationBarClickListener(this));
        findViewById(R.id.imageSearchButton).setOnClickListener(new AllMediaClickListener(this));
        findViewById(R.id.textSearchButton).setOnClickListener(new SearchIndexClickListener(this));
        findViewById(R.id.tocButton).setOnClickListener(new TocButtonClickListener(this));
        findViewById(R.id.imageThumbnailsButton).setOnClickListener(new ThumbPreviewClickListener(this));
        findViewById(R.id.annotateButton).setOnClickListener(new AnnotateClickListener(this));
        findViewById(R.id.lightPenButton).setOnClickListener(new LightPenClickListener(this));
        findViewById(R.id.annotationClearButton).setOnClickListener(new ThumbListAllModeClickListener(this));
        findViewById(R.id.annotationCloseButton).setOnClickListener(new HideAnnotationBarClickListener(this));
        findViewById(R.id.annotationToggleBtn).setOnClickListener(new BookmarkToggleListener(this));

        if (findViewById(R.id.textContentButton) != null) {
            // The text button is set up only when the key resource neither equals nor contains two
            // decoded values; its file path joins the app folder, package path, user folder,
            // server key and a decoded file name.
            if (!getString(R.string.key).equals(decodeString((byte) encodedBytes[92], (short) 560, (byte) 48))
                    && !getString(R.string.key).contains(
                    decodeString((byte) encodedBytes[60], (short) 322, (byte) encodedBytes[316]))) {
                String path = StoragePaths.appFolderPath + annotationStore.path + decodeString(
                        (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
                ) + AppConfig.getUserFolder(bookInfo.userId) + decodeString(
                        (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
                ) + bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) -encodedBytes[11],
                        (byte) encodedBytes[350]);
                // The text button is hidden while the book's text file is missing on the device.
                if (!new File(path).exists()) {
                    findViewById(R.id.textContentButton).setVisibility(View.GONE);
                }
                findViewById(R.id.textContentButton).setOnClickListener(new TextContentClickListener(this));
            }
        }

        // Light pen is offered in portrait only, and the light_pen_setting resource can hide it
        // below as well.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.lightPenButton).setVisibility(View.GONE);
        }

        // Key resources containing a decoded value drop the image search and annotate buttons.
        if (getString(R.string.key).contains(decodeString((byte) encodedBytes[99], (short) 515, (byte) encodedBytes[10]))) {
            findViewById(R.id.imageSearchButton).setVisibility(View.GONE);
            findViewById(R.id.annotateButton).setVisibility(View.GONE);
        }

        if (getString(R.string.text_search_setting).equals(
                decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]))) {
            findViewById(R.id.textSearchButton).setVisibility(View.GONE);
        }

        if (getString(R.string.light_pen_setting).equals(
                decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]))) {
            findViewById(R.id.lightPenButton).setVisibility(View.GONE);
        }

        // Word selection is offered only when the key resource equals one decoded value and the
        // book subject equals another; a null or different subject returns early, and since this
        // block is last no other setup is skipped.
        if (getString(R.string.key).equals(decodeString((byte) encodedBytes[17], (short) 538, (byte) encodedBytes[363]))) {
            if (bookInfo.subject == null) {
                return;
            }
            if (!decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507]).equals(bookInfo.subject)) {
                return;
            }
            findViewById(R.id.selectWordBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.selectWordBtn)
                    .setOnClickListener(new SelectWordClickListener(this));
        }
    }

    /**
     * Toggles between single- and double-page landscape reading.
     */
    public void changeModeBtnOnClick(View v) {
        // Portrait matches neither branch, so in portrait the click only raises the bottom bar.
        if (pager.getOrientation() == Layouts.Orientation.LANDSCAPE_DOUBLE)
            applyOrientation(Layouts.Orientation.LANDSCAPE_SINGLE);
        else if (pager.getOrientation() == Layouts.Orientation.LANDSCAPE_SINGLE)
            applyOrientation(Layouts.Orientation.LANDSCAPE_DOUBLE);
        bottomBar.bringToFront();
    }

    /**
     * Opens the text player for the current page's text resource: the page must have a media item
     * and isResourceAvailable must report it downloaded, otherwise a toast placed 5 px below the
     * action bar height says which case applies.
     */
    public void allTextBtnOnClick(View v) {
        String path;
        MediaResource item;

        // Pages past the end of mediaItems count as having no item.
        if (mediaItems.length > pager.getPageIndex()) item = mediaItems[pager.getPageIndex()];
        else item = null;

        if (item != null) {
            // The availability result is stored on the item itself, so later readers of
            // item.enabled see this check.
            item.enabled = isResourceAvailable(item,
                    decodeString((byte) encodedBytes[52], (short) 168, (byte) (encodedBytes[10] - 1)));
            if (item.enabled) {
                path = item.href;
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.text_chapter_not_available), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, (int) getResources().getDimension(R.dimen.action_bar_height) + 5);
                toast.show();
                return;
            }
        } else {
            Toast toast = Toast.makeText(this, getString(R.string.text_chapters_not_available), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, (int) getResources().getDimension(R.dimen.action_bar_height) + 5);
            toast.show();
            return;
        }

        Intent intent = new Intent(this, TextPlayerActivity.class);
        byte pathKeySeed = (byte) encodedBytes[60];
        intent.putExtra(decodeString(pathKeySeed, (short) (pathKeySeed | 0x1a4), (byte) -encodedBytes[370]), path);
        intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)), bookInfo);


        startActivity(intent);


        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        byte eventSeed = (byte) encodedBytes[192];
        decodeString(eventSeed, (short) (eventSeed | 0x15c), (byte) encodedBytes[14]);

        // The page number is logged with the full-text event.
        final Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put(LogActionNames.pageNo, String.valueOf(pager.getPageIndex()));

        FlurryAgent.logEvent(LogActionNames.fulltext, eventParams);
    }

    /**
     * Opens the search index dialog on a path built from the app folder, vendor id, user folder,
     * server key and a decoded suffix; here the vendor id stands where setupButtonListeners puts
     * the package path.
     */
    public void searchIndexBtnOnClick(View view) {
        new SearchIndexDialog(this, StoragePaths.appFolderPath + bookInfo.vendorId + decodeString(
                (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
        ) + AppConfig.getUserFolder(bookInfo.userId) + decodeString(
                (byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]
        ) + bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) 434,
                (byte) encodedBytes[316])).show();
    }

    /**
     * Opens the editable page note dialog for the current page. The dialog is scaled by
     * scaledDensity, cannot be closed by touching outside, and prefills its field with the pageId
     * of the first note when that is non-empty; otherwise the field gets focus. Save, clear and
     * dismiss go to listeners given the note store and page view.
     */
    public void annotationBtnOnClick(View button) {

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        decodeString((byte) encodedBytes[192], (short) 394, (byte) -encodedBytes[11]);

        FlurryAgent.logEvent(LogActionNames.note);
        annotationBar.setAnnotationBtnHighLight();

        final PageNoteDialog annotationDialog = new PageNoteDialog(this);
        annotationDialog.scaleLayout(annotationDialog.contentView, annotationDialog.scale = getScaledDensity());
        annotationDialog.contentView.requestLayout();
        annotationDialog.setCancelable(true);
        annotationDialog.setCanceledOnTouchOutside(false);
        final ReaderImageView iv = pager.getCurrentPage();
        final NoteStore nc = iv.annotationController;
        final EditText editText = (EditText) annotationDialog.findViewById(
                R.id.annotationiv_text);
        // An existing note is shown for editing; otherwise the empty field takes the focus.
        if ((nc.notes.isEmpty() ? null : ((PageThumbnail) nc.notes.get(0)).pageId) != null
                && (nc.notes.isEmpty() ? null : ((PageThumbnail) nc.notes.get(0)).pageId).length() != 0) {
            editText.setText(nc.notes.isEmpty() ? null : ((PageThumbnail) nc.notes.get(0)).pageId);
        } else {
            editText.requestFocus();
        }
        annotationDialog.findViewById(R.id.okBtn).setOnClickListener(
                new PageNoteSaveClickListener(this, annotationDialog, nc));


        annotationDialog.findViewById(R.id.cleanButton).setOnClickListener(
                new PageNoteClearClickListener(this, nc, annotationDialog));

        annotationDialog.setOnDismissListener(new PageNoteDismissListener(this, iv));
        annotationDialog.show();
    }


    /**
     * Read-only variant of annotationBtnOnClick: the first note's text is shown in a disabled,
     * unfocusable field, the clean button is removed and OK goes to TextInputClickListener.
     */
    public void onSecondAnnotationBtnClick(View view) {
        final PageNoteDialog annotationDialog = new PageNoteDialog(this);
        annotationDialog.scaleLayout(annotationDialog.contentView, annotationDialog.scale = getScaledDensity());
        annotationDialog.contentView.requestLayout();
        annotationDialog.setCancelable(true);
        annotationDialog.setCanceledOnTouchOutside(false);
        final ReaderImageView iv = pager.getCurrentPage();
        final NoteStore nc = iv.annotationController;

        ((EditText) annotationDialog.findViewById(
                R.id.annotationiv_text)).setText(nc.notes.isEmpty() ? null : ((PageThumbnail) nc.notes.get(0)).pageId);

        // This dialog only shows the note; it cannot be edited or cleared.
        ((EditText) annotationDialog.findViewById(R.id.annotationiv_text)).setFocusable(false);
        ((EditText) annotationDialog.findViewById(R.id.annotationiv_text)).setEnabled(false);

        annotationDialog.findViewById(R.id.okBtn).setOnClickListener(
                new TextInputClickListener(this, nc, annotationDialog));
        annotationDialog.findViewById(R.id.cleanButton).setVisibility(View.GONE);
        annotationDialog.show();
    }

    /**
     * Wires the light pen toolbar, which starts hidden: pen, extra help, color, eraser, delete
     * through a confirm dialog listener, redo and undo each get their own listener class.
     */
    private void setupToolbarListeners() {
        dialogHolder.bindButtons();
        dialogHolder.setVisibility(View.GONE);

        dialogHolder.penButton.setOnClickListener(new ToolbarCancelListener(this));

        final Button colorView = dialogHolder.colorPickerButton;
        final Button eraseButton = dialogHolder.eraserButton;
        final Button clearButton = dialogHolder.deleteButton;
        final Button redoButton = dialogHolder.redoButton;
        final Button undoButton = dialogHolder.undoButton;
        dialogHolder.extraButton.setOnClickListener(new HelpImageClickListener(this));
        colorView.setOnClickListener(new ColorPickerClickListener(this));
        eraseButton.setOnClickListener(new EraserClickListener(this));
        clearButton.setOnClickListener(new ConfirmDialogClickListener(this));
        redoButton.setOnClickListener(new PenRedoClickListener(this));

        undoButton.setOnClickListener(new PenUndoClickListener(this));
    }

    /**
     * Leaves light pen mode: the pager leaves edit mode, the pen toolbar gives way to the
     * annotation bar, the gallery slides back, the crop-lock button follows the current page's
     * scale mode and the page buttons return.
     */
    private void resetEditState() {
        pager.setEditMode(false);
        switchToFrame();
        slideUpPageView();

        if (pager.getCurrentPage().scaleMode) {
            adBanner.thirdButton.setVisibility(View.VISIBLE);
        } else {
            adBanner.thirdButton.setVisibility(View.INVISIBLE);
        }

        dialogHolder.restoreLightPen();
        adBanner.firstButton.setVisibility(View.VISIBLE);
        adBanner.secondButton.setVisibility(View.VISIBLE);

        // The annotation gallery list is reloaded only when it is the list shown.
        if (annotationMode == ThumbnailGallery.ThumbListType.Annotation_THUMB_LIST) {
            annotationView.loadThumbList(annotationMode);
            annotationView.invalidateAdapter();
        }
        // Undoes any portrait lock set by editBtnOnClick.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Enters light pen mode: the annotation bar gives way to the pen toolbar, the gallery
     * container slides down, the pager enters edit mode, the footer buttons are hidden and the pen
     * toolbar is tied to the current page's controller before undo and redo are refreshed.
     */
    public void editBtnOnClick(View button) {

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        byte eventSeed = (byte) encodedBytes[192];
        decodeString(eventSeed, (short) (eventSeed | 0x210), (byte) -encodedBytes[167]);


        FlurryAgent.logEvent(LogActionNames.lightPen);

        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_out_notoolbar);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_in_toolbar);

        annotationBar.setVisibility(View.GONE);
        dialogHolder.setVisibility(View.VISIBLE);
        dialogHolder.bringToFront();
        annotationBar.startAnimation(in);
        dialogHolder.startAnimation(out);

        slideDownContainer();
        pager.setEditMode(true);
        {
            adBanner.thirdButton.setVisibility(View.INVISIBLE);
            adBanner.firstButton.setVisibility(View.GONE);
            adBanner.secondButton.setVisibility(View.GONE);
            dialogHolder.setLightPenController(pager.getCurrentPage().lightPenController);
            updateUndoRedo();
        }
        // Orientation is locked only when downloadPending is true.
        if (!downloadPending) {
            return;
        }
        // Lock the screen to portrait, keeping reverse portrait when that is the current rotation.
        if (getRotationIndex() != 9) {
            // getRotationIndex returns ActivityInfo values and 9 is
            // SCREEN_ORIENTATION_REVERSE_PORTRAIT; every other rotation, landscape ones included,
            // locks to normal portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }


    /**
     * True when getRotationIndex reports portrait (1) or reverse portrait (9), false for the
     * landscape values 0 and 8.
     */
    final boolean isReady() {
        int index = getRotationIndex();
        if (index == 1) {
            return true;
        }
        if (index != 9) {
            return false;
        }
        int k = sequenceB + 113;
        sequenceA = k % 128;
        return true;
    }

    // Toggles the thumbnail gallery unless flag is set; only when the config string allows it.
    private void setPanelVisible(boolean flag) {
        // Nothing happens unless the app_edition resource contains a decoded value, or when flag
        // is true; otherwise the gallery flips between VISIBLE and GONE and the bottom bar is laid
        // out again.
        try {
            if (!getString(R.string.app_edition).contains(decodeString(encodedBytes[92], (short) 560, (byte) 48))) {
                return;
            }
            if (flag) {
                return;
            }
            if (annotationView.getVisibility() != View.VISIBLE) {
                annotationView.setVisibility(View.VISIBLE);
                int k = sequenceA + 57;
                sequenceB = k % 128;
            } else {
                annotationView.setVisibility(View.GONE);
                int k = sequenceB + 123;
                sequenceA = k % 128;
            }
            bottomBar.requestLayout();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Free-reading layout: the seven free_reading_hidden_view views, the all-media button, the
     * gallery panel and the annotation bar are hidden, and the close button is shown with
     * ButtonListener.
     */
    private void hideChrome() {
        try {
            findViewById(R.id.free_reading_hidden_view_1).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_2).setVisibility(View.GONE);
            findViewById(R.id.reader_all_media_button).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_3).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_4).setVisibility(View.GONE);
            findViewById(R.id.thumbnail_gallery_panel).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_5).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_6).setVisibility(View.GONE);
            findViewById(R.id.free_reading_hidden_view_7).setVisibility(View.GONE);
            annotationBar.setVisibility(View.GONE);
            ImageButton imagebutton = (ImageButton) findViewById(R.id.free_reading_close_button);
            imagebutton.setVisibility(View.VISIBLE);
            imagebutton.setOnClickListener(new ButtonListener(this));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Slides the bottom container down by the gallery's current height over 800 ms, with
     * HideAnimationListener receiving its callbacks; a gallery of height 0 gives no visible
     * movement.
     */
    private void slideDownContainer() {
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, annotationView.getHeight());

        translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateanimation.setDuration(800L);
        translateanimation.setFillEnabled(true);
        translateanimation.setFillBefore(true);
        Animation.AnimationListener animationlistener = new HideAnimationListener(this);
        translateanimation.setAnimationListener(animationlistener);
        bottomBar.startAnimation(translateanimation);
    }

    /**
     * Reverse of slideDownContainer: the gallery is made visible first, then the bottom container
     * starts one gallery height lower and moves up into place in 800 ms; outside free reading the
     * gallery panel is shown too.
     */
    private void slideUpPageView() {
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, annotationView.getHeight(), 0.0F);
        AnimationStartListener animationstartlistener;

        translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateanimation.setDuration(800L);
        translateanimation.setFillEnabled(true);
        translateanimation.setFillBefore(true);
        animationstartlistener = new AnimationStartListener(this);
        translateanimation.setAnimationListener(animationstartlistener);
        annotationView.setVisibility(View.VISIBLE);
        if(!freeReading) {
            findViewById(R.id.thumbnail_gallery_panel).setVisibility(View.VISIBLE);
            int k = sequenceB + 101;
            sequenceA = k % 128;
            bottomBar.startAnimation(translateanimation);
        }
        else
            bottomBar.startAnimation(translateanimation);
    }

    /**
     * Swaps the pen toolbar back to the annotation bar, each with its own animation resource, and
     * raises the bar.
     */
    private void switchToFrame()
    {
        Animation animation = AnimationUtils.loadAnimation(this, 2130968599);
        Animation animation2 = AnimationUtils.loadAnimation(this, 2130968601);
        dialogHolder.setVisibility(View.GONE);
        annotationBar.setVisibility(View.VISIBLE);
        annotationBar.bringToFront();
        dialogHolder.startAnimation(animation);
        annotationBar.startAnimation(animation2);
    }

    /**
     * Download callback. A null request posts ShowErrorRunnable to the UI thread, and the first
     * THUMBZIP or PAGE update closes the loading dialog. When the request's book has a previous
     * download state of COMPLETED, DownloadRunnable is posted to the UI thread; NOUSE and other
     * states stop here. Exceptions are caught and not passed on.
     */
    @Override
    public final void onTaskUpdate(DownloadRequest request) {
        try {
            if(request == null) {
                runOnUiThread(new ShowErrorRunnable(this));
                return;
            }
            final LibraryBook book;
            int k;
            if(loadingDialog != null) {
                k = sequenceB + 89;
                sequenceA = k % 128;
                if(request.kind == ResourceEntry.ResourceType.THUMBZIP
                        || request.kind == ResourceEntry.ResourceType.PAGE) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            book = request.book;
            if(book.prevDownloadState == LibraryBook.DownloadState.NOUSE)
                return;
            k = sequenceB + 115;
            sequenceA = k % 128;
            if(book.prevDownloadState != LibraryBook.DownloadState.COMPLETED)
                return;
            runOnUiThread(new DownloadRunnable(this, book));
        } catch (Exception exception) {
            decodeString(encodedBytes[53], (short) encodedBytes[12], encodedBytes[182]);
            decodeString(encodedBytes[53], (short) 260, encodedBytes[52]);
        }
    }

    /**
     * Same scaledDensity that onCreate reads; used for the footer margins and the note dialogs.
     */
    private float getScaledDensity() {
        try {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(localDisplayMetrics);
            return localDisplayMetrics.scaledDensity;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Both media buttons start visible; the all-media button is hidden unless annotation mode or
     * audio is on, and the audio button is hidden unless audio is on.
     */
    private void updateControls() {
        try {
            findViewById(R.id.reader_all_media_button).setVisibility(View.VISIBLE);
            findViewById(R.id.reader_audio_button).setVisibility(View.VISIBLE);
            if(!isAnnotationMode) {
                int k = sequenceB + 111;
                sequenceA = k % 128;
                if(!isAudioEnabled) {
                    if(k % 2 == 0) {
                        int m = sequenceB + 83;
                        sequenceA = m % 128;
                    }
                    findViewById(R.id.reader_all_media_button).setVisibility(View.GONE);
                }
            }
            if(!isAudioEnabled)
                findViewById(R.id.reader_audio_button).setVisibility(View.GONE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs an ActionTask for the book, with a TaskCallback added to its callbacks before execute,
     * so the callback is in place before the task can finish.
     */
    public void onEscoreBtnClick(View v) {
        ActionTask task = new ActionTask(bookInfo);
        TaskCallback callbacks = new TaskCallback(this,task);
        task.callbacks.add(callbacks);
        task.execute();
    }

    // Rebuilds a string from the shared byte table, starting at offset s + 4.
    static String decodeString(int i, short s, byte b) {
        // The first character is 119 - i and the length is 52 - b, so b must be below 52: at 52
        // the first store throws, and above 52 the array size is negative.
        int j = 119 - i;
        int m = 52 - b;
        byte buff[] = new byte[m];
        // Each later character is the previous value minus the next table byte, read from
        // encodedBytes[s + 4] onward, with b reused to hold that byte; for i = 0 and b = 50 the
        // result has two characters, 119 and 119 - encodedBytes[s + 4], each kept to its low 8
        // bits.
        for (int i2 = 0, k = s + 4;; i2++) {
            buff[i2] = (byte) j;
            if (i2 == (m - 1)) {
                try {
                    // String(byte[], int hibyte) builds each char as hibyte << 8 | (byte & 0xff),
                    // so with hibyte 0 every char lies in 0 to 255; intern makes equal results
                    // share one String instance.
                    return new String(buff, 0).intern();
                } catch (final Exception ex) {
                    throw ex;
                }
            }
            b = encodedBytes[k];
            k++;
            sequenceA = (sequenceB + 87) % 128;
            j -= b;
        }
    }

    /**
     * Compares the latest saved page for this title, looked up by title alone, with this
     * activity's own record; when both exist and differ, a dialog offers to move to the latest
     * one, showing its index and href between two message resources.
     */
    static void showSyncDialog(BookActivity activity) {
        ChapterRecord record = new LastPageDao().getLatestLastPage(activity.bookInfo.title);
        if (record == null || activity.syncRecord == null) {
            return;
        }
        int k = sequenceA + 29;
        sequenceB = k % 128;
        if (record.index == activity.syncRecord.index) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.resume_position_prefix) + record.index + activity.getString(R.string.resume_position_middle)
                        + record.href
                        + decodeString(encodedBytes[40], (short) 342, encodedBytes[507]))
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new SyncConfirmListener(activity, record)).show();
    }

    // Pages are counted from the end of the gallery unless the book's direction matches the decoded value.
    static void jumpToCurrentPage(BookActivity activity) {
        // Both orientation branches select the same gallery item. For a matching local path the
        // gallery selects retryCount; otherwise it counts from the end as getCurrentPage() -
        // retryCount - 1, so 30 and 4 select 25.
        if (activity.pager.getOrientation() != Layouts.Orientation.LANDSCAPE_DOUBLE) {
            if (!activity.bookInfo.getLocalPath().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
                activity.annotationView.setPageSelected(activity.annotationView.getCurrentPage() - activity.bookInfo.retryCount - 1, true);
                return;
            }
            int k = sequenceB + 101;
            sequenceA = k % 128;
            activity.annotationView.setPageSelected(activity.bookInfo.retryCount, true);
            return;
        }
        int k = sequenceB + 77;
        sequenceA = k % 128;
        int page = activity.bookInfo.retryCount;
        if (!activity.bookInfo.getLocalPath().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
            activity.annotationView.setPageSelected(activity.annotationView.getCurrentPage() - page - 1, true);
            return;
        }
        if (k % 2 == 0) {
            int m = sequenceB + 1;
            sequenceA = m % 128;
        }
        activity.annotationView.setPageSelected(page, true);
    }

    /**
     * Static accessors used by listener and task classes that hold a reference to the activity.
     */
    static ProgressLegendView adBannerOf(BookActivity activity) {
        return activity.adBanner;
    }

    /**
     * Resets the showNoteDialog guard; the return value is always false.
     */
    static boolean clearSavingEnabled(BookActivity activity) {
        activity.isSavingEnabled = false;
        return false;
    }

    static ImageView bookmarkIconOf(BookActivity activity) {
        return activity.bookmarkIcon;
    }

    /**
     * Stops onConfigurationChanged from showing the help picture again; the return value is always
     * false.
     */
    static boolean clearHelpShown(BookActivity activity) {
        activity.helpShown = false;
        return false;
    }

    static ChapterRecord chapterRecordOf(BookActivity activity) {
        return activity.chapterRecord;
    }

    static boolean isDownloadPending(BookActivity activity) {
        return activity.downloadPending;
    }

    static int defaultIndex() {
        return 0;
    }

    static LibraryBook bookInfoOf(BookActivity activity) {
        return activity.bookInfo;
    }

    /**
     * Pressing the all mode button while in that mode toggles the gallery; from another mode it
     * only switches the list. After the list reloads, a posted task selects the pager's current
     * page in the gallery.
     */
    public void onThumbListAllModeBtnClick(View v) {
        // 備註: ThumbListType annotationMode => 決定目前是屬於看語音泡泡、書寫留言、個人筆記
        if (annotationMode != ThumbListType.ALL_THUMB_LIST) {
            setPanelVisible(true);
        }
        else {
            setPanelVisible(false);
        }
        annotationMode = ThumbListType.ALL_THUMB_LIST;
        View tempButton = findViewById(R.id.thumb_list_all_mode_btn);
        View temp3 = findViewById(R.id.thumb_list_bookmark_mode_btn);
        View temp4 = findViewById(R.id.thumb_list_annotation_mode_btn);
        if (tempButton instanceof ImageButton) {
            ((ImageButton) tempButton).setImageResource(R.drawable.new_reader_thumb_list_all_icon_on_press);
            ((ImageButton) temp3).setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon);
            ((ImageButton) temp4).setImageResource(R.drawable.new_reader_thumb_list_annotation_icon);
        }
        else {
            ((Button) tempButton).setTextColor(Color.WHITE);// 變顏色
            ((Button) temp3).setTextColor(Color.GRAY);
            if (temp4 != null)
                ((Button) temp4).setTextColor(Color.GRAY);
        }

        annotationView.loadThumbList(ThumbListType.ALL_THUMB_LIST);
        annotationView.invalidateAdapter();
        annotationView.post(new Runnable() {
            @Override
            public void run() {
                annotationView.setPageSelected(pager.getPageIndex(), true);
            }
        });
    }

    /**
     * Same pattern for the annotation list: toggle when already active, then restyle the three
     * buttons, reload the list and select the current page once the posted task runs.
     */
    public void onThumbListAnnotationModeBtnClick(View v) {
        // 備註: ThumbListType annotationMode => 決定目前是屬於看語音泡泡、書寫留言、個人筆記

        final boolean isInAnnotationMode = annotationMode == ThumbListType.Annotation_THUMB_LIST;
        setPanelVisible(!isInAnnotationMode);

        annotationMode = ThumbListType.Annotation_THUMB_LIST;
        View tempButton = findViewById(R.id.thumb_list_all_mode_btn);
        View temp3 = findViewById(R.id.thumb_list_bookmark_mode_btn);
        View temp4 = findViewById(R.id.thumb_list_annotation_mode_btn);
        if (tempButton instanceof ImageButton) {
            ((ImageButton) tempButton).setImageResource(R.drawable.new_reader_thumb_list_all_icon);
            ((ImageButton) temp3).setImageResource(R.drawable.new_reader_thumb_list_bookmark_icon);
            ((ImageButton) temp4).setImageResource(R.drawable.new_reader_thumb_list_annotation_icon_on_press);
        }
        else {
            ((Button) tempButton).setTextColor(Color.GRAY);// 變顏色
            ((Button) temp3).setTextColor(Color.GRAY);
            if (temp4 != null)
                ((Button) temp4).setTextColor(Color.WHITE);
        }
        annotationView.loadThumbList(ThumbListType.Annotation_THUMB_LIST);
        annotationView.invalidateAdapter();
        annotationView.post(new Runnable() {
            @Override
            public void run() {
                annotationView.setPageSelected(pager.getPageIndex(), true);
            }
        });
    }

    // Maps the current display rotation to a screen orientation value, taking into account
    // whether the device is naturally portrait (tall at 0/180) or naturally landscape.
    private int getRotationIndex() {
        // Values are ActivityInfo screen orientation constants: 0 landscape, 1 portrait, 8 reverse
        // landscape, 9 reverse portrait. A phone that is tall at ROTATION_0 returns 0 at
        // ROTATION_90; a tablet that is wide at ROTATION_0 is tall at ROTATION_90, counts as
        // naturally landscape and returns 9. A square display counts as naturally landscape.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        boolean isNaturalPortrait;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            isNaturalPortrait = height > width;
        } else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            isNaturalPortrait = width > height;
        } else {
            isNaturalPortrait = false;
        }
        if (isNaturalPortrait) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return 1;
                case Surface.ROTATION_90:
                    return 0;
                case Surface.ROTATION_180:
                    return 9;
                case Surface.ROTATION_270:
                    return 8;
                default:
                    decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
                    decodeString((byte) encodedBytes[27], (short) (cipherBase | 0x80), (byte) encodedBytes[31]);
                    return 1;
            }
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 9;
            case Surface.ROTATION_180:
                return 8;
            case Surface.ROTATION_270:
                return 1;
            default:
                decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
                decodeString((byte) encodedBytes[27], (short) 90, (byte) encodedBytes[88]);
                return 0;
        }
    }

    /**
     * Opens the table-of-contents browser on a media list: the annotation list in annotation mode,
     * the audio list when audio is on, or only a toast below the top bar when neither. The browser
     * gets the book, package, record, name, current page and list label, and answers through
     * onActivityResult with request code 2, whose page value is parsed as a number.
     */
    public void allMediaBtnOnClick(android.view.View target) {
        String annotateList;
        //有聲書
        switch (isAnnotationMode ? 0 : 1) {
            case 1: {
                    switch (isAudioEnabled ? 1 : 0 ) {
                        case 0: {
                        android.widget.Toast toast = android.widget.Toast.makeText(this, getString(R.string.listing_message),
                                android.widget.Toast.LENGTH_SHORT);
                        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0,
                                (int) getResources().getDimension(R.dimen.reader_top_bar_height) + 5);
                        toast.show();
                        return;
                    }
                    default: {
                        annotateList = getString(R.string.all_media_audio_list);
                    }
                }
                break;
            }
            default: {
                annotateList = getString(R.string.all_media_annotation_list);

            }
        }

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
        decodeString((byte) encodedBytes[192], (short) 411, (byte) encodedBytes[82]);

        FlurryAgent.logEvent(LogActionNames.media);
        Intent intent = new android.content.Intent(this.getApplicationContext(), TocBrowserActivity.class);
        intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)),
                bookInfo);
        intent.putExtra(decodeString((byte) encodedBytes[82], (short) (cipherBase | 178), (byte) encodedBytes[316]),
                annotationStore);
        intent.putExtra(decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]), annotations);
        intent.putExtra(decodeString((byte) encodedBytes[50], (short) 529, (byte) encodedBytes[363]), bookName);
        intent.putExtra(decodeString((byte) encodedBytes[99], (short) encodedBytes[63], (byte) encodedBytes[406]),
                pager.getPageIndex());
        intent.putExtra(
                decodeString((byte) encodedBytes[88], (short) (encodedBytes[88] | 0xab), (byte) -encodedBytes[370]),
                annotateList);

        intent.putExtra(decodeString((byte) encodedBytes[92], (short) (cipherBase << 1), (byte) encodedBytes[192]),
                pager.getPageIndex());

        startActivityForResult(intent, 2);
    }

    /**
     * Button handler that leaves light pen mode.
     */
    public void backToNormalToolbarBtnOnClick(android.view.View target) {
        resetEditState();
    }

    /**
     * Android calls this only for changes the activity declares it handles, so instead of a
     * restart the pager is rebuilt here for the new orientation, and the help picture is shown
     * again while isFirstRun and helpShown are both true.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
        switch (isFirstRun ? 1 : 0) {
            case 1: {
                switch (helpShown ? 1 : 0) {
                    case 1: {
                        showHelpImage();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Teardown after the superclass: the service is unbound, the bitmap service cleared, view
     * references dropped and the two bottom containers emptied, with Global.RemoveTmp last; a
     * RemoteException from clear is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);

        decodeString((byte) encodedBytes[168], (short) 401, (byte) encodedBytes[58]);
        unbindService(serviceConnection);
        try {
            switch (bitmapService != null ? 1 : 0) {
                case 1: {
                    bitmapService.clear();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        bitmapService = null;
        pager = null;
        annotationView = null;

        switch (bottomBar != null ? 1 : 0) {
            case 1: {
                bottomBar.removeAllViews();
                bottomBar = null;
            }
        }

        switch (rootLayout2 != null ? 1 : 0) {
            case 1: {
                rootLayout2.removeAllViews();
                rootLayout2 = null;
            }
        }
        Global.RemoveTmp();
    }

    /**
     * Ends the analytics session started in onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * 非横屏双页时显示按钮
     */
    public final void showAdBanner() {
        // Double-page landscape leaves the crop-lock button as it is.
        if (pager.getOrientation() == Layouts.Orientation.LANDSCAPE_DOUBLE) {
            return;
        }
        this.adBanner.thirdButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化key业务逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press: the first-run flag is stored as false and closeBook saves the reading state
        // first. A full read then takes the default back handling; a free read with a matching
        // app_edition resource shows an exit dialog and consumes the key, and other free reads
        // fall through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
            decodeString((byte) -encodedBytes[11], (short) 372, (byte) encodedBytes[14]);
            decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
            decodeString((byte) encodedBytes[192], (short) 190, (byte) -encodedBytes[59]);
            FlurryAgent.logEvent(LogActionNames.backToShelf);
            SharedPreferences preferences = getSharedPreferences(decodeString((byte) encodedBytes[124],
                    (short) encodedBytes[51], (byte) encodedBytes[162]), 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(decodeString((byte) encodedBytes[120], (short) 311, (byte) encodedBytes[14]), false);
            edit.commit();
            closeBook();
            if (!freeReading) {
                return super.onKeyDown(keyCode, event);
            }
            if (getString(R.string.app_edition).equals(decodeString((byte) encodedBytes[92],
                    (short) -encodedBytes[122], (byte) encodedBytes[14]))) {
                new AlertDialog.Builder(this).setMessage(R.string.free_reading_exit_message)
                        .setOnCancelListener(new ExitCancelListener(this))
                        .setPositiveButton(R.string.dialog_ok, new ExitConfirmListener(this))
                        .show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves and releases everything tied to the open book. It returns at once when audioInfo is
     * null and sets it to null after stopping playback, so a second call does nothing. Then come
     * the optional usage log, listener removal, download handling by mode, the saved page and
     * last-page record, a loader restart without refresh, reading time and lock state, and
     * clearing the pager's pages.
     */
    final void closeBook() {
        if (audioInfo == null) {
            return;
        }

        // The usage record is written only when the close_book_log_setting resource equals a
        // decoded value; it spans from openedAt to now.
        if (getString(R.string.close_book_log_setting).equals(decodeString((byte) -encodedBytes[322], (short) 481,
                (byte) encodedBytes[507]))) {
            // 记录关闭书籍的行为日志
            UsageRecord usageRecord = new UsageRecord();
            usageRecord.type = UserActionType.CLOSE_BOOK;
            usageRecord.bookName = bookInfo.serverKey;
            usageRecord.startTime = openedAt;
            usageRecord.endTime = new Date();
            usageRecord.detail = bookName;
            new BehaviorLogger().insertAction(usageRecord);
        }
        audioInfo.stopPlayback();
        audioInfo = null;
        DownloadManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(pager);
        DownloadManager.getInstance().removeListener(annotationView);
        DownloadManager.getInstance().removeListener(adBanner);
        DownloadManager.getInstance().currentVendorId = null;
        DownloadManager.getInstance().currentUserId = null;
        // Free reading stops the download manager, drops the bitmap cache to 3 entries and
        // interrupts all work; a background thread then polls every 500 ms until all downloads
        // finish, marks the book paused, stores it, runs a PageSyncTask over all stored books and
        // starts the workers again.
        if (freeReading) {
            DownloadManager.getInstance().running = false;
            PageBitmapCache.getInstance().capacity = 3;
            DownloadManager.getInstance().interruptAll();
            new Thread(new Runnable() {
                @Override
                public void run() {
            // 每500毫秒检查一次，直到全部结束
            while (!DownloadManager.getInstance().allFinished()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
            decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
            decodeString((byte) encodedBytes[75], (short) encodedBytes[448], (byte) encodedBytes[82]);
            bookInfo.prevDownloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
            LibraryStore recordStore = new RecordStore();
            recordStore.insertBook(bookInfo);
            ArrayList items = recordStore.getAllBooks();
            PageSyncTask syncTask = new PageSyncTask(items);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                syncTask.execute();
            }
            DownloadManager.getInstance().startWorkers();
                }
            }).start();
        } else {
            // A full read clears the title that onCreate stored under the same key.
            SharedPreferences preferences = getSharedPreferences(decodeString((byte) encodedBytes[124],
                    (short) encodedBytes[51], (byte) encodedBytes[162]), 0);
            SharedPreferences.Editor edit = preferences.edit();
            byte keyByte = encodedBytes[12];
            edit.putString(
                    BookActivity.decodeString(keyByte,
                            ((short) (keyByte | 0xa4)),
                            ((byte) encodedBytes[162])), null);
            edit.commit();
        }

        // 转化页面
        if (pager.getOrientation() != Layouts.Orientation.LANDSCAPE_DOUBLE) {
            // Outside double landscape the saved page is the current page view's position; in
            // double landscape it is the ascending-side page of the pair, or the other side when
            // that is -1.
            int actualPage = pager.getCurrentPage().position;
            bookInfo.retryCount = actualPage;
        } else {
            int actualPage = BookPagerAdapter.findAdjacentPage(
                    ((BookPagerAdapter) pager.adapter).book, pager.currentItem, ascending,
                    ((BookPagerAdapter) pager.adapter).doublePage);
            if (actualPage != -1) {
                int actualPage2 = BookPagerAdapter.findAdjacentPage(
                        ((BookPagerAdapter) pager.adapter).book, pager.currentItem, ascending,
                        ((BookPagerAdapter) pager.adapter).doublePage);
                bookInfo.retryCount = actualPage2;
            } else {
                int actualPage2 = BookPagerAdapter.findAdjacentPage(
                        ((BookPagerAdapter) pager.adapter).book, pager.currentItem,
                        !ascending, ((BookPagerAdapter) pager.adapter).doublePage);
                bookInfo.retryCount = actualPage2;
            }
        }

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
        decodeString((byte) encodedBytes[124], (short) 550, (byte) encodedBytes[58]);

        // 保存上次阅读记录
        Date date = new Date();
        // The last-page record takes the saved page and an update time of now; it is inserted when
        // no row exists for this title and bookKey, and updated otherwise.
        syncRecord.index = bookInfo.retryCount;
        syncRecord.setSyncUpdateTime(date.getTime());
        LastPageDao dao = new LastPageDao();
        ChapterRecord readPage = dao.getLastPage(bookInfo.title, bookKey);
        if (readPage == null) {
            dao.insertLastPage(syncRecord);
        } else {
            dao.updatePageNum(syncRecord);
        }

        startLoader(false);

        Calendar beginCalendar = Calendar.getInstance();
        // 起始时间
        beginCalendar.setTime(createdAt);
        // Reading time is now minus createdAt plus any earlier total kept as a number string in
        // subtitle; for example 300000 ms this time and a subtitle of "120000" store "420000". A
        // subtitle that is not a number makes parseLong throw.
        long begin = beginCalendar.getTimeInMillis();
        // 结束时间
        beginCalendar.setTime(new Date());
        long end = beginCalendar.getTimeInMillis();
        long before = 0;

        if (this.bookInfo.subtitle != null && this.bookInfo.subtitle.length() > 0) {
            before = Long.parseLong(this.bookInfo.subtitle);
        }

        LibraryStore recordStore = new RecordStore();
        // Progress is stored with pageCount + 1 and the saved page.
        recordStore.updateProgress(bookInfo, end - begin + before + "", bookInfo.pageCount + 1,
        // 保存实际阅读页码
                bookInfo.retryCount);
        // The lock flag is stored under a decoded field name as one of two decoded values.
        recordStore.updateBookField(bookInfo,
                decodeString((byte) encodedBytes[120], (short) 358, (byte) encodedBytes[14]),
                bookInfo.locked
                        ? decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507])
                        : decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]));
        // 停止加载
        pager.clearPages();
    }

    /**
     * Shows the media layout only when the current page has a media resource
     * and the pager is not in double landscape mode.
     */

    public final void refreshMediaView() {
        // A negative page index leaves the media layout as it is.
        if (pager.getPageIndex() >= 0) {
            if (pager.getOrientation() != Layouts.Orientation.LANDSCAPE_DOUBLE
                    && mediaItems.length > pager.getPageIndex()
                    && mediaItems[pager.getPageIndex()] != null) {
                findViewById(R.id.imageLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.imageLayout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assemble the audio book chapter list.
     */

    public final synchronized void buildAudioLists() {
        // Walks every related id and its media areas from xmlDocument. A resource whose mime type
        // contains one decoded marker becomes that chapter's mediaItems entry, the last match
        // winning; one containing another decoded marker is appended to the audio list with its
        // chapter number. synchronized keeps two callers from filling the same lists at once.
        MediaAreaDao audioSync = new MediaAreaDao();
        List<Integer> pageList = new ArrayList<>();
        List<MediaResource> mediaItemList = new ArrayList<>();

        for (int chapterCount = 0; chapterCount < bookInfo.relatedIds.size(); chapterCount++) {
            List mediaAreas = audioSync.loadMediaAreas(bookInfo,
                    (String) bookInfo.relatedIds.get(chapterCount),
                    xmlDocument);
            // Chapters without media areas are skipped and do not trigger the push to the player
            // bar below.
            if (mediaAreas == null) {
                continue;
            }

            for (int resourceIndex = 0; resourceIndex < mediaAreas.size(); resourceIndex++) {
                Iterator iterator = ((MediaItem) mediaAreas.get(resourceIndex)).mediaList.iterator();
                while (iterator.hasNext()) {
                    MediaResource mediaResource = (MediaResource) iterator.next();
                    if (mediaResource.mimeType.indexOf(
                            decodeString((byte) encodedBytes[52], (short) 168,
                                    (byte) (encodedBytes[10] - 1))) >= 0) {
                        mediaItems[chapterCount] = mediaResource;
                    }
                    if (mediaResource.mimeType.indexOf(
                            decodeString((byte) encodedBytes[350], (short) 481,
                                    (byte) -encodedBytes[370])) >= 0) {
                        mediaItemList.add(mediaResource);
                        pageList.add(chapterCount);
                    }
                }
            }

            // Push the lists gathered so far after every chapter that has media areas.
            if (audioInfo != null) {
                // The same two list objects are passed each time and keep growing; once closeBook
                // has set audioInfo to null, nothing is pushed.
                audioInfo.setAudioPageList(pageList);
                audioInfo.setAudioMediaList(mediaItemList);
            }
        }

        // The views are refreshed on the UI thread once all chapters are read.
        runOnUiThread(new ViewRefreshRunnable(this));
    }

    /**
     * Attaches the page change listener to the first pager; applyOrientation attaches its own to
     * each replacement.
     */
    private void setupPagerView() {
        this.pager.setOnPageChangeListener(new PageChangeListener(this.pager));
    }

    void loadDocument() {
        // mediaItems gets one slot per related id before parsing starts, so refreshMediaView and
        // allTextBtnOnClick have an array even when the package file cannot be read.
        this.mediaItems = new MediaResource[this.bookInfo.relatedIds.size()];
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // bookInfo.publisher is used as the path of the package XML file; the stream is closed
            // whether or not parsing succeeds.
            FileInputStream in = new FileInputStream(new File(this.bookInfo.publisher));
            try {
                this.xmlDocument = builder.parse(in);
            } finally {
                in.close();
            }
            this.xmlDocument.getDocumentElement().normalize();
            // The package's media list, read as the GL reader reads it for its media button: any
            // slide, video, image or audio item turns the media and audio lists on.
            NodeList media = this.xmlDocument.getElementsByTagName("media");
            for (int i = 0; i < media.getLength(); i++) {
                NodeList refs = media.item(i).getChildNodes();
                for (int j = 0; j < refs.getLength(); j++) {
                    String idref = refs.item(j).getNodeName().equals("itemref") ? ((Element) refs.item(j)).getAttribute("idref") : "";
                    if (idref.indexOf("S") >= 0 || idref.indexOf("V") >= 0 || idref.indexOf("I") >= 0 || idref.indexOf("A") >= 0) {
                        this.isAudioEnabled = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the gallery list for the mode set in the constructor or by the thumb-list buttons.
     */
    private void setupAnnotationView() {
        this.annotationView.loadThumbList(this.annotationMode);
    }

    /**
     * Asks PageDao whether the item's href has been downloaded, using the userId and MEDIA_TYPE
     * extras, the server key and the record version; kind is the decoded type marker passed by
     * allTextBtnOnClick.
     */
    private boolean isResourceAvailable(MediaResource item, String kind) {
        return new PageDao().isPageDownloaded((String) this.getIntent().getExtras().get("userId"), this.bookInfo.serverKey, this.annotations.version, item.href, kind, this.getIntent().getExtras().getString("MEDIA_TYPE"));
    }

    /**
     * Rethrows unchecked throwables unchanged and wraps checked ones in a RuntimeException; it
     * never returns normally, and its RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler sees that branch end.
     */
    private static RuntimeException rethrow(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        throw new RuntimeException(throwable);
    }
}
