package app.reader;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.reader.CoverLayout.Orientation;
import java.util.Date;

/**
 * Reading screen that wires the page pager, the chapter thumbnail strip and the progress footer,
 * and binds BookService for the open book.
 */
public class BookActivity extends ChapterHolder implements BookCallback {
    /**
     * These two counters only feed each other, modulo 128, so they stay in 0..127 and never decide
     * which page or branch is taken.
     */
    static int sequenceA = 0;
    static int sequenceB = 1;
    private static int stringKeySeed = 76;
    private boolean freeReading;
    ReaderService service;
    private ReaderServiceConnection serviceConnection;
    private PageLayout pageAdapter;
    public ReaderPager pager;
    LibraryBook bookInfo;
    EpubBook annotationStore;
    BookRecord annotations;
    public static boolean ascending = false;
    boolean downloadPending;
    private Helper helper;
    public ThumbnailGallery annotationView;
    public MusicPlayerBar audioInfo;
    private Date openDate;
    private LinearLayout bottomBar;
    private RelativeLayout rootLayout2;
    public ProgressLegendView adBanner;
    private final int initialPage;

    /**
     * Starts a fresh Helper thread for the current annotations. Free reading never syncs, and a
     * version the loader rejects leaves any running helper untouched.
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
        // Only one helper runs at a time. The old one is interrupted and the shared loader is
        // cleared, so the next call builds a new one.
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

    private void bindReaderService() {
        this.serviceConnection = new ReaderServiceConnection(this);
        Intent intent = new Intent(this, BookService.class);
        // The extra keys come from decodeString and must match the keys BookService reads them
        // back with.
        intent.putExtra(decodeString((byte) (encodedBytes[79] - 1), (short) 547, (byte) (encodedBytes[10] - 1)), this.bookInfo);
        intent.putExtra(decodeString((byte) encodedBytes[82], (short) (stringKeySeed | 0xb2), (byte) encodedBytes[316]), this.annotationStore);
        String recordKey = decodeString((byte) encodedBytes[27], (short) 328, (byte) encodedBytes[14]);
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        CacheManager cacheManager = CacheManager.instance;
        // The cache key is the plain concatenation of the two fields, e.g. "ab" + "cd" gives
        // "abcd", so different pairs can share a key.
        String cacheKey = this.bookInfo.statusText + this.bookInfo.thumbnailUrl;
        intent.putExtra(recordKey, (BookRecord) cacheManager.entries.get(cacheKey));
        // The flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it is not
        // running.
        bindService(intent, this.serviceConnection, 1);
    }

    private void setupPager() {
        this.pager = (ReaderPager) findViewById(R.id.reading_pager);
        this.pager.setReaderActivity(this);
        this.pager.setFreeReading(this.freeReading);
        this.pager.setup(this.bookInfo, this.annotationStore);
        this.pageAdapter = new PageLayout(this, this.bookInfo, this.annotationStore, this.freeReading);
        // Configuration orientation 1 is portrait. Landscape shows two pages side by side only
        // while a download is pending, otherwise one.
        if (getResources().getConfiguration().orientation == 1) {
            this.pageAdapter.orientation = Orientation.PORTRAIT;
            int i = sequenceB + 107;
            sequenceA = i % 128;
            // The adapter is attached only after its orientation is set, in both branches, so the
            // first layout already uses the right mode.
            this.pager.setAdapter(this.pageAdapter);
            return;
        }
        PageLayout pageLayout = this.pageAdapter;
        Orientation orientation;
        if (this.downloadPending) {
            orientation = Orientation.LANDSCAPE_DOUBLE;
            int i = sequenceB + 77;
            sequenceA = i % 128;
        } else {
            orientation = Orientation.LANDSCAPE_SINGLE;
            int i = sequenceA + 3;
            sequenceB = i % 128;
        }
        pageLayout.orientation = orientation;
        this.pager.setAdapter(this.pageAdapter);
    }

    private void setupChapterList() {
        this.rootLayout2 = (RelativeLayout) findViewById(R.id.reading_appbar2);
        this.annotationView.setAdapter(new ThumbnailGallery.ThumbAdapter(this, new CoverLoader(this.bookInfo, this.annotations.detail), this.bookInfo, this.freeReading));
        this.annotationView.setOnItemClickListener(new ChapterClickListener(this));
        DownloadManager.getInstance().addListener(this.annotationView);
    }

    private void setupFooter() {
        this.adBanner = (ProgressLegendView) findViewById(2131296937);
        ProgressLegendView footer = this.adBanner;
        footer.firstButton = (Button) footer.findViewById(2131296905);
        footer.secondButton = (Button) footer.findViewById(2131296908);
        footer.thirdButton = (Button) footer.findViewById(2131296907);
        footer.progressBar = (ProgressBar) footer.findViewById(2131296909);
        footer.legendView = (TextView) footer.findViewById(2131296906);
        // 4 is View.INVISIBLE, so the third button keeps its space in the footer while hidden. It
        // still gets a listener below.
        footer.thirdButton.setVisibility(4);
        this.adBanner.setUsingBookId(this.bookInfo.serverKey);
        // Progress is only touched when a last query exists. A query with no score shows as 100.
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
        // Margins are scaled after every child view is looked up, so the scaling applies to the
        // populated footer.
        ThemeUtil.scaleMargins(this.adBanner, getUiScale());
        Button firstButton = this.adBanner.firstButton;
        Button secondButton = this.adBanner.secondButton;
        firstButton.setOnClickListener(new PreviousPageListener(this));
        secondButton.setOnClickListener(new ActionClickListener(this));
        DownloadManager.getInstance().addListener(this.adBanner);
        this.adBanner.thirdButton.setOnClickListener(new CropLockClickListener(this));
    }

    /**
     * When the local path equals the decoded marker, the direction is mirrored: "forward" moves to
     * lower indices.
     */
    public final void turnPageForward() {
        if (!this.bookInfo.getLocalPath().equals(decodeString((byte) encodedBytes[12], (short) 308, (byte) 48))) {
            if (this.pager.getOrientation() != Orientation.PORTRAIT) {
                int i = sequenceA + 17;
                sequenceB = i % 128;
                // In double-page landscape the move is two pages from the nearest spread start.
                // Portrait and single landscape move one page.
                if (this.pager.getOrientation() != Orientation.LANDSCAPE_SINGLE) {
                    PageLayout layout = (PageLayout) this.pager.layout;
                    int target;
                    // Falls back to the other direction when no adjacent page is found
                    if (PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage) != -1) {
                        target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage);
                        int j = sequenceA + 89;
                        sequenceB = j % 128;
                    } else {
                        target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, !ascending, layout.doublePage);
                        int j = sequenceB + 85;
                        sequenceA = j % 128;
                    }
                    // For example, an adjacent page at 6 lands on 8. If both lookups return -1,
                    // the target becomes 1.
                    this.pager.setCurrentPage(target + 2);
                    return;
                }
            }
            this.pager.setCurrentPage(this.pager.getPageIndex() + 1);
            return;
        }
        if (this.pager.getOrientation() != Orientation.PORTRAIT) {
            if (this.pager.getOrientation() != Orientation.LANDSCAPE_SINGLE) {
                PageLayout layout = (PageLayout) this.pager.layout;
                int target;
                if (PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage) != -1) {
                    target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage);
                } else {
                    target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, !ascending, layout.doublePage);
                }
                this.pager.setCurrentPage(target - 2);
                return;
            }
            int i = sequenceB + 81;
            sequenceA = i % 128;
        }
        this.pager.setCurrentPage(this.pager.getPageIndex() - 1);
    }

    /**
     * Mirror image of turnPageForward: each offset has the opposite sign, and the same marker path
     * swaps the direction.
     */
    public final void turnPageBackward() {
        if (!this.bookInfo.getLocalPath().equals(decodeString((byte) encodedBytes[12], (short) 308, (byte) 48))) {
            if (this.pager.getOrientation() != Orientation.PORTRAIT) {
                int i = sequenceB + 37;
                sequenceA = i % 128;
                if (this.pager.getOrientation() != Orientation.LANDSCAPE_SINGLE) {
                    PageLayout layout = (PageLayout) this.pager.layout;
                    int target;
                    if (PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage) != -1) {
                        target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage);
                    } else {
                        target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, !ascending, layout.doublePage);
                    }
                    this.pager.setCurrentPage(target - 2);
                    return;
                }
                // This parity check only gates another counter update. It does not change the page
                // chosen.
                if (i % 2 == 0) {
                    int j = sequenceA + 123;
                    sequenceB = j % 128;
                }
            }
            ReaderPager readerPager = this.pager;
            readerPager.setCurrentPage(readerPager.getPageIndex() - 1);
            return;
        }
        if (this.pager.getOrientation() != Orientation.PORTRAIT) {
            int i = sequenceA + 25;
            sequenceB = i % 128;
            if (this.pager.getOrientation() != Orientation.LANDSCAPE_SINGLE) {
                PageLayout layout = (PageLayout) this.pager.layout;
                int target;
                if (PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage) != -1) {
                    target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, ascending, layout.doublePage);
                    int j = sequenceA + 107;
                    sequenceB = j % 128;
                } else {
                    target = PageLayout.findAdjacentPage(layout.pageMap, this.pager.position, !ascending, layout.doublePage);
                }
                this.pager.setCurrentPage(target + 2);
                return;
            }
            if (i % 2 != 0) {
                int j = sequenceB + 125;
                sequenceA = j % 128;
            }
        }
        ReaderPager readerPager2 = this.pager;
        readerPager2.setCurrentPage(readerPager2.getPageIndex() + 1);
    }
}
