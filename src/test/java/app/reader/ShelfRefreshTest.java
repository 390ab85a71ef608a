package app.reader;

import static app.reader.ShelfSteps.signInAndRefresh;
import static app.reader.ShelfSteps.signInOverTheService;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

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
        startTheLibraryService();
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, due);
        LibraryServer.lend("ncl", LibraryServer.EPUB_BOOK, due);
    }

    @Test
    public void signingInAndRefreshingListsTheLentBooksOnTheShelf() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        signInAndRefresh(activity);
        CabinetGridView grid = (CabinetGridView) activity.findViewById(R.id.library_shelf_grid);

        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LibraryBook book = ((CabinetBookView) grid.getAdapter().getView(i, null, grid)).book;
            titles.add(book.coverUrl);
            assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(due), new java.text.SimpleDateFormat("yyyyMMdd").format(book.getDueDate()));
        }
        assertEquals(2, titles.size());
        assertEquals(true, titles.contains("圖書館利用指引") && titles.contains("春日散文集"));
        String news = ((TextView) activity.findViewById(R.id.library_marquee)).getText().toString();
        assertEquals(true, news.equals("電子書新書上架") || news.equals("春節期間借閱期限延長"));
    }

    private static void refreshSignedIn(String token) throws Exception {
        signInOverTheService(token);
        ShelfRefreshTask task = new ShelfRefreshTask(Robolectric.buildActivity(LibraryActivity.class).get());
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
