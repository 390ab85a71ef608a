package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class ShelfRefreshTest {
    private final Date due = new Date(System.currentTimeMillis() + 5 * 86400000L);

    @Before
    public void setUp() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        CacheManager.instance = null;
        DownloadManager.instance = null;
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, due);
        LibraryServer.lend("ncl", LibraryServer.EPUB_BOOK, due);
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signingInAndRefreshingListsTheLentBooksOnTheShelf() throws Exception {
        AppConfig.baseUrl = LibraryServer.url() + "/";
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitUntil(() -> new BookDao().getPage("ncl") != null);

        BookshelfState login = new BookshelfState(activity, new BookDao().getPage("ncl"));
        login.show();
        ((EditText) login.findViewById(R.id.login_user_field)).setText(LibraryServer.USER);
        ((EditText) login.findViewById(R.id.login_password_field)).setText(LibraryServer.PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_agree_check)).setChecked(true);
        login.findViewById(R.id.login_submit_button).performClick();
        waitUntil(() -> CacheManager.instance.entries.containsKey("ncl" + LibraryServer.USER)
                && LibraryActivity.getProgressView(activity).getAnimation() == null);
        activity.findViewById(R.id.library_reload_btn).performClick();
        waitUntil(() -> LibraryActivity.getProgressView(activity).getAnimation() == null);
        CabinetGridView grid = (CabinetGridView) activity.findViewById(R.id.library_shelf_grid);

        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LibraryBook book = ((CabinetBookView) grid.getAdapter().getView(i, null, grid)).book;
            titles.add(book.coverUrl);
            assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(due), new java.text.SimpleDateFormat("yyyyMMdd").format(book.getDueDate()));
        }
        assertEquals(2, titles.size());
        assertEquals(true, titles.contains("圖書館利用指引") && titles.contains("春日散文集"));
    }

    private static void refreshSignedIn(String token) throws Exception {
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
        account.libraryId = "ncl";
        account.hash = token != null ? token : (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
        account.visible = true;
        account.detail = library;
        CacheManager.instance = new CacheManager();
        CacheManager.instance.entries.put("ncl" + LibraryServer.USER, account);
        SyncTask2 task = new SyncTask2(Robolectric.buildActivity(LibraryActivity.class).get());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void serverClockFarFromTheDeviceAbortsTheRefresh() throws Exception {
        LibraryServer.clockOffsetMillis = 10 * 60 * 1000L;
        refreshSignedIn(null);
        assertFalse(AppConfig.timeValid);
        assertNull(new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK));
    }

    @Test
    public void forgedTokenLeavesTheShelfEmpty() throws Exception {
        refreshSignedIn("forged");
        assertNull(new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK));
    }
}
