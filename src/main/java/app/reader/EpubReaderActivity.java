/*
 * Opens the EPUB book passed in the intent extras and reads its metadata for fixed layout,
 * right-to-left order, spread and orientation. It then inflates one of four layouts and wires two
 * page web views, three helper web views, and the note, search and table-of-contents drawers. Page
 * turns go through goNextPage and goPreviousPage, which move one or both page views depending on
 * doublePage. updateViews places spine items and pages onto the left and right views using
 * progressRate and the per-spine page counts held by flowPageView. The reading position is stored
 * as spine index plus fraction in a last-page record, read in onCreate, written in saveAndClose
 * and pushed by a background sync thread. Free-reading mode hides most controls and covers the
 * page with a trial image after a page limit.
 */
package app.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import epub.secondVersion.domain.EpubMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.edu.ncl.reader.R;

public class EpubReaderActivity extends Activity {
    private int pageStartIndex = 0;
    private int pageEndIndex = 0;
    private int lastPageIndex = 0;
    private int nextPageIndex = 0;
    public int pageIndex = 0;

    /**
     * Fraction from 0 to 1 within the current spine item. jumpToPage, onCreate, setTextZoomLevel
     * and onConfigurationChanged set it, and updateViews consumes it once and then resets it to 0.
     */
    double progressRate = 0.0;

    public RelativeLayout mainLayout;
    public RelativeLayout overlayLayout;
    public ArrayList mediaItems;
    private ArrayList spineItems;
    public EpubWebView firstPageView;
    public EpubWebView secondPageView;
    public PagenationView2 flowPageView;
    PaginatedReaderView paginatedView;
    public SearchView2 thirdPageView;
    public LibraryBook book;
    private LinearLayout controlBar;
    private RelativeLayout rootLayout;
    public NoteEditorHost drawerLayout;
    public AnnotationView memoDrawer;
    public RelativeLayout searchLayout;
    public SearchPanelView rightDrawer;
    private ReaderPanel tocDrawer;
    Button soundButton;
    Button mediaButton;
    private ReaderControlPopup controlPopup;
    private AudioPlayerBar audioPlayerBar;
    /**
     * One navigator instance is shared by the search drawer and the table-of-contents drawer, both
     * given it in onCreate.
     */
    private ReaderNavigator clickListener = new ReaderNavigator(this);

    SeekBar seekBar;
    ProgressDialog loadingDialog;
    /**
     * Refreshed from the display metrics in updateLayoutMetrics, and used to size the audio player
     * bar in dp.
     */
    public float density = 1.0f;
    private String themeColor = "old";
    public boolean fixedLayout;
    private boolean rightToLeft;
    public boolean controlFlag;
    public String rootPath;
    public String packagePath;
    public int textZoom;
    public boolean verticalMode;
    EpubMedia currentMedia;
    LinearLayout bottomBar;
    TextView progressText;
    TextView pageNumberText;
    private SearchIndexThread syncThread;
    public boolean hasContentRoot;
    BookRecord bookInfo;
    public boolean freeReading;
    /**
     * Media overlay mapping from the book details, handed to both page views and to the audio
     * player bar.
     */
    HashMap<String, String> mediaOverlayMap;
    /**
     * Both containers are only assigned for reflowable books; in fixed layout they stay null, and
     * several later null checks depend on that.
     */
    EpubLayout leftPageContainer;
    EpubLayout rightPageContainer;
    /**
     * Second key of the last-page record. After onCreate it holds the device model string.
     */
    private String deviceModel;

    public static ReaderPanel getTocDrawer(EpubReaderActivity a) {
        return a.tocDrawer;
    }

    public static LibraryBook getBook(EpubReaderActivity a) {
        return a.book;
    }

    public static EpubWebView getSecondPageView(EpubReaderActivity a) {
        return a.secondPageView;
    }

    /**
     * Also hides the trial overlay that showLoadingDialog shows. Nulling the field lets the next
     * showLoadingDialog build a fresh dialog.
     */
    static void hideLoading(EpubReaderActivity a) {
        a.trialOverlay.setVisibility(View.GONE);
        if (a.loadingDialog != null) {
            a.loadingDialog.dismiss();
        }
        a.loadingDialog = null;
    }

    /**
     * Returns the value just assigned, so a caller can set and read the rate in one expression.
     */
    public static double setProgressRate(EpubReaderActivity a, double v) {
        return a.progressRate = v;
    }

    /**
     * Does nothing in free-reading mode; otherwise the jump runs on its own PageJumpThread.
     */
    static void startPageJump(EpubReaderActivity a, int page) {
        if (!a.freeReading) {
            new PageJumpThread(a, page).start();
        }
    }

    public static void refreshViews(EpubReaderActivity a) {
        a.updateViews();
    }

    // Converts an absolute page number into a spine item and the page inside it.
    static void jumpToPage(EpubReaderActivity a, int page) {
        // Works only when flowPageView holds a count for every spine id, and page is 1-based. With
        // counts 5, 3, 4 and page 7: 7 > 5, so pagesBefore becomes 5; 7 > 3 + 5 is false, so item
        // 1 is chosen with pageInNode 7 - 5 - 1 = 1 and rate 1/3. A page beyond the total ends the
        // loop with no change.
        if (a.flowPageView.pageCounts != null && a.flowPageView.pageCounts.size() == a.book.details.spineIds.size()) {
            int pagesBefore = 0;
            int k = 0;
            while (k < a.flowPageView.pageCounts.size()) {
                if (page > ((Integer) a.flowPageView.pageCounts.get(a.book.details.spineIds.get(k))).intValue() + pagesBefore) {
                    pagesBefore += ((Integer) a.flowPageView.pageCounts.get(a.book.details.spineIds.get(k))).intValue();
                    k++;
                    continue;
                }
                String nodeId = (String) a.book.details.spineIds.get(k);
                int pageInNode = page - pagesBefore - 1;
                // Page 0, or any page at or below the preceding total, would give a negative
                // index, so it is clamped to the first page of the item.
                if (pageInNode < 0) {
                    pageInNode = 0;
                }
                a.secondPageView.setNodeId(nodeId);
                a.secondPageView.setCurrentPage(pageInNode);
                a.flowPageView.startPagenation(k);
                Integer count = (Integer) a.flowPageView.pageCounts.get(nodeId);
                if (count != null) {
                    // progressRate carries the target into updateViews, which rounds it back to a
                    // page index against the item's page count.
                    a.progressRate = (double) pageInNode / count.intValue();
                }
                a.updateViews();
                return;
            }
        }
    }

    /**
     * Forced variant of the sync; saveAndClose starts the same thread with force false.
     */
    static void forceSync(EpubReaderActivity a) {
        a.startSyncThread(true);
    }

    public static RelativeLayout getSearchLayout(EpubReaderActivity a) {
        return a.searchLayout;
    }

    public static EpubWebView getFirstPageView(EpubReaderActivity a) {
        return a.firstPageView;
    }

