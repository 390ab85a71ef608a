package app.reader;

import static app.reader.ShelfSteps.signInOverTheService;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import activity.LibraryActivity;

import android.os.AsyncTask;

import java.util.Date;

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
        startTheLibraryService();
        signInOverTheService(null);
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, due);
        book = new LibraryBook();
        book.userId = LibraryServer.USER;
        book.vendorId = "ncl";
        book.serverKey = LibraryServer.PDF_BOOK;
        book.dueDate = due;
        new RecordStore().insertBook(book);
        activity = Robolectric.buildActivity(LibraryActivity.class).get();
    }

    @Test
    public void refusedRenewalKeepsTheDueDate() throws Exception {
        LibraryServer.loan(LibraryServer.PDF_BOOK).renewals = 1;
        LicenseCheckTask task = new LicenseCheckTask(book, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(due, new RecordStore().getBook(book.title).dueDate);
    }
}
