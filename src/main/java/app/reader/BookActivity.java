package app.reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.radaee.pdf.Global;

import java.io.File;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * Reader screen for a single book. It takes the book, its record and its EPUB store from intent
 * extras. In free-reading mode it skips saving the title and the background load task.
 */
public class BookActivity extends TocActivity implements TaskListener {
    // step counters advanced on several code paths of this class
    static int sequenceA = 0;
    static int sequenceB = 1;
    static final byte[] encodedBytes = {71, -35, 64, -112, 13, -12, -4, 16, -14, -1, 49, -44, 11, -1, 40, -1, -11, 15, -8, -5, 13, -1, 13, 4, -3, -1, -13, 34, -34, 13, -1, 1, -13, 13, -9, 11, -2, -6, -11, 15, 56, -64, -2, 1, -6, 12, -4, -13, -25, -17, 2, 18, 3, 19, -68, 4, 3, -6, 41, -37, 10, -1, -19, 73, -68, 4, 3, -6, 41, -37, 10, -1, -19, 74, -76, 17, -7, 11, -21, 54, -50, 6, 43, -44, 11, -1, -12, 13, 0, 69, -66, -23, 20, 68, -25, 3, -3, -1, -8, 9, 78, -83, 16, -15, 13, 0, -9, 78, -79, -3, 9, 4, -9, -6, 19, -19, 11, -6, 1, 64, 14, -36, -33, -1, 5, -20, 9, -8, 11, -5, 7, 71, -84, 5, 79, -76, 11, -13, 10, -15, 16, 2, -15, 11, 55, 19, -6, -24, 29, -13, 0, 4, -2, 12, -17, 7, -18, 3, 0, 13, -9, -6, 36, -17, -6, 2, 23, -39, 8, 11, -3, -13, 15, -19, 4, 15, -1, 6, -5, 11, -18, -1, 50, -45, 0, 4, 24, -18, -13, 17, -8, -3, 35, -27, 19, -6, -24, 29, 1, -2, -8, -20, 12, 11, 3, -7, 6, -14, -25, 3, -3, -1, -8, 9, 78, -83, 16, -15, 13, 0, -9, 78, -79, -3, 9, 4, -9, -6, 19, -19, 11, -6, 1, 64, 14, -36, -33, -1, 5, -20, 9, -8, 11, -5, 7, 71, -84, 5, 79, -80, 1, -3, -2, 2, 17, -8, -11, 70, 3, 7, -16, 17, -17, -7, -11, -8, 9, 2, -3, 14, -3, 17, -34, 18, 0, -2, -14, 0, 13, -15, 9, 76, -37, -51, 21, -2, -11, -4, 11, -6, 1, 78, -65, -19, 84, -39, -5, -6, -19, 4, -3, -1, -13, 49, -34, -17, 11, -13, 13, -11, -5, 60, 7, -1, -14, -10, 45, -35, -9, -1, -1, 31, -30, 10, -5, 7, -2, 1, -6, 12, -4, -13, 2, 14, -13, -13, 19, 3, 7, -16, 17, -17, -7, 15, -6, 2, -8, 2, 10, 6, 22, -24, 1, -5, 8, -17, 7, 13, 4, -3, 1, -11, -10, 46, -41, 13, -1, -10, 7, 34, -47, 3, -1, -13, 0, 4, 6, -20, 22, -12, 11, -1, -26, 29, 1, -2, -8, 19, -6, -24, 25, -15, 9, 0, -8, 15, -19, 4, 19, -6, -24, 17, -1, -5, 15, 1, 42, -33, -14, -1, 2, 3, -10, 81, -1, 19, -6, -24, 18, 8, 1, -5, 8, -12, 13, 0, -26, 13, 13, 4, -3, -5, -5, 7, 8, 1, -5, 8, -25, -17, 2, 18, 3, 19, -45, 0, 3, -3, 82, -87, 15, 3, -9, 78, -85, 5, 12, 3, -19, 15, 69, -78, 11, -21, 88, -77, 8, -9, -7, 71, 0, 0, -25, -17, 2, 18, 3, 19, -69, 12, -13, 8, 11, -17, 68, -20, 17, -5, -6, 19, -6, -24, 13, 13, 4, -3, -27, 12, 14, -15, 0, 11, -5, 7, 11, -7, -8, 51, -37, -9, 13, 2, -17, 11, -6, 1, -60, -6, 9, -6, 8, 9, 2, -1, -12, -8, 2, 10, 6, 19, -17, -6, 2, 2, 14, -13, 41, -27, 5, -14, 13, -1, -17, 7, 13, 4, -3, -81, 15, -19, 4, -13, 0, 4, 13, -7, 7, 4, -18, 14, 69, -1, 0, 0, -6, -11, 15, 19, -6, -24, 19, 3, 2, -1, -12, -11, 15, 11, -9, 3, -19, 19, 36};
    private static int cipherBase = 76;
    public static boolean ascending = false;
    private Helper helper;
    private String bookKey;
    BitmapRemoteService bitmapService;
    public ReaderToolBar localToolBar;
    public ProgressLegendView adBanner;
    public MusicPlayerBar audioInfo;
    private Date openedAt;
    LibraryBook bookInfo;
    BookRecord annotations;
    EpubBook annotationStore;
    private PdfPageRenderer bookmarkSync;
    protected String bookName;
    public ReaderPager pager;
    private RelativeLayout rootLayout;
    private RelativeLayout rootLayout2;
    private ProgressDialog loadingDialog;
    private BookPagerAdapter pageAdapter;
    private Document xmlDocument;
    LightPenToolbar dialogHolder;
    private int currentPage;
    public ThumbnailGallery annotationView;
    ImageView bookmarkIcon;
    private AnnotationToolbar annotationBar2;
    private LinearLayout bottomBar;
    private PopupWindow helpPopup;
    private AlertDialog.Builder confirmDialogBuilder;
    private boolean isAnnotationMode;
    private boolean isAudioEnabled;
    private Date createdAt;
    private MediaResource[] mediaItems;
    ChapterRecord syncRecord;
    private ReaderServiceConnection serviceConnection;
    private final int initialPage;
    private boolean freeReading;
    boolean downloadPending;
    ThumbnailGallery.ThumbListType annotationMode;
    private int lastPageIndex;
    private boolean isFirstRun;
    boolean helpShown;
    boolean isSavingEnabled;

