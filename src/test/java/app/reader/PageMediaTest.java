package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import libraryservice.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tw.edu.ncl.reader.R;

/**
 * The page reader's search, media and sharing on the stand-in's page book, borrowed, signed in,
 * downloaded from the shelf and opened from its book menu as a reader does.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest {
    private LibraryActivity shelf;
    private BookActivity reader;
    private String bookDir;

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private CabinetBookView tile() {
        CabinetGridView grid = (CabinetGridView) shelf.findViewById(R.id.library_shelf_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((CabinetBookView) grid.getChildAt(i)).book.serverKey.equals(LibraryServer.PDF_BOOK)) {
                return (CabinetBookView) grid.getChildAt(i);
            }
        }
        return null;
    }

    private AlertDialog tapTheBook() throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        CabinetGridView grid = (CabinetGridView) shelf.findViewById(R.id.library_shelf_grid);
        grid.performItemClick(tile(), grid.indexOfChild(tile()), 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Before
    public void borrowDownloadAndOpenThePageBook() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        AppConfig.baseUrl = LibraryServer.url() + "/";
        CacheManager.instance = null;
        DownloadManager.instance = null;
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, new Date(System.currentTimeMillis() + 5 * 86400000L));
        shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitUntil(() -> new BookDao().getPage("ncl") != null);
        BookshelfState login = new BookshelfState(shelf, new BookDao().getPage("ncl"));
        login.show();
        ((EditText) login.findViewById(R.id.login_user_field)).setText(LibraryServer.USER);
        ((EditText) login.findViewById(R.id.login_password_field)).setText(LibraryServer.PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_agree_check)).setChecked(true);
        login.findViewById(R.id.login_submit_button).performClick();
        waitUntil(() -> tile() != null);

        tapTheBook().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> tile().book.prevDownloadState == LibraryBook.DownloadState.COMPLETED);
        shadowOf(tapTheBook()).clickOnItem(0);
        waitUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent open = shadowOf(shelf).getNextStartedActivity();

        Intent bind = new Intent(shelf, ReaderService.class);
        bind.putExtra("BOOK", open.getSerializableExtra("book"));
        bind.putExtra("LIBRARY", open.getSerializableExtra("LIBRARY"));
        bind.putExtra("USER_LIBRARY", open.getSerializableExtra("USER_LIBRARY"));
        shadowOf(shelf.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(shelf, ReaderService.class),
                Robolectric.buildService(ReaderService.class, bind).create().get().onBind(bind));
        reader = Robolectric.buildActivity(BookActivity.class, open).setup().get();
        waitUntil(() -> reader.pager.getCurrentPage() != null && reader.pager.getCurrentPage().getDrawable() != null);
        bookDir = StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.PDF_BOOK + "/HYWEB/";
    }

    /** The stand-in's Facebook session events are process-wide; the share dialog's poster goes with this test. */
    @After
    public void forgetTheShareDialogsSignInListeners() {
        FacebookManager.clearSession();
    }

    @Test
    public void aWordSearchedInTheReadersSearchBoxOpensThePageItIsOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        reader.findViewById(R.id.textSearchButton).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView hits = (ListView) search.findViewById(R.id.search_index_result_list);

        ((SearchView) search.findViewById(R.id.search_index_view)).setQuery("恐龍", true);
        assertEquals(0, hits.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.search_index_view)).setQuery("十四天", true);
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals(3, ((SearchResultItem) hits.getAdapter().getItem(0)).pageNumber);
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, reader.pager.getPageIndex());
        assertTrue(!search.isShowing());
    }

    @Test
    public void tappingTheHotspotOnThePageOpensItsImage() throws Exception {
        ReaderImageView page = reader.pager.getCurrentPage();
        RectF shown = RectTransforms.fitCentered(new RectF(0, 0, page.getDrawable().getIntrinsicWidth(), page.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, page.getWidth(), page.getHeight()));
        // a point inside the page's image area, which the page's media file places at 40,60-380,300 of 420 wide
        float x = shown.left + shown.width() * 200 / 420;
        float y = shown.top + shown.width() * 180 / 420;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));

        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(bookDir + "media/map.png", viewer.getStringExtra("media"));
        ImageViewerActivity image = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals(320, image.imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void sharingAPageIsRefusedByTheBooksShareQuota() throws Exception {
        reader.findViewById(R.id.free_reading_hidden_view_2).performClick();
        Dialog push = ShadowDialog.getLatestDialog();
        ListView services = (ListView) push.findViewById(R.id.push_list_view);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);

        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(R.string.share_limit_exceeded_message) + 0 + reader.getString(R.string.share_limit_unit),
                shadowOf(refused).getMessage().toString());
        assertTrue(!push.isShowing());
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertEquals(0, DatabaseHolder.getDatabase().query("PushedPage", null, null, null, null, null, null).getCount());
    }

    private TocBrowserActivity openTheMediaList(int button) {
        reader.findViewById(button).performClick();
        return Robolectric.buildActivity(TocBrowserActivity.class, shadowOf(reader).peekNextStartedActivity()).setup().get();
    }

    private static View entry(TocBrowserActivity list, String href) {
        for (View row : list.content_layout.getTouchables()) {
            if (row.getTag() instanceof MediaResource && ((MediaResource) row.getTag()).href.equals(href)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theSlideshowFromTheMediaListShowsItsSlides() throws Exception {
        TocBrowserActivity list = openTheMediaList(R.id.reader_all_media_button);
        entry(list, bookDir + "media/rooms.hsd").performClick();

        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), show.getComponent().getClassName());
        SlideshowActivity slides = Robolectric.buildActivity(SlideshowActivity.class, show).setup().get();
        assertEquals(2, slides.gallery.getAdapter().getCount());
        assertEquals(300, slides.slideView.getDrawable().getIntrinsicWidth());
        assertTrue(!slides.isFinishing());
    }

    @Test
    public void anAudioFromTheMediaListPlaysInTheReadersMusicBar() throws Exception {
        String bell = bookDir + "media/bell.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TocBrowserActivity media = openTheMediaList(R.id.reader_audio_button);
        entry(media, bell).performClick();
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(media).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reader.pager.getPageIndex());
        assertEquals(View.VISIBLE, reader.audioInfo.getVisibility());
        assertEquals(bell, reader.audioInfo.musicHref);
        assertTrue(reader.audioInfo.mediaPlayer.isPlaying());
    }
}
