package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @Before
    public void setUp() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.syncUrl = LibraryServer.url() + "/sync/";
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
    public void watchProgressFromAnotherDeviceReplacesTheLocalPosition() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.setContent("application/json");
        fetcher.post(AppConfig.syncUrl + "SWatchProgress", "{\"seconds\":95.5,\"device\":\"tablet\",\"userid\":\"" + LibraryServer.USER
                + "\",\"vendor\":\"ncl\",\"assetid\":\"" + LibraryServer.PDF_BOOK + "\",\"createtime\":" + now + ",\"updatetime\":" + now
                + ",\"status\":\"0\",\"synctime\":" + now + "}").close();

        new LibraryLoader(org.robolectric.RuntimeEnvironment.getApplication()).syncWatchProgress(LibraryServer.USER, "ncl", "7", LibraryServer.PDF_BOOK);

        NoteItem progress = new MediaProgressDao().getProgress("7");
        assertEquals(95.5, progress.score, 0.001);
        assertEquals("tablet", progress.content);
    }

    @Test
    public void pageBookLastPagePushedUnderOneShelfKeyIsPulledUnderAnother() throws Exception {
        LastPageDao pages = new LastPageDao();
        pages.insertLastPage(new ChapterRecord("7", 5, "tablet"));
        new LastPageSyncTask2(LibraryServer.USER, "ncl", "7", LibraryServer.PDF_BOOK, "SLastPage").sync();

        new LastPageSyncTask2(LibraryServer.USER, "ncl", "8", LibraryServer.PDF_BOOK, "SLastPage").sync();

        assertEquals(5, pages.getLastPage("8", "tablet").index);
    }
}
