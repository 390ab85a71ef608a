package app.reader;

import static org.junit.Assert.assertEquals;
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
public class LoanChangeTest {
    private final Date due = new Date(System.currentTimeMillis() + 86400000L);
    private LibraryBook book;
    private LibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        InputStream reply = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/login",
                "<body><userId>" + LibraryServer.USER + "</userId><password>" + LibraryServer.PASSWORD + "</password></body>");
        EpubBook library = new EpubBook();
        library.path = "ncl";
        library.rootDir = LibraryServer.libraryUrl("ncl");
        library.category = "library";
        BookRecord account = new BookRecord();
        account.idList = LibraryServer.USER;
        account.downloadUrl = LibraryServer.USER;
        account.version = "ncl";
        account.hash = (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
        account.detail = library;
        CacheManager.instance = new CacheManager();
        CacheManager.instance.entries.put("ncl" + LibraryServer.USER, account);
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, due);
        book = new LibraryBook();
        book.thumbnailUrl = LibraryServer.USER;
        book.statusText = "ncl";
        book.serverKey = LibraryServer.PDF_BOOK;
        book.dueDate = due;
        new RecordStore().insertBook(book);
        DownloadManager.instance = null;
        activity = Robolectric.buildActivity(LibraryActivity.class).get();
    }

    private static void finish(AsyncTask task) throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 400 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refusedRenewalKeepsTheDueDate() throws Exception {
        LibraryServer.loan(LibraryServer.PDF_BOOK).renewals = 1;
        finish(new LicenseCheckTask(book, activity));
        assertEquals(due, new RecordStore().getBook(book.title).dueDate);
    }
}
