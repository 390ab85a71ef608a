package app.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfRefreshTest {

    @Before
    public void setUp() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        InputStream reply = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/login",
                "<body><userId>" + LibraryServer.USER + "</userId><password>" + LibraryServer.PASSWORD + "</password></body>");
        EpubBook library = new EpubBook();
        library.path = "ncl";
        library.rootDir = LibraryServer.libraryUrl("ncl");
        library.category = "";
        BookRecord account = new BookRecord();
        account.idList = LibraryServer.USER;
        account.downloadUrl = LibraryServer.USER;
        account.version = "ncl";
        account.libraryId = "ncl";
        account.hash = (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
        account.visible = true;
        account.detail = library;
        CacheManager.instance = new CacheManager();
        CacheManager.instance.entries.put("ncl" + LibraryServer.USER, account);
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, new Date(System.currentTimeMillis() + 86400000L));
        DownloadManager.instance = null;
    }

    private static void refresh() throws Exception {
        SyncTask2 task = new SyncTask2(Robolectric.buildActivity(LibraryActivity.class).get());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 400 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refreshStoresTheLentBookOnTheShelf() throws Exception {
        refresh();
        assertNotNull(new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK));
    }

    @Test
    public void serverClockFarFromTheDeviceAbortsTheRefresh() throws Exception {
        LibraryServer.clockOffsetMillis = 10 * 60 * 1000L;
        refresh();
        assertFalse(AppConfig.timeValid);
        assertNull(new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK));
    }

    @Test
    public void forgedTokenLeavesTheShelfEmpty() throws Exception {
        CacheManager.instance.entries.get("ncl" + LibraryServer.USER).token = "forged";
        refresh();
        assertNull(new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK));
    }
}
