package app.reader;

import static app.reader.ShelfSteps.openThePageReader;
import static app.reader.ShelfSteps.readFromTheBookMenu;
import static app.reader.ShelfSteps.signInAndRefresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.tapAndDownload;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import libraryservice.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    private BookActivity reader;
    private String bookDir;

    @Before
    public void borrowDownloadAndOpenThePageBook() throws Exception {
        startTheLibraryService();
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, new Date(System.currentTimeMillis() + 5 * 86400000L));
        LibraryActivity shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        signInAndRefresh(shelf);
        tapAndDownload(shelf, LibraryServer.PDF_BOOK);
        reader = openThePageReader(shelf, readFromTheBookMenu(shelf, LibraryServer.PDF_BOOK)).get();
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
    public void theTextButtonOpensThePagesTextInTheViewer() throws Exception {
        View text = reader.findViewById(R.id.textContentButton);
        assertEquals(View.VISIBLE, text.getVisibility());
        text.performClick();

        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextPlayerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(bookDir + "media/hours.txt", viewer.getStringExtra("media"));
        TextPlayerActivity player = Robolectric.buildActivity(TextPlayerActivity.class, viewer).setup().get();
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webview_id)).getLastLoadDataWithBaseURL().data.contains("週一及國定假日休館"));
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
    public void aClosedMediaListNoLongerHearsTheDownloads() throws Exception {
        reader.findViewById(R.id.reader_all_media_button).performClick();
        ActivityController<TocBrowserActivity> list = Robolectric.buildActivity(TocBrowserActivity.class, shadowOf(reader).peekNextStartedActivity()).setup();
        assertTrue(DownloadManager.getInstance().listeners.contains(list.get()));
        list.pause().stop().destroy();
        assertTrue(!DownloadManager.getInstance().listeners.contains(list.get()));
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bell), new ShadowMediaPlayer.MediaInfo(60000, 0));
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
