package o;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 书籍阅读界面
 * 
 * */
public class BookActivity extends ChapterHolder implements TaskListener {

    static int flowIndex = 0;

    static int flowStep = 1;

    public static boolean ascending = false;

    private String bookKey;

    public ReaderPager pager;

    public ProgressLegendView adBanner;

    public MusicPlayerBar audioInfo;

    public ThumbnailGallery annotationView;

    /**
     * openedAt starts the close-book log entry, and createdAt starts the reading-time span.
     */
    private Date openedAt, createdAt;

    protected String bookName;

    BookRecord annotations;

    /**
     * 上次记忆页数
     */
    ChapterRecord syncRecord;

    private boolean freeReading;

    LibraryBook bookInfo;

    boolean downloadPending;

    /**
     * 非横屏双页时显示按钮
     */
    public final void showAdBanner() {
        // In landscape double-page mode the button is left as is. This method only ever shows it.
        if (pager.getOrientation() == ReaderConfig.Orientation.LANDSCAPE_DOUBLE) {
            return;
        }
        this.adBanner.thirdButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化key业务逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
            decodeString((byte) -encodedBytes[11], (short) 372, (byte) encodedBytes[14]);
            decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
            decodeString((byte) encodedBytes[192], (short) 190, (byte) -encodedBytes[59]);
            // Back always ends the session first. Only in free reading can the dialog consume the
            // key; otherwise it falls through to the default handler.
            FlurryAgent.logEvent(FlurryEvents.KEY_BACK);
            SharedPreferences preferences = getSharedPreferences(decodeString((byte) encodedBytes[124],
                    (short) encodedBytes[51], (byte) encodedBytes[162]), 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(decodeString((byte) encodedBytes[120], (short) 311, (byte) encodedBytes[14]), false);
            edit.commit();
            closeBook();
            if (!freeReading) {
                return super.onKeyDown(keyCode, event);
            }
            if (getString(2131165928).equals(decodeString((byte) encodedBytes[92],
                    (short) -encodedBytes[122], (byte) encodedBytes[14]))) {
                new AlertDialog.Builder(this).setMessage(2131165555)
                        .setOnCancelListener(new ExitCancelListener(this))
                        .setPositiveButton(2131165254, new ExitConfirmListener(this))
                        .show();
                // Returning true keeps the activity open until the dialog's listeners decide.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs at most once per open book, because it clears audioInfo below and later calls return at
     * this check.
     */
    final void closeBook() {
        if (audioInfo == null) {
            return;
        }

        if (getString(2131165919).equals(decodeString((byte) -encodedBytes[322], (short) 481,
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
        // Listeners are detached before downloads are interrupted, so this screen and its views
        // get no further callbacks.
        DownloadManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(pager);
        DownloadManager.getInstance().removeListener(annotationView);
        DownloadManager.getInstance().removeListener(adBanner);
        DownloadManager.getInstance().currentVendorId = null;
        DownloadManager.getInstance().currentUserId = null;
        if (freeReading) {
            DownloadManager.getInstance().running = false;
            BitmapCache.getInstance().capacity = 3;
            DownloadManager.getInstance().interruptAll();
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
            // The paused state is saved before the workers restart, so they see this book as
            // paused.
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
        } else {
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
        if (pager.getOrientation() != ReaderConfig.Orientation.LANDSCAPE_DOUBLE) {
            int actualPage = pager.getCurrentPage().position;
            bookInfo.retryCount = actualPage;
        } else {
            // In double-page mode the saved page is the neighbour in the reading direction. If
            // that returns -1, as at a book edge, the opposite direction is used.
            int actualPage = PageLayout.findAdjacentPage(
                    ((PageLayout) pager.view).book, pager.index, ascending,
                    ((PageLayout) pager.view).doublePage);
            if (actualPage != -1) {
                int actualPage2 = PageLayout.findAdjacentPage(
                        ((PageLayout) pager.view).book, pager.index, ascending,
                        ((PageLayout) pager.view).doublePage);
                bookInfo.retryCount = actualPage2;
            } else {
                int actualPage2 = PageLayout.findAdjacentPage(
                        ((PageLayout) pager.view).book, pager.index,
                        !ascending, ((PageLayout) pager.view).doublePage);
                bookInfo.retryCount = actualPage2;
            }
        }

        decodeString((byte) encodedBytes[53], (short) encodedBytes[12], (byte) encodedBytes[182]);
        decodeString((byte) encodedBytes[124], (short) 550, (byte) encodedBytes[58]);

        // 保存上次阅读记录
        Date date = new Date();
        // This must follow the page calculation above, since it copies retryCount.
        syncRecord.index = bookInfo.retryCount;
        syncRecord.setSyncUpdateTime(date.getTime());
        LastPageDao dao = new LastPageDao();
        ChapterRecord readPage = dao.getLastPage(bookInfo.title, bookKey);
        // Inserts the first time this title and key are closed, and updates the row after that.
        if (readPage == null) {
            dao.insertLastPage(syncRecord);
        } else {
            dao.updatePageNum(syncRecord);
        }

        startLoader(false);

        Calendar beginCalendar = Calendar.getInstance();
        // 起始时间
        beginCalendar.setTime(createdAt);
        long begin = beginCalendar.getTimeInMillis();
        // 结束时间
        beginCalendar.setTime(new Date());
        long end = beginCalendar.getTimeInMillis();
        // Reading time accumulates across sessions. If createdAt is 10:00:00, now is 10:05:00 and
        // subtitle holds "120000", then 300000 + 120000 is stored as "420000". A null or empty
        // subtitle counts as 0. Non-numeric text throws NumberFormatException.
        long before = 0;

        if (this.bookInfo.subtitle != null && this.bookInfo.subtitle.length() > 0) {
            before = Long.parseLong(this.bookInfo.subtitle);
        }

        LibraryStore recordStore = new RecordStore();
        recordStore.updateProgress(bookInfo, end - begin + before + "", bookInfo.pageCount + 1,
        // 保存实际阅读页码
                bookInfo.retryCount);
        recordStore.updateBookField(bookInfo,
                decodeString((byte) encodedBytes[120], (short) 358, (byte) encodedBytes[14]),
                bookInfo.locked
                        ? decodeString((byte) encodedBytes[257], (short) 260, (byte) encodedBytes[507])
                        : decodeString((byte) encodedBytes[0], (short) 260, (byte) encodedBytes[507]));
        // 停止加载
        pager.stopLoader();
    }
}
