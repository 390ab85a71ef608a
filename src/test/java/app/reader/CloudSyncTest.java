package app.reader;

import static app.reader.ShelfSteps.leaveTheVideoAt;
import static app.reader.ShelfSteps.playTheVideoBook;
import static app.reader.ShelfSteps.signInAndRefresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.tapAndDownload;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.Date;
import java.util.concurrent.Callable;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @Before
    public void setUp() throws Exception {
        startTheLibraryService();
        AppConfig.syncUrl = LibraryServer.url() + "/sync/";
    }

    private static LibraryActivity shelfWithTheVideoBookDownloaded() throws Exception {
        LibraryServer.lend("ncl", LibraryServer.VIDEO_BOOK, new Date(System.currentTimeMillis() + 5 * 86400000L));
        LibraryActivity shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        signInAndRefresh(shelf);
        tapAndDownload(shelf, LibraryServer.VIDEO_BOOK);
        return shelf;
    }

    /** Waits for the player's offer of a position kept elsewhere, takes it and answers where the video then stands. */
    private static int positionAfterTakingTheOfferedOne(VideoReaderActivity player) throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return player.videoView.getCurrentPosition();
    }

    @Test
    public void bookmarkSyncsBothWays() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.setContent("application/json");
        fetcher.post(AppConfig.syncUrl + "SBookmark", "{\"index\":30,\"userid\":\"" + LibraryServer.USER + "\",\"vendor\":\"ncl\",\"bookid\":\""
                + LibraryServer.PDF_BOOK + "\",\"createtime\":" + (now - 60) + ",\"updatetime\":" + (now - 60) + ",\"status\":\"0\",\"synctime\":" + (now - 60) + "}").close();
        MarkedPageDao marks = new MarkedPageDao();
        marks.insertMark(new PageRecord("7", 12));

        new BookmarkSyncTask(LibraryServer.USER, "ncl", "7", LibraryServer.PDF_BOOK, "SBookmark").sync();

        assertNotNull(marks.getMark("7", 30));
        assertNotNull(marks.getMark("7", 12).getSyncObjectId());
        String remote = FileUtils.readToString(new HttpFetcher().get(AppConfig.syncUrl + "SBookmark"));
        assertTrue(remote.contains("\"index\":12"));
    }

    @Test
    public void videoLeftAtAPositionStartsThereOnAFreshDevice() throws Exception {
        LibraryActivity shelf = shelfWithTheVideoBookDownloaded();
        leaveTheVideoAt(playTheVideoBook(shelf), 83500);
        Callable<Boolean> held = () -> FileUtils.readToString(new HttpFetcher().get(AppConfig.syncUrl + "SWatchProgress")).contains("\"seconds\":83.5");
        waitUntil(held);
        assertTrue(held.call());

        DatabaseHolder.getDatabase().delete("MediaProgress", null, null);
        DatabaseHolder.getDatabase().delete("CloudSyncTime", null, null);
        assertEquals(83500, positionAfterTakingTheOfferedOne(playTheVideoBook(shelf)));
    }

    @Test
    public void aLaterPositionFromAnotherDeviceIsOfferedOverTheOneKeptHere() throws Exception {
        LibraryActivity shelf = shelfWithTheVideoBookDownloaded();
        VideoReaderActivity first = playTheVideoBook(shelf);
        leaveTheVideoAt(first, 83500);
        String key = first.book.title;
        waitUntil(() -> new MediaProgressDao().getProgress(key) != null && new MediaProgressDao().getProgress(key).getSyncObjectId() != null);

        // The other device syncs in a later second than this one did.
        Thread.sleep(1000);
        long now = System.currentTimeMillis() / 1000L;
        String objectId = new MediaProgressDao().getProgress(key).getSyncObjectId();
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.setContent("application/json");
        fetcher.setHost("PUT");
        fetcher.post(AppConfig.syncUrl + "SWatchProgress/" + objectId, "{\"seconds\":120,\"device\":\"phone\",\"updatetime\":" + (now + 60) + ",\"synctime\":" + now + "}").close();
        DatabaseHolder.getDatabase().delete("CloudSyncTime", null, null);
        assertEquals(120000, positionAfterTakingTheOfferedOne(playTheVideoBook(shelf)));
    }

    @Test
    public void pageBookLastPagePushedUnderOneShelfKeyIsPulledUnderAnother() throws Exception {
        LastPageDao pages = new LastPageDao();
        pages.insertLastPage(new ChapterRecord("7", 5, "tablet"));
        new BookLastPageSyncTask(LibraryServer.USER, "ncl", "7", LibraryServer.PDF_BOOK, "SLastPage").sync();

        new BookLastPageSyncTask(LibraryServer.USER, "ncl", "8", LibraryServer.PDF_BOOK, "SLastPage").sync();

        assertEquals(5, pages.getLastPage("8", "tablet").index);
    }
}