    /**
     * The ReaderSettings singleton is created on demand here, so its animation setting can seed
     * downloadPending.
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

    @Override
    public final void showItem(MediaResource item) {
        Animation animation;
        this.audioInfo.stopPlayback();
        this.audioInfo.setMusicHref(item.href);
        this.audioInfo.togglePlayback();
        animation = AnimationUtils.loadAnimation(this, tw.edu.ncl.reader.R.anim.slide_in_bottom);
        this.audioInfo.setVisibility(0);
        this.audioInfo.startAnimation(animation);
        this.audioInfo.bringToFront();
    }

    @Override
    public void onCreate(Bundle bundle) {

        Global.Init(this);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(1);
        super.onCreate(bundle);
        FlurryAgent.onStartSession(this, this.getString(tw.edu.ncl.reader.R.string.FLURRY_ID));
        this.setContentView(tw.edu.ncl.reader.R.layout.page_reader_activity);
        this.createdAt = new Date();
        // Unboxing into the primitive field throws NullPointerException if the launching intent
        // has no extras or this extra is missing.
        this.freeReading = (Boolean)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[10], (short) 419, (byte) encodedBytes[14]));
        this.rootLayout = (RelativeLayout)this.findViewById(tw.edu.ncl.reader.R.id.page_reader_activity_root);
        bottomBar = (LinearLayout)this.findViewById(tw.edu.ncl.reader.R.id.book_reader_bottombar_root);
        dialogHolder = (LightPenToolbar)this.findViewById(tw.edu.ncl.reader.R.id.lightpen_toolbar);
        localToolBar = (ReaderToolBar)this.findViewById(tw.edu.ncl.reader.R.id.annotation_toobar);
        annotationBar2 = (AnnotationToolbar)this.findViewById(tw.edu.ncl.reader.R.id.annotation_toobar2);
        audioInfo = (MusicPlayerBar)this.findViewById(tw.edu.ncl.reader.R.id.audio_player_widget);
        annotationView = (ThumbnailGallery)this.findViewById(tw.edu.ncl.reader.R.id.annotation_gallery_widget);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // scaledDensity includes the user's font-size setting, so these margins grow with larger
        // system text.
        float scaledDensity = displayMetrics.scaledDensity;
        ViewScaler.scaleMargins(this.dialogHolder, scaledDensity);
        ViewScaler.scaleMargins(this.localToolBar, scaledDensity);
        ViewScaler.scaleMargins(this.audioInfo, scaledDensity);
        ViewScaler.scaleMargins(this.annotationBar2, scaledDensity);
        // A new layout pass is requested so the scaled margins take effect.
        this.rootLayout.requestLayout();
        this.rootLayout.invalidate();
        this.bookInfo = (LibraryBook)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[284], (short) 369, (byte) 48));
        byte sharedLength = (byte) encodedBytes[17];
        // When this comparison fails, the static ascending flag keeps whatever value an earlier
        // instance left in it.
        if (decodeString(sharedLength, (short) (sharedLength | 0x150), (byte) -encodedBytes[11]).equals(this.getString(tw.edu.ncl.reader.R.string.SHARED_BOOKS))) {
            // The modulo keeps the counter in 0..127. With the initial sequenceB of 1, sequenceA
            // becomes 22.
            int counter = sequenceB + 21;
            sequenceA = counter % 128;
            byte pathLength = (byte) encodedBytes[124];
            ascending = this.bookInfo.getLocalPath().equals(decodeString(pathLength, (short) (pathLength | 0x200), (byte) -encodedBytes[370]));
            this.bookInfo.localPath = decodeString((byte) encodedBytes[12], (short) 308, (byte) 48);
        }
        this.bookName = ((String)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[50], (short) 529, (byte) encodedBytes[363])));
        this.annotations = (BookRecord)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]));
        this.annotationStore = (EpubBook)this.getIntent().getExtras().get(decodeString((byte) encodedBytes[82], (short) (cipherBase | 0xb2), (byte) encodedBytes[316]));
        // annotations must be non-null here, because its detail is read directly.
        this.bookmarkSync = new PdfPageRenderer(this.bookInfo, this.annotations.detail);
        if (!this.freeReading) {
            SharedPreferences.Editor editor = this.getSharedPreferences(decodeString((byte) encodedBytes[124], (short) encodedBytes[51], (byte) encodedBytes[162]), 0).edit();
            byte keyLength = (byte) encodedBytes[12];
            editor.putString(decodeString(keyLength, (short) (keyLength | 0xa4), (byte) encodedBytes[162]), this.bookInfo.title);
            // commit() writes synchronously, so the title is on disk before the same preferences
            // file is read below.
            editor.commit();
        } else {
            int counter = sequenceA + 11;
            sequenceB = counter % 128;
            // Free-reading mode only prepares the stop-download confirmation here. It is not shown
            // yet.
            this.confirmDialogBuilder = new AlertDialog.Builder(this).setTitle(tw.edu.ncl.reader.R.string.LABEL_STOP_DOWNLOAD_TITLE).setMessage(tw.edu.ncl.reader.R.string.LABEL_STOP_DOWNLOAD_ALERT_MESSAGE).setPositiveButton(tw.edu.ncl.reader.R.string.LABEL_OK, new DialogClickListener2(this));
        }

        this.bookmarkIcon = (ImageView)this.findViewById(tw.edu.ncl.reader.R.id.btn_bookmark);
        // The default of true means help shows on any launch where the flag was never stored.
        this.isFirstRun = this.getSharedPreferences(decodeString((byte) encodedBytes[124], (short) encodedBytes[51], (byte) encodedBytes[162]), 0).getBoolean(decodeString((byte) encodedBytes[120], (short) 311, (byte) encodedBytes[14]), true);
        if (this.isFirstRun && this.helpShown) {
            this.showHelpImage();
        }

        // A null userId becomes an empty string, so the last-page lookup and any new record never
        // get a null key.
        this.bookKey = this.annotations.userId == null ? "" : this.annotations.userId;
        this.syncRecord = new LastPageDao().getLastPage(this.bookInfo.title, this.bookKey);
        // A stored record restores the saved page index into retryCount. Every later call that
        // positions the pager and bookmark reads that index from retryCount.
        if(this.syncRecord != null) {
            this.bookInfo.retryCount = this.syncRecord.index;
            int counter = sequenceB + 95;
            sequenceA = counter % 128;
        }
        else {
            // A new record starts from the current retryCount. Its create and update times are the
            // same instant, and its sync time is zero.
            Date today = new Date();
            this.syncRecord = new ChapterRecord(this.bookInfo.title, this.bookInfo.retryCount, this.bookKey);
            this.syncRecord.setSyncCreateTime(today.getTime());
            this.syncRecord.setSyncUpdateTime(today.getTime());
            this.syncRecord.setSyncTime(0L);
            this.syncRecord.setSyncStatus(decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]));
        }

        this.setupPager();
        this.bindReaderService();
        this.setupChapterList();
        this.setupToolbarListeners();
        this.setupButtonListeners();

        // audioInfo is looked up again by id before the activity attaches itself to it.
        this.audioInfo = (MusicPlayerBar)this.findViewById(tw.edu.ncl.reader.R.id.audio_player_widget);
        this.audioInfo.setPagerReaderActivity(this);
        this.setupFooter();
        this.setupPagerView();
        this.loadDocument();
        this.updateControls();
        this.refreshMediaView();
        // The same page index drives the pager, the bookmark button and the bookmark state, so
        // they start in agreement.
        this.pager.setOrientation(this.bookInfo.retryCount);
        this.updateBookmarkButton(this.bookInfo.retryCount);
        this.setBookmarkState(this.bookInfo.retryCount);
        this.setupAnnotationView();
        if (this.freeReading) {
            this.hideChrome();
        } else {
            BookLoadTask3 task = new BookLoadTask3(this, this.annotations);
            LogoutListener listener = new LogoutListener(this, task);
            // The listener is attached before the task starts, so a completion from the worker
            // thread cannot be missed.
            task.listeners.add(listener);
            // THREAD_POOL_EXECUTOR only exists from API 11. From API 11 on, plain execute() runs
            // tasks one at a time, so the pool keeps this load parallel with other tasks. Older
            // versions already ran execute() on a pool.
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
        // Outside portrait orientation, the annotation button on the second toolbar is hidden.
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            int counter = sequenceB + 101;
            sequenceA = counter % 128;
            this.annotationBar2.setAnnotationBtnInvisible();
        }

        DownloadManager.getInstance().setListener(this);
        this.startLoader(true);
        this.openedAt = new Date();
        if (this.freeReading) {
            this.annotationView.setTrialRangeStart(0);
            this.annotationView.loadThumbList(this.annotationMode);
        } else {
            String firstMediaId = (String) this.bookInfo.relatedIds.get(0);
            // Both substring and get(0) can throw. If relatedIds is empty, get(0) fails. If the
            // first id lacks the separator, indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            String mediaPath = StoragePaths.appFolderPath + this.annotationStore.path + decodeString((byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]) + AppConfig.getUserFolder(this.bookInfo.thumbnailUrl) + decodeString((byte) (cipherBase - 4), (short) 260, (byte) encodedBytes[507]) + this.bookInfo.serverKey + decodeString((byte) (cipherBase - 4), (short) 468, (byte) (cipherBase >>> 1)) + firstMediaId.substring(0, firstMediaId.indexOf(decodeString((byte) encodedBytes[63], (short) 260, (byte) encodedBytes[507]))) + decodeString((byte) encodedBytes[63], (short) 512, (byte) (encodedBytes[10] - 1));
            // The progress dialog appears only when the expected media file is absent.
            if (!new File(mediaPath).exists()) {
                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setMessage(this.getString(tw.edu.ncl.reader.R.string.DOWNLOADING_CONTENT_TEXT));
                // The dialog can be cancelled only when the SHARED_BOOKS resource equals this
                // decoded value.
                if (!this.getString(tw.edu.ncl.reader.R.string.SHARED_BOOKS).equals(decodeString((byte) encodedBytes[92], (short) -encodedBytes[122], (byte) encodedBytes[14]))) {
                    int counter = sequenceA + 113;
                    sequenceB = counter % 128;
                    this.loadingDialog.setCancelable(false);
                }

                this.loadingDialog.show();
            }
        }

        // Document loading starts last, after the pager, listeners and any progress dialog are in
        // place.
        new DocumentLoadThread(this).start();
    }
}