    // Offers to jump to the position last saved from another device.
    static void checkRemotePosition(EpubReaderActivity a) {
        // Only asks when a latest record exists and its value differs from this device's record.
        // The message shows that value and the integer part of the stored position, which is the
        // spine index, because positions are written as index plus fraction. A description that is
        // not a number makes parseDouble throw. The positive button hands the full position string
        // to NodeSelectListener.
        NamedValue latest = new EpubLastPageDao().getLatestLastPage(a.book.title);
        if (latest != null && a.syncRecord != null && !latest.value.equals(a.syncRecord.value)) {
            String position = latest.description;
            new AlertDialog.Builder(a)
                    .setMessage(a.getString(R.string.sync_position_message_start) + latest.value
                            + a.getString(R.string.sync_position_message_end) + (int) Double.parseDouble(position)
                            + "?").setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new NodeSelectListener(a, position)).show();
        }
    }

    public static NoteEditorHost getDrawerLayout(EpubReaderActivity a) {
        return a.drawerLayout;
    }

    public static PagenationView2 getFlowPageView(EpubReaderActivity a) {
        return a.flowPageView;
    }

    public boolean autoStart = true;
    int pageLoadCount;

    /**
     * Builds the whole reader. It reads extras and metadata, picks the layout, binds views and
     * drawers, and restores the saved position. The first page load is left to PostLoadRunnable.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        Window window = getWindow();
        int flag = 1024;

        window.setFlags(flag, flag);

        // The hardware acceleration flag is set only on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        // Both extras must be present. FREE_READING is unboxed into a boolean, so a missing value
        // throws a NullPointerException here.
        book = (LibraryBook) (extras.get("BOOK"));
        freeReading = (Boolean) extras.get("FREE_READING");
        // Lazily creates the shared CacheManager the first time any reader opens.
        if (CacheManager.instance == null)
            CacheManager.instance = new CacheManager();
        CacheManager contentindex = CacheManager.instance;
        // The index entry is looked up by vendorId followed by userId.
        String bookKey = book.vendorId + book.userId;
        // bookInfo may be null if the index has no entry for this key. Later code reads
        // bookInfo.userId and bookInfo.version without a check, so an entry is required.
        bookInfo = contentindex.entries.get(bookKey);
        // Root directory prefixed to the book's contentPath when the media items are parsed below.
        rootPath = (String) extras.get("root");

        spineItems = book.details.spineItems;
        mediaOverlayMap = book.details.mediaOverlay;
        packagePath = book.details.packagePath;
        // A book with no spine items returns before any content view is set, so none of the view
        // fields get bound.
        if (spineItems.size() == 0) {
            spineItems.size();
            return;
        }
        // hasContentRoot changes page pairing in updateViews: it pairs fixed-layout spreads from
        // index 1 and shifts reflowable page parity by one.
        hasContentRoot = packagePath != null;
        String fixFlag = (String) book.details.metadata.get("rendition:layout");
        if (fixFlag != null && fixFlag.equals("pre-paginated"))
            fixedLayout = true;
        String rtl = (String) book.details.metadata.get("page-progression-direction");
        if (rtl != null && rtl.equals("rtl"))
            rightToLeft = true;

        String mode = (String) book.details.metadata.get("rendition:spread");
        if (mode == null) {
            mode = "";
        }
        // HIGHLIGHT is the default when rendition:spread is missing or unrecognised. The values
        // map as landscape to NOTE, portrait to UNDERLINE, both to BOOKMARK and auto to ERASE.
        // portrait is still false here, so the first doublePage is computed as if the screen were
        // landscape.
        spreadMode = DisplayMode.HIGHLIGHT;
        if (mode.equals("landscape"))
            spreadMode = DisplayMode.NOTE;
        else if (mode.equals("portrait"))
            spreadMode = DisplayMode.UNDERLINE;
        else if (mode.equals("both"))
            spreadMode = DisplayMode.BOOKMARK;
        else if (mode.equals("auto"))
            spreadMode = DisplayMode.ERASE;
        updateSpreadFlag();

        String orientation = (String) book.details.metadata.get("rendition:orientation");
        // Only landscape and portrait values lock the orientation, and a new request is made only
        // when the current one differs.
        if (orientation != null) {
            if (orientation.equals("landscape") && getRequestedOrientation() != 0)
                setRequestedOrientation(0);
            if (orientation.equals("portrait") && getRequestedOrientation() != 1)
                setRequestedOrientation(1);
        }
        activeClass = (String) book.details.metadata.get("media:active-class");

        // mediaItems serves as the table-of-contents list, both for the toc drawer and for
        // getTocTitle lookups.
        mediaItems = MediaItemParser.parseMediaItems(book, rootPath
                + book.details.contentPath);
        // Fixed-layout layouts expose the web views directly by id. Reflowable layouts wrap each
        // one in a container, so the web view is found inside it by EpubReaderWebView.
        if (fixedLayout) {
            int fxl=0;
            if (rightToLeft)
                fxl=R.layout.epub_reader_beta_three_for_fxl_rtl;
            else
                fxl= R.layout.epub_reader_beta_three_for_fxl;
            setContentView(fxl);
            firstPageView = (EpubWebView) findViewById(R.id.EpubReaderViewFirst);
            secondPageView = (EpubWebView) findViewById(R.id.EpubReaderViewSecond);
            flowPageView = ((PagenationView2) (findViewById(R.id.v2reflowView)));
            paginatedView = (PaginatedReaderView) findViewById(R.id.v2realView);
            thirdPageView = (SearchView2) findViewById(R.id.v2flowView);
        } else {
            setContentView(rightToLeft?R.layout.epub_reader_beta_three_rtl:R.layout.epub_reader_beta_three);
            leftPageContainer = ((EpubLayout) findViewById(R.id.EpubReaderViewFirst));
            firstPageView = ((EpubWebView) leftPageContainer.findViewById(R.id.EpubReaderWebView));
            rightPageContainer = ((EpubLayout) findViewById(R.id.EpubReaderViewSecond));
            secondPageView = ((EpubWebView) rightPageContainer.findViewById(R.id.EpubReaderWebView));
            flowPageView = ((PagenationView2) ((PagenationView) findViewById(R.id.v2reflowView)).findViewById(R.id.EpubReaderWebView));
            paginatedView = ((PaginatedReaderView) ((AnnotationSerialView) findViewById(R.id.v2realView)).findViewById(R.id.EpubReaderWebView));
            thirdPageView = ((SearchView2) ((EpubSearchView) findViewById(R.id.v2flowView)).findViewById(R.id.EpubReaderWebView));
        }
        rootLayout = ((RelativeLayout) findViewById(R.id.EpubReaderRoot));
        rootLayout.setBackgroundColor(paperColor);
        mainLayout = ((RelativeLayout) findViewById(R.id.EpubReaderMainLayout));
        overlayLayout = ((RelativeLayout) findViewById(R.id.EpubReaderOverlayLayout));
        // The three helper views get the same book, spine and paper colour. Only firstPageView is
        // set up with true as the last argument.
        flowPageView.setupReader(book, spineItems, fixedLayout, this, paperColor, 0, false);
        paginatedView.setupReader(book, spineItems, fixedLayout, this, paperColor, 0, false);
        thirdPageView.setupReader(book, spineItems, fixedLayout, this, paperColor, 0, false);

        seekBar = ((SeekBar) findViewById(R.id.mediaSeekBar));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // Pagination callbacks are only wired outside free-reading mode.
        if (!freeReading) {
            flowPageView.setOnPagenationListener(new ReaderUiRunnable(this));
        }

        // The trial overlay starts hidden and paper-coloured. showLoadingDialog also uses it to
        // cover the pages while content loads.
        trialOverlay = (ImageView) findViewById(R.id.trialOverlay);
        trialOverlay.setBackgroundColor(paperColor);
        trialOverlay.setVisibility(View.GONE);

        firstPageView.setupReader(book, spineItems, fixedLayout, this, paperColor, 0, true);
        firstPageView.setMediaOverlay(mediaOverlayMap);
        firstPageView.setActiveClass(activeClass );
        secondPageView.setupReader(book, spineItems, fixedLayout, this, paperColor, 0, false);
        secondPageView.setMediaOverlay(mediaOverlayMap);
        secondPageView.setActiveClass(activeClass);

        controlBar = ((LinearLayout) findViewById(R.id.EpubReaderControlBar));
        soundButton = ((Button) findViewById(R.id.sound_btn));
        mediaButton = ((Button) findViewById(R.id.media_btn));
        drawerLayout = ((NoteEditorHost) findViewById(R.id.EpubReaderDrawerLayout));
        searchLayout = ((RelativeLayout) findViewById(R.id.EpubReaderSearchDrawer));
        memoDrawer = ((AnnotationView) findViewById(R.id.EpubReaderMemoDrawer));
        AnnotationView memoPanel = memoDrawer;
        NoteEditorHost memoHost = drawerLayout;
        String memoBookId = book.title;
        RelativeLayout memoEditorLayout = searchLayout;

        // Memo drawer wiring: notes are keyed by book title, and the drawer edits inside
        // searchLayout hosted by drawerLayout.
        memoPanel.addView(LayoutInflater.from(this).inflate(R.layout.reader_epub_memo_slide_drawer, null));
        memoPanel.bookId = memoBookId;
        memoPanel.editorHost = memoHost;
        memoPanel.editorLayout = memoEditorLayout;
        memoPanel.selectTextView = ((TextView) memoPanel.findViewById(R.id.memo_slide_selecttextview));
        memoPanel.noteEditText = ((EditText) memoPanel.findViewById(R.id.memo_slide_edittext));
        memoPanel.highlightStyle = ((GridOverlayView) memoPanel.findViewById(R.id.memo_slide_stylebar));
        memoPanel.saveButton = ((Button) memoPanel.findViewById(R.id.memo_slide_save_btn));
        memoPanel.saveButton.setOnClickListener(new NoteSaveClickListener(memoPanel));
        rightDrawer = ((SearchPanelView) findViewById(R.id.EpubReaderRightDrawer));
        SearchPanelView searchPanel = rightDrawer;
        LibraryBook searchBook = book;
        String searchRoot = rootPath;
        // Search panel wiring: it gets this activity, the book, its spine list and the root path
        // used to locate content files.
        searchPanel.addView(LayoutInflater.from(this).inflate(R.layout.reader_epub_right_slide_drawer, null));
        searchPanel.activity = this;
        searchPanel.book = searchBook;
        searchPanel.pageList = searchBook.details.spineItems;
        searchPanel.bookPath = searchRoot;
        searchPanel.searchView = ((SearchView) searchPanel.findViewById(R.id.epub_right_search_view));
        searchPanel.searchView.setOnQueryTextListener(new SearchQueryListener(searchPanel));
        // Looks up the platform's internal search text view by resource name to make its text
        // white. If the name is not found, findViewById returns null and the colour is left
        // unchanged.
        int searchTextId = searchPanel.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchPanel.searchView.findViewById(searchTextId);
        if (searchText != null) {
            searchText.setTextColor(Color.WHITE);
        }
        searchPanel.resultList = ((ListView) searchPanel.findViewById(R.id.epub_right_rlistview));
        searchPanel.resultList.setOnItemClickListener(new SearchResultClickListener(searchPanel));
        rightDrawer.setClickListener(clickListener);
        tocDrawer = ((ReaderPanel) findViewById(R.id.EpubReaderTocDrawer));
        ReaderPanel tocPanel = tocDrawer;
        LibraryBook tocBook = book;
        ArrayList tocList = mediaItems;
        PaginatedReaderView tocPageView = paginatedView;
        // Table-of-contents drawer wiring. Its fields receive the book, the parsed media items,
        // the spine items and the paginated view; the prev, next and close buttons share its
        // touchHandler.
        tocPanel.addView(LayoutInflater.from(this).inflate(R.layout.reader_epub_left_slide_drawer, null));
        tocPanel.reader = this;
        tocPanel.navigator = tocBook;
        tocPanel.marks = tocList;
        tocPanel.highlights = tocBook.details.spineItems;
        tocPanel.bookModel = tocPageView;
        tocPanel.prevButton =(ImageView) (tocPanel.findViewById(R.id.reader_slide_prev));
        tocPanel.nextButton = ((ImageView) (tocPanel.findViewById(R.id.reader_slide_next)));
        tocPanel.closeButton = ((ImageView) (tocPanel.findViewById(R.id.reader_slide_close)));
        tocPanel.prevButton.setOnClickListener(tocPanel.touchHandler);
        tocPanel.nextButton.setOnClickListener(tocPanel.touchHandler);
        tocPanel.closeButton.setOnClickListener(tocPanel.touchHandler);
        tocPanel.markList = ((ListView) tocPanel.findViewById(R.id.reader_slide_rlistview));
        TextView titleView = ((TextView) tocPanel.findViewById(R.id.reader_slide_title));
        titleView.setText((CharSequence) tocBook.details.metadata.get("title"));

        tocDrawer.setClickListener(clickListener);
        // Lock mode 1 is applied to both drawers. They are opened explicitly by onClickSearchBtn
        // and onClickTocBtn.
        drawerLayout.setDrawerLockMode(1, searchLayout);
        drawerLayout.setDrawerLockMode(1, tocDrawer);

        showLoadingDialog();
        firstPageView.setVisibility(View.VISIBLE);
        secondPageView.setVisibility(View.VISIBLE);
        firstPageView.loadUrl("");
        secondPageView.loadUrl("");
        firstPageView.invalidate();
        secondPageView.invalidate();
        bottomBar = ((LinearLayout) findViewById(R.id.reader_bottom_bar));
        progressText = ((TextView) findViewById(R.id.reader_progress_text));
        pageNumberText = ((TextView) findViewById(R.id.reader_page_number_text));
        // Free reading hides every navigation, search, note, media and bookmark control. The top
        // buttons inside the page containers exist only in reflowable layouts, hence the null
        // check.
        if (freeReading) {
            bottomBar.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            tocDrawer.setVisibility(View.INVISIBLE);
            mediaButton.setVisibility(View.INVISIBLE);
            soundButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.memo_btn).setVisibility(View.INVISIBLE);
            findViewById(R.id.jump_tool_bar).setVisibility(View.INVISIBLE);
            findViewById(R.id.EpubReaderBookmarkBtn).setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            if (leftPageContainer != null) {
                rightPageContainer.findViewById(R.id.epub_reader_btn_top_main).setVisibility(View.INVISIBLE);
                leftPageContainer.findViewById(R.id.epub_reader_btn_top_main).setVisibility(View.INVISIBLE);
            }
        }

        // The record is keyed by book title and deviceModel, and deviceModel ends up as the device
        // model string.
        EpubLastPageDao lastPageDao = new EpubLastPageDao();
        deviceModel = (bookInfo.userId == null) ? "" : bookInfo.userId;
        deviceModel = android.os.Build.MODEL;
        syncRecord = lastPageDao.getLastPage(book.title, deviceModel);
        // With no saved record, a new one is built with create and update times set to now, sync
        // time 0 and status "0". The dao only stores it in saveAndClose.
        if (syncRecord == null) {
            Date date = new Date();
            syncRecord = new NamedValue(book.title, deviceModel);
            syncRecord.setSyncCreateTime(date.getTime());
            syncRecord.setSyncUpdateTime(date.getTime());
            syncRecord.setSyncTime(0L);
            syncRecord.setSyncStatus("0");
        } else {
            // A saved position such as "3.25" gives spineIndex 3 and progressRate 0.25, and points
            // the right view at spine id 3 when that index exists. Only strings containing a dot
            // are parsed, which matches what String.valueOf(double) writes in saveAndClose.
            String position = syncRecord.description;
            if (position.contains(".")) {
                double value = Double.parseDouble(position);
                if (value == Double.POSITIVE_INFINITY)
                    value = 0.0D;
                int spineIndex = (int) value;
                progressRate = value - (double) spineIndex;
                if (book.details.spineIds.size() > spineIndex)
                    secondPageView.setNodeId((String) book.details.spineIds.get(spineIndex));
            }
        }
        Handler handler1 = new Handler();
        PostLoadRunnable runnable = new PostLoadRunnable(this);
        // The first real load is posted 600 ms later on the main thread. onConfigurationChanged
        // uses the same delay for ReloadRunnable.
        handler1.postDelayed(runnable, 600L);
    }

    private String activeClass;
    /**
     * Holds one of the DisplayMode constants chosen from rendition:spread in onCreate, and is read
     * only by updateSpreadFlag.
     */
    int spreadMode;
    private boolean portrait = false;

    /**
     * Decides doublePage from spreadMode and orientation. In portrait, only BOOKMARK and UNDERLINE
     * show two pages. In landscape, BOOKMARK, NOTE and ERASE do. HIGHLIGHT always gives a single
     * page. For example, "auto" on an upright screen gives one page.
     */
    private void updateSpreadFlag() {
        doublePage = false;
        if (portrait) {
            if (spreadMode == DisplayMode.BOOKMARK
                    || spreadMode == DisplayMode.UNDERLINE)
                doublePage = true;
        } else if (spreadMode == DisplayMode.BOOKMARK
                || spreadMode == DisplayMode.NOTE
                || spreadMode == DisplayMode.ERASE)
            doublePage = true;
    }

    /**
     * A square display counts as portrait because the test is width less than or equal to height.
     */
    private void updateLandscapeFlag() {
        DisplayMetrics v = getResources().getDisplayMetrics();
        portrait = v.widthPixels <= v.heightPixels;
        updateSpreadFlag();
    }

    public boolean showPageNumbers = true;
    /**
     * True when both page views show side by side. updateViews, the page-turn methods and
     * updateLayoutMetrics all branch on it.
     */
    public boolean doublePage = false;

    /**
     * The condition reduces to no dialog or a dialog not showing, so a visible dialog is reused
     * instead of stacking another. The trial overlay is raised as a cover until hideLoading.
     */
    public final void showLoadingDialog() {
        if (trialOverlay != null)
            trialOverlay.setVisibility(View.VISIBLE);
        if (loadingDialog == null || loadingDialog != null
                && !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setTitle(R.string.progress_title);
            loadingDialog.setMessage(getString(R.string.progress_message));
            loadingDialog.show();
        }
    }

    /**
     * In right-to-left books the left button moves forward and the right button moves back.
     */
    public void onClickLeftPageBtn(View v) {
        if (rightToLeft)
            goNextPage();
        else
            goPreviousPage();
    }

    public void onClickRightPageBtn(View v) {
        if (rightToLeft)
            goPreviousPage();
        else
            goNextPage();
    }

    /**
     * Steps back one page, or one spread in double mode. While the trial overlay is showing, the
     * first back tap only removes the overlay and returns.
     */
    private void goPreviousPage() {
        if (System.currentTimeMillis() - lastTapTime < disabledTimeout)
            return;
        if (canTurnPage()) {
            if (trialShown) {
                trialOverlay.setBackgroundDrawable(null);
                trialOverlay.setVisibility(View.GONE);
                trialShown = false;
                return;
            }
            pageCounter--;
            lastTapTime = System.currentTimeMillis();
            if (firstPageView.currentPage <= 0)
                firstPageView.getPageIndex();
            // In double mode both views step back when the left view has an earlier page or spine
            // item. In single mode only the right view is checked and moved. Otherwise a toast
            // reports that there is no previous page.
            if (doublePage
                    && (firstPageView.currentPage > 0 || firstPageView
                    .getPageIndex() > 0)) {
                secondPageView.previousPage();
                firstPageView.previousPage();
                return;
            }
            if (!doublePage
                    && (secondPageView.currentPage > 0 || secondPageView
                    .getPageIndex() > 0)) {
                secondPageView.previousPage();
                return;
            }
            Toast.makeText(this, R.string.no_prev_page, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Set to -1 in the constructor. The tap guards return only when the time elapsed since
     * lastTapTime is below it.
     */
    private final long disabledTimeout;
    private long lastTapTime;

    /**
     * True when each view is either ready or has a visibility other than 0, so a view hidden in
     * single-page mode never blocks a turn.
     */
    private boolean canTurnPage() {
        boolean flag = false;
        if (firstPageView.isPageReady()
                || firstPageView.getVisibility() != 0)
            if (secondPageView.isPageReady()
                    || secondPageView.getVisibility() != 0)
                flag = true;
        return flag;
    }

    /**
     * Steps forward one page, or one spread in double mode. In free reading, the trial image is
     * shown once pageCounter reaches book.priority - 1. With priority 10, that happens on the call
     * where pageCounter is already 9.
     */
    public final void goNextPage() {
        if (System.currentTimeMillis() - lastTapTime < disabledTimeout)
            return;
        if (freeReading && pageCounter >= book.priority - 1) {
            trialShown = true;
            trialOverlay.setVisibility(View.VISIBLE);
            String libraryCode = book.vendorId;
            // These library codes in vendorId get their own trial image. Every other code gets
            // the default one.
            if ("ntpcgov".equals(libraryCode) || "ntpccitizen".equals(libraryCode)
                    || "imc".equals(libraryCode) || "rde".equals(libraryCode))
                trialOverlay.setBackgroundResource(R.drawable.try_read_ntpc);
            else
                trialOverlay.setBackgroundResource(R.drawable.try_read);
            return;
        }
        // pageCounter counts forward attempts for the free-reading limit and is incremented before
        // canTurnPage is checked.
        pageCounter++;

        if (canTurnPage()) {
            lastTapTime = System.currentTimeMillis();
            // The right view is tested because it holds the later page. A next page exists when
            // currentPage is below totalPages - 1 or hasNextPage reports more content. Double mode
            // advances both views together.
            if (doublePage
                    && (secondPageView.currentPage < secondPageView.totalPages - 1 || secondPageView
                    .hasNextPage())) {
                firstPageView.nextPage();
                secondPageView.nextPage();
                return;
            }
            if (!doublePage
                    && (secondPageView.currentPage < secondPageView.totalPages - 1 || secondPageView
                    .hasNextPage())) {
                secondPageView.nextPage();
                return;
            }
            Toast.makeText(this, R.string.no_next_page, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Set when the trial image is raised in goNextPage; goPreviousPage clears it on the next back
     * tap.
     */
    private boolean trialShown;
    ImageView trialOverlay;
    /**
     * Starts at 0 and is not reset when the trial image is dismissed.
     */
    private int pageCounter;

    /**
     * On Marshmallow and later, the control popup needs write-settings permission. Without it, the
     * system permission screen for this package opens instead and the user has to tap again.
     * Earlier versions skip the check.
     */
    public void onClickControlBtn(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(this);
            if (!canWrite) {
                Intent intent = new Intent(
                        "android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse((new StringBuilder()).append(
                        "package:").append(
                        AppConfig.context.getPackageName()).toString()));
                intent.addFlags(0x10000000);
                AppConfig.context.startActivity(intent);
            } else {
                clickControlBtn(v);
            }
        } else {
            clickControlBtn(v);
        }
    }

    /**
     * dismissPopups has just set controlPopup to null, so every tap builds a fresh popup seeded
     * with the current textZoom, theme and controlFlag.
     */
    public void clickControlBtn(View v) {
        if (System.currentTimeMillis() - lastTapTime < disabledTimeout)
            return;
        dismissPopups();
        if (controlPopup == null) {
            controlPopup = new ReaderControlPopup(this);
            ReaderControlPopup popup = controlPopup;
            popup.textZoom = textZoom;
            popup.updateFontButtons();
            controlPopup.themeColor = themeColor;
            controlPopup.setThemeHighlight(controlFlag);
            controlPopup.setWindowLayoutMode(-2, -2);
            controlPopup.setOutsideTouchable(true);
            controlPopup.showAsDropDown(v);
        }
    }

    /**
     * Clicks the drawer's prev button before bringing the drawer to the front and opening it.
     */
    public void onClickTocBtn(View v) {
        if (System.currentTimeMillis() - lastTapTime < disabledTimeout)
            return;
        tocDrawer.prevButton.performClick();
        tocDrawer.bringToFront();
        drawerLayout.openDrawer(tocDrawer);
    }

    /**
     * Saves the position and releases resources before finishing.
     */
    public void onClickBackBtn(View v) {
        saveAndClose();
        finish();
    }

    /**
     * The audio bar is built once, sized 230 by 50 dp using density, and reused after dismissal.
     * currentMedia must be set before this is tapped.
     */
    public void onClickMediaBtn(View v) {
        dismissPopups();
        if (audioPlayerBar == null) {
            audioPlayerBar = new AudioPlayerBar(this, book, mediaOverlayMap, rootPath);
            audioPlayerBar.setFocusable(true);
            audioPlayerBar.setWindowLayoutMode(0, 0);
            audioPlayerBar.setWidth((int) (density * 230F));
            audioPlayerBar.setHeight((int) (density * 50F));
            audioPlayerBar.setOutsideTouchable(true);
            audioPlayerBar.setOnDismissListener(new PopupDismissListener(this));
        }
        // Before playback starts, the bar loads the SMIL list of the current media. It selects the
        // entry whose text source equals the current media id; if none matches, mediaIndex keeps
        // its previous value.
        if (!audioPlayerBar.playbackStarted) {
            AudioPlayerBar player = audioPlayerBar;
            EpubMedia m = currentMedia;
            player.spineIndex = m.getNodeIndex();
            player.loadMediaList(m.getMediaSmile());
            for (int i = 0; i < player.mediaList.size(); i++)
                if (((EpubMedia) player.mediaList.get(i)).getTextSrc().equals(
                        m.getId())) {
                    player.mediaIndex = i;
                    break;
                }
        }
        audioPlayerBar.showAsDropDown(v);
    }

    /**
     * The search and memo panels share one drawer, so the search panel is made visible and the
     * memo panel hidden before the drawer opens.
     */
    public void onClickSearchBtn(View v) {
        if (System.currentTimeMillis() - lastTapTime < disabledTimeout)
            return;
        searchLayout.bringToFront();
        rightDrawer.setVisibility(View.VISIBLE);
        memoDrawer.setVisibility(View.GONE);
        drawerLayout.openDrawer(searchLayout);
    }

    /**
     * Last-page record for this book and device. Its description holds the position string written
     * by saveAndClose.
     */
    NamedValue syncRecord;

    /**
     * Maps the current spine index and progressRate onto the two page views, loads both and resets
     * progressRate to 0. Audio playback stops first. Any exception, such as an index out of range,
     * is printed and the views keep whatever was set before it.
     */
    final void updateViews() {
        if (audioPlayerBar != null)
            audioPlayerBar.stopPlayback();

        try {
            if (leftPageContainer != null) {
                leftPageContainer.setVisibility(doublePage ? View.VISIBLE : View.GONE);
            }
            firstPageView.setVisibility(doublePage ? View.VISIBLE : View.GONE);
            controlBar.setVisibility(doublePage ? View.VISIBLE : View.GONE);

            // pageIndex is the spine index the right view shows. In single mode a -1 falls back to
            // the left view's index, and only the right view gets a node and the rate.
            int pageIndex = secondPageView.getPageIndex();
            if (!doublePage) {
                secondPageView.setRate(progressRate);
                if (pageIndex == -1)
                    pageIndex = firstPageView.getPageIndex();
                secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
            } else {
                if (fixedLayout) {
                    // Fixed layout with a content root shows spine item 0 alone on the right and
                    // the last item alone on the left, and pairs the rest as (1,2), (3,4). For
                    // example, pageIndex 4 is even, so it becomes 3, and items 3 and 4 fill the
                    // spread.
                    if (hasContentRoot) {
                        if (pageIndex == 0) {
                            firstPageView.setNodeId(null);
                            secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                        } else if (pageIndex == spineItems.size() - 1) {
                            firstPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                            secondPageView.setNodeId(null);
                        } else {
                            if (pageIndex % 2 == 0)
                                pageIndex--;
                            firstPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                            secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex + 1));
                        }
                    } else {
                        // Without a content root, spreads start at even indexes as (0,1), (2,3).
                        // For example, index 5 becomes 4. An even last item gets a null right
                        // page.
                        int j = pageIndex;
                        if (j % 2 != 0)
                            j--;
                        firstPageView.setNodeId((String) book.details.spineIds.get(j));
                        secondPageView.setNodeId(j + 1 < book.details.spineIds.size() ? (String) book.details.spineIds.get(j + 1) : null);
                    }
                } else if (flowPageView.pageCounts != null) {
                    // i becomes the total page count of all spine items before pageIndex, or -1 if
                    // any count is missing. The current item's page is j = round(progressRate ×
                    // its count).
                    int i = 0;
                    Integer rightPageObj = (Integer) flowPageView.pageCounts.get(book.details.spineIds
                            .get(pageIndex));
                    for (int j = 0; j < pageIndex; ) {
                        Integer pageObj = (Integer) flowPageView.pageCounts.get(book.details.spineIds
                                .get(j));

                        if (pageObj == null) {
                            i = -1;
                            break;
                        }
                        i += pageObj.intValue();
                        j++;
                    }

                    (new StringBuilder()).append("loadData  rightPageObj=").append(rightPageObj);
                    int j = 0;
                    if (i >= 0 && rightPageObj != null) {
                        if (progressRate == 0.0D) {
                            j = 0;
                        } else {
                            j = (int) Math.round(progressRate * (double) rightPageObj.intValue());

                        }
                        int base = 1;
                        if (hasContentRoot)
                            base = 2;
                        // Parity of pos picks the side. With no content root, counts 5 and 8,
                        // pageIndex 1 and rate 0.5, the values are i = 5, j = 4 and pos = 10. pos
                        // is even, so page 4 goes right and page 3 of the same item goes left.
                        // With rate 0, j = 0 and pos = 6, so the right view shows page 0 and the
                        // left view shows the last page, 4, of item 0.
                        int pos = i + j + base;
                        boolean flag1;
                        if (pos % 2 == 0)
                            flag1 = true;
                        else
                            flag1 = false;
                        if (flag1) {
                            secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                            secondPageView.setCurrentPage(j);
                            if (j > 0) {
                                firstPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                                firstPageView.setCurrentPage(j - 1);
                            } else if (pageIndex == 0 && j == 0) {
                                firstPageView.setNodeId(null);
                            } else {
                                firstPageView.setNodeId((String) book.details.spineIds.get(pageIndex - 1));
                                firstPageView.setCurrentPage(((Integer) flowPageView.pageCounts.get(book.details.spineIds
                                        .get(pageIndex - 1))).intValue() - 1);
                            }
                        } else {
                            // On an odd position the current page is on the left. The right view
                            // shows the next page of the same item or, at its end, page 0 of the
                            // next item, and no node at the end of the book.
                            firstPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                            firstPageView.setCurrentPage(j);
                            if (j + 1 < ((Integer) flowPageView.pageCounts.get(book.details.spineIds
                                    .get(pageIndex)))
                                    .intValue()) {
                                secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                                secondPageView.setCurrentPage(j + 1);
                            } else {
                                String nextNodeId = book.details.spineIds.size() != pageIndex + 1 ?
                                        (String) book.details.spineIds.get(pageIndex + 1) : null;
                                secondPageView.setNodeId(nextNodeId);
                                secondPageView.setCurrentPage(0);
                            }
                        }
                    } else {
                        // Without usable counts both views get the current spine item and the
                        // right view gets the rate; the left view gets no page index.
                        secondPageView.setNodeId((String) book.details.spineIds.get(pageIndex));
                        secondPageView.setRate(progressRate);
                        firstPageView.setNodeId((String) book.details.spineIds
                                .get(pageIndex));
                    }
                }
            }
            secondPageView.loadCurrentPage();
            firstPageView.loadCurrentPage();
            progressRate = 0.0D;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Synchronized and posted to the UI thread, so it can be called from a non-UI thread.
     */
    public final synchronized void scheduleReflow(EpubWebView epubwebview) {
        runOnUiThread(new PageStateRunnable(this, epubwebview));
    }

    /**
     * Runs when the reader closes. It stops audio and clears the helper views' running flags, then
     * writes and syncs the position outside free reading and empties the lists. spineItems is the
     * same list object as book.details.spineItems, so clearing it also empties the book's list. In
     * free reading it then waits for downloads before saving the book.
     */
    private void saveAndClose() {
        if (audioPlayerBar != null) {
            audioPlayerBar.stopPlayback();
        }
        if (flowPageView != null) {
            PagenationView2 v = flowPageView;
            if (v.paginating)
                v.paginating = false;
        }
        if (paginatedView != null) {
            PaginatedReaderView v2 =paginatedView;
            if (v2.running) {
                v2.running = false;
            }
        }
        DownloadManager.getInstance().currentUserId = null;
        try {
            // The position is stored as a string such as "2.25", inserted when no record exists
            // yet for this title and device and updated otherwise, followed by a non-forced sync.
            // Any failure is printed and the rest of the shutdown continues.
            if (syncRecord != null && !freeReading) {
                Date date = new Date();
                syncRecord.description = String.valueOf(getCurrentPosition());
                getCurrentPosition();
                syncRecord.setSyncUpdateTime(date.getTime());
                EpubLastPageDao lastPageDao = new EpubLastPageDao();
                if (lastPageDao.getLastPage(book.title, deviceModel) == null) {
                    lastPageDao.insertLastPage(syncRecord);
                } else {
                    lastPageDao.updatePosition(syncRecord);
                }
                startSyncThread(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaItems != null) {
            mediaItems.clear();
        }
        mediaItems = null;
        if (spineItems != null) {
            spineItems.clear();
        }
        spineItems = null;
        LibraryStore store = new RecordStore();
        // Free reading stops the download manager and interrupts its workers. It then polls every
        // 500 ms until all have finished, which blocks the calling thread. After that it marks the
        // book paused, stores it, syncs all books in the background and restarts the workers.
        if (freeReading) {
            DownloadManager.getInstance().running = false;
            core.PageBitmapCache.getInstance().capacity = 3;
            DownloadManager.getInstance().interruptAll();
            while (!DownloadManager.getInstance().allFinished()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
            store.insertBook(book);
            ArrayList list = store.getAllBooks();
            PageSyncTask pageSyncTask = new PageSyncTask(list);
            // Before Honeycomb the task runs with plain execute; from Honeycomb on it runs
            // explicitly on the thread pool executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                pageSyncTask.execute(new Void[0]);
            } else {
                pageSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            DownloadManager.getInstance().startWorkers();
        }
        // Stores book.pageCount + 1 in the readCounter field of the book record.
        store.updateBookField(book, "readCounter", String.valueOf(book.pageCount + 1));
    }

    /**
     * Depth-first search for the entry whose href equals s, returning its id. It only descends
     * into children while nothing has been found yet. A recursive call that finds nothing returns
     * coverUrl, which is why a result equal to coverUrl still allows later children to be
     * searched. Without a match, the result is coverUrl when it is non-empty, and "" otherwise.
     */
    public final String findTocEntryTitle(ArrayList arraylist, String s) {
        String s1 = "";
        if (arraylist != null) {
            TocEntry m;
            for (int i = 0; i < arraylist.size(); i++) {
                m = (TocEntry) arraylist.get(i);
                if (m.href.equals(s)) {
                    s1 = m.id;
                    break;
                }
                if (m.children != null && m.children.size() != 0
                        && (s1 == null || s1.length() == 0 || s1.equals(book.coverUrl)))
                    s1 = findTocEntryTitle(m.children, s);
            }

        }
        if (s1 == null || s1 != null && s1.length() == 0)
            if (book.coverUrl != null
                    && (book.coverUrl == null || book.coverUrl.length() != 0))
                s1 = book.coverUrl;
            else
                s1 = "";
        return s1;
    }

    public final String getTocTitle(String s) {
        return findTocEntryTitle(mediaItems, s);
    }

    /**
     * Before zooming, it saves the reading fraction from the right view, or from the left when the
     * right has no pages. For example, page 3 of 12 gives 0.25. After re-pagination at the new
     * zoom, updateViews maps 0.25 back, so 20 pages land on page 5.
     */
    public final void setTextZoomLevel(int i) {
        textZoom = i;
        progressRate = (secondPageView.totalPages > 0 ? (double) secondPageView.currentPage : (double) firstPageView.currentPage)
                / (secondPageView.totalPages > 0 ? secondPageView.totalPages : firstPageView.totalPages);
        firstPageView.getSettings().setTextZoom(i);
        secondPageView.getSettings().setTextZoom(i);
        flowPageView.getSettings().setTextZoom(i);
        paginatedView.getSettings().setTextZoom(i);
        thirdPageView.getSettings().setTextZoom(i);
        updateLayoutMetrics();
        updateViews();
    }

    /**
     * The root background is paperColor for "old", the constant shown for "black", and -1
     * otherwise. Text is black for the old and white themes and #CCCCCC for any other, but fixed
     * layout always passes "none". The colour is applied by calling addCSSTextColorRule in each
     * page view, followed by an invalidate 100 ms later.
     */
    public final void setThemeColor(String theme) {
        themeColor = theme;
        secondPageView.setBackgroundColor(themeColor);
        firstPageView.setBackgroundColor(themeColor);
        paginatedView.setBackgroundColor(themeColor);
        flowPageView.setBackgroundColor(themeColor);
        thirdPageView.setBackgroundColor(themeColor);
        int color = -1;
        if (theme.equals(oldTheme))
            color = paperColor;
        else if (theme.equals(blackTheme))
            color = -16777216;
        findViewById(R.id.EpubReaderRoot).setBackgroundColor(color);
        if (leftPageContainer != null) {
            leftPageContainer.findViewById(R.id.EpubLayoutRoot).setBackgroundColor(color);
            rightPageContainer.findViewById(R.id.EpubLayoutRoot).setBackgroundColor(color);
        }
        String textColor;
        if (theme.equals(oldTheme) || theme.equals(whiteTheme)) {
            textColor = "black";
        } else {
            textColor = grayTextColor;
        }
        if (fixedLayout)
            textColor = noneColor;
        firstPageView.loadUrl((new StringBuilder())
                .append("javascript:addCSSTextColorRule('").append(textColor)
                .append("');").toString());
        secondPageView.loadUrl((new StringBuilder())
                .append("javascript:addCSSTextColorRule('").append(textColor)
                .append("');").toString());
        Handler handler = new Handler();
        ViewInvalidateRunnable runnable = new ViewInvalidateRunnable(this);
        handler.postDelayed(runnable, 100L);
    }

    /**
     * Bookmark state changes run on the UI thread through ToolbarStateRunnable.
     */
    public void onClickBookmarkBtn(View v) {
        runOnUiThread(new ToolbarStateRunnable(this));
    }

    /**
     * The audio bar is dismissed but kept for reuse. The control popup is dismissed and dropped,
     * so clickControlBtn always rebuilds it.
     */
    public final void dismissPopups() {
        if (audioPlayerBar != null)
            audioPlayerBar.dismiss();
        if (controlPopup != null) {
            controlPopup.dismiss();
            controlPopup = null;
        }
    }

    /**
     * Set to rgb(244, 239, 219) in the constructor and used for the root, the trial overlay and
     * the "old" theme background.
     */
    private int paperColor;

    // Picks the media item on the given page that comes first in reading direction.
    public final EpubMedia findMediaAtPosition(List<EpubMedia> list, int page, int pageHeight, int pageWidth) {
        // Only the first ';'-separated JSON rect of each item is read. Its page is left divided by
        // pageWidth, or top divided by pageHeight in vertical mode. For example, left 1700 with
        // width 800 gives page 2. Among items on the requested page the smallest left or top wins,
        // and ties keep the earlier item. Malformed JSON is printed and that item skipped.
        EpubMedia m = null;
        if (list != null) {
            EpubMedia m1;
            Iterator<EpubMedia> iterator = list.iterator();
            do {
                int pagePosition;
                if (!iterator.hasNext())
                    break;
                m1 = iterator.next();
                String[] bareRects = m1.getRect().split(";");

                try {
                    JSONObject json = new JSONObject(bareRects[0]);
                    if (verticalMode) {
                        pagePosition = json.getInt("top") / pageHeight;
                    } else {
                        pagePosition = json.getInt("left") / pageWidth;
                    }
                    if (page == pagePosition) {
                        if (m == null) {
                            m = m1;
                        } else {
                            String ori = m.getRect();
                            String[] absRects = ori.split(";");
                            JSONObject absJson = new JSONObject(absRects[0]);
                            if (verticalMode && json.getInt("top") < absJson.getInt("top")) {
                                m = m1;
                            } else if (!verticalMode && json.getInt("left") < absJson.getInt("left")) {
                                m = m1;
                            }

                        }
                    }
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
            } while (true);
        }

        return m;
    }

    /**
     * Returns "current / total" when every spine id has a count, and null otherwise. The current
     * value is the pages of all items before pageIndex plus j + 1, so it is 1-based. For example,
     * counts 5, 8, 4 with pageIndex 1 and j 2 give "8 / 17". A pageIndex past the last item ends
     * the loop without adding j + 1.
     */
    public final String getPageProgressText(int pageIndex, int j) {
        List spineList = book.details.spineIds;
        if (flowPageView.pageCounts.size() != spineList.size()) {
            return null;
        } else {
            int currentPosition = 0;
            int totalPages = 0;
            List list = book.details.spineIds;
            for (int k = 0; k < flowPageView.pageCounts.size(); k++) {
                Integer pageObj = (Integer) flowPageView.pageCounts.get(list.get(k));
                totalPages += pageObj.intValue();
            }

            for (int k = 0; k < flowPageView.pageCounts.size(); k++) {
                if (k >= pageIndex) {
                    currentPosition += j + 1;
                    break;
                }
                Integer pageObj = (Integer) flowPageView.pageCounts.get(spineList.get(k));
                if (pageObj == null) {
                    currentPosition = 0;
                    break;
                }
                currentPosition += pageObj.intValue();
            }

            return (new StringBuilder()).append(String.valueOf(currentPosition)).append(" / ").append(String.valueOf(totalPages)).toString();
        }
    }

    /**
     * Both runnables share one handler: the invalidate runs at 100 ms and the scroll using h and i
     * at 300 ms, so the redraw always comes first.
     */
    public final void scheduleDelayedLoad(EpubWebView epubwebview, int h,
                                          int i) {
        Handler handler = new Handler();
        PageViewInvalidator runnable = new PageViewInvalidator(this, epubwebview);
        handler.postDelayed(runnable, 100L);
        ScrollRunnable runnable1 = new ScrollRunnable(this, h, epubwebview, i);
        handler.postDelayed(runnable1, 300L);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        // Page counts depend on screen size, so they are discarded while holding the map's lock.
        // The null check is repeated inside the lock. Until they are rebuilt, jumpToPage does
        // nothing and updateViews takes its no-count path.
        if (flowPageView != null && flowPageView.pageCounts != null) {
            synchronized (flowPageView.pageCounts) {
                if (flowPageView.pageCounts != null)
                    flowPageView.pageCounts.clear();
                flowPageView.pageCounts = null;
            }
        }
        dismissPopups();
        // The fraction is captured, and the reload later scheduled, only when the trial overlay's
        // visibility is 8. The reload mirrors onCreate by posting ReloadRunnable after 600 ms
        // under a loading dialog.
        if (trialOverlay.getVisibility() == 8) {
            progressRate = (secondPageView.totalPages > 0 ? (double) secondPageView.currentPage : (double) firstPageView.currentPage)
                    / (secondPageView.totalPages > 0 ? secondPageView.totalPages : firstPageView.totalPages);
        }
        super.onConfigurationChanged(conf);
        firstPageView.setVisibility(View.VISIBLE);
        secondPageView.setVisibility(View.VISIBLE);
        firstPageView.loadUrl("");
        secondPageView.loadUrl("");
        tocDrawer.toolbar = null;
        if (trialOverlay.getVisibility() == 8) {
            showLoadingDialog();
            Handler handler1 = new Handler();
            ReloadRunnable runnable = new ReloadRunnable(this);
            handler1.postDelayed(runnable, 600L);
        }
    }

    /**
     * Skipped in free reading, and run only when the loader reports the book's version as
     * syncable. A running sync thread is interrupted and replaced, and the shared loader is
     * cleared so the next call builds a fresh one.
     */
    private void startSyncThread(boolean force) {
        if (!freeReading) {
            if (LibraryLoader.instance == null)
                LibraryLoader.instance = new LibraryLoader(this);
            if (LibraryLoader.instance.isSyncable(bookInfo.version)) {
                if (syncThread != null) {
                    syncThread.interrupt();
                    syncThread = null;
                    if (LibraryLoader.instance == null)
                        LibraryLoader.instance = new LibraryLoader(this);
                    LibraryLoader.instance = null;
                }

                syncThread = new SearchIndexThread(this, force);
                syncThread.start();
            }
        }
    }

    /**
     * Recomputes orientation and doublePage, then gives every web view the page size. Width is
     * halved for two-page spreads and reduced by twice the width of rightLinearMiddle in
     * reflowable layouts. For example, 1200 px with a 20 px middle gives 600 - 40 = 560. Height is
     * the full display in fixed layout and the right view's height otherwise.
     */
    final void updateLayoutMetrics() {
        updateLandscapeFlag();
        DisplayMetrics v = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(v);
        density = v.density;
        int i = v.widthPixels;
        int j = v.heightPixels;

        int k = doublePage ? i / 2 : i;
        int h = fixedLayout ? j : secondPageView.getHeight();
        k = k - ((rightPageContainer == null ? 0 : rightPageContainer.findViewById(R.id.rightLinearMiddle).getWidth()) << 1);
        firstPageView.setScreenInfo(h, k, density);
        secondPageView.setScreenInfo(h, k, density);
        firstPageView.setSpread(doublePage);
        secondPageView.setSpread(doublePage);
        secondPageView.setSlideDrawerInfo(-1, null);
        firstPageView.setSlideDrawerInfo(-1, null);
        if (flowPageView != null) {
            flowPageView.getSettings().setTextZoom(textZoom);
            flowPageView.setScreenInfo(h, k, density);
            flowPageView.setSpread(doublePage);
            flowPageView.clearAnnotations();
            // Pagination restarts from the spine item the right view shows, after the annotations
            // are cleared.
            flowPageView.startPagenation(secondPageView.getPageIndex());
        }
        if (paginatedView != null) {
            paginatedView.getSettings().setTextZoom(textZoom);
            paginatedView.setScreenInfo(h, k, density);
            paginatedView.setSpread(doublePage);
            paginatedView.clearSlideDrawer();
        }
        if (thirdPageView != null) {
            thirdPageView.getSettings().setTextZoom(textZoom);
            thirdPageView.setScreenInfo(h, k, density);
            thirdPageView.setSpread(doublePage);
        }
        // The vertical mode flag, height and width are copied into the toc drawer's fields as they
        // stand, and also passed to the search drawer's result display.
        tocDrawer.visible = verticalMode;
        tocDrawer.currentPage = h;
        tocDrawer.totalPages = k;
        rightDrawer.showResults(verticalMode, h, k);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean consumed = false;
        // Only the first back event saves the position before default handling; repeated back
        // events go straight to super. The menu key is reported as not consumed and never reaches
        // super.
        if (keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveAndClose();
            consumed = super.onKeyDown(keycode, event);
        } else if (keycode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            consumed = false;
        } else {
            consumed = super.onKeyDown(keycode, event);
        }

        return consumed;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Spine index plus the fraction read within that spine item.
    private double getCurrentPosition() {
        // Uses the right view when its spine index is valid. For example, index 2 at page 3 of 12
        // gives 2.25. A view with zero total pages makes the division produce infinity or NaN.
        if (secondPageView.getPageIndex() >= 0) {
            return secondPageView.getPageIndex() + (double) secondPageView.currentPage
                    / secondPageView.totalPages;
        }
        return firstPageView.getPageIndex() + (double) firstPageView.currentPage
                / firstPageView.totalPages;
    }

    private int soundIconRes;

    public final void updateSoundIcon() {
        int soundValue = R.drawable.icon_epub_toolbar_sound_button;

        if (audioPlayerBar != null && audioPlayerBar.playbackStarted)
            soundValue = R.drawable.icon_epub_toolbar_sound_selected;

        // The background is changed only when the resource differs from the last one set, which
        // avoids reloading the same drawable.
        if (soundIconRes != soundValue) {
            soundIconRes = soundValue;
            soundButton.setBackgroundResource(soundIconRes);
        }
    }

    /**
     * Keeps the page views on the media being played. In double mode, if neither view shows that
     * media on its current page, the reader turns forward once. In single mode, the first matching
     * item with a paint rect decides: a later page turns forward one step, and an earlier page
     * scrolls directly to it.
     */
    public final void highlightMediaId(String mediaId) {
        secondPageView.setMediaId(mediaId);
        if (doublePage) {
            firstPageView.setMediaId(mediaId);
            boolean flag1 = hasMediaRect(firstPageView, mediaId);
            boolean flag2 = hasMediaRect(secondPageView, mediaId);
            if (!flag1 && !flag2)
                goNextPage();
        } else {
            try {
                Iterator iterator = secondPageView.mediaList.iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    EpubMedia m = (EpubMedia) iterator.next();
                    if (!m.getId().equals(mediaId) || m.getPaintRect() == null || m.getPaintRect().get(0) == null)
                        continue;

                    int n;
                    if (verticalMode) {
                        // The page is the smallest rect edge divided by the screen size. For
                        // example, minLeft 2500 with width 1000 gives page 2, so from page 1 the
                        // reader turns forward.
                        n = EpubWebView.minTop(m.getPaintRect()) / secondPageView.getScreenHeight();
                    } else {
                        n = EpubWebView.minLeft(m.getPaintRect()) / secondPageView.getScreenWidth();
                    }
                    int n1 = secondPageView.currentPage;
                    if (n != n1) {
                        if (n > n1)
                            goNextPage();
                        else if (n < n1) {
                            secondPageView.scrollToPage(n);

                        }
                    }
                    secondPageView.invalidate();
                    break;
                } while (true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * True when any media item with id s has its paint rect on the view's current page, computed
     * the same way as in highlightMediaId.
     */
    private boolean hasMediaRect(EpubWebView epubwebview, String s) {
        boolean flag = false;
        if (epubwebview.mediaList != null) {
            Iterator iterator = epubwebview.mediaList.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                EpubMedia m = (EpubMedia) iterator.next();
                if (m.getId().equals(s) && m.getPaintRect() != null &&
                        m.getPaintRect().get(0) != null) {
                    int i;
                    if (verticalMode) {
                        i = EpubWebView.minTop(m.getPaintRect()) / epubwebview.getScreenHeight();
                    } else {
                        i = EpubWebView.minLeft(m.getPaintRect()) / epubwebview.getScreenWidth();
                    }
                    if (i == epubwebview.currentPage) {
                        flag = true;
                        break;
                    }
                }
            } while (true);
        }
        return flag;
    }

    /**
     * spineItems and spineIds are used as parallel lists: the position of s in one selects the id
     * in the other. An unknown s changes nothing.
     */
    public final void goToNodeId(String s) {
        int i = book.details.spineItems.indexOf(s);
        if (i >= 0) {
            secondPageView.setNodeId((String) book.details.spineIds.get(i));
            updateViews();
        }
    }

    /**
     * Theme names compared in setThemeColor. The themeColor field starts as "old", matching
     * oldTheme.
     */
    private final String oldTheme = "old";

    private final String whiteTheme = "white";

    private final String blackTheme = "black";

    private final String sepiaTheme = "old";

    private final String grayTextColor = "#CCCCCC";

    private final String noneColor = "none";

    /**
     * Sets the starting state, with textZoom at 100, the paper colour and a tap guard of -1. The
     * view fields are bound later in onCreate.
     */
    public EpubReaderActivity() {
        density = 1.0F;
        lastTapTime = 0L;
        disabledTimeout = -1L;
        paperColor = Color.rgb(244, 239, 219);
        fixedLayout = false;
        rightToLeft = false;
        controlFlag = false;
        autoStart = true;
        textZoom = 100;
        showPageNumbers = true;
        doublePage = false;
        portrait = false;
        hasContentRoot = false;
        freeReading = false;
        pageCounter = 0;
    }
}
