package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    @Test
    public void lentEpubIsDownloadedWholeFromTheLibrary() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        EpubBook library = new EpubBook();
        library.path = "ncl";
        library.rootDir = LibraryServer.libraryUrl("ncl");
        ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
        libraries.add(library);
        new BookDao().savePages(libraries);
        BookRecord account = new BookRecord();
        account.downloadUrl = LibraryServer.USER;
        account.version = "ncl";
        account.detail = library;
        CacheManager.instance = new CacheManager();
        CacheManager.instance.entries.put("ncl" + LibraryServer.USER, account);
        LibraryBook book = new LibraryBook();
        book.thumbnailUrl = LibraryServer.USER;
        book.statusText = "ncl";
        book.serverKey = LibraryServer.EPUB_BOOK;
        book.lastKey = "application/epub+zip";
        book.downloadState = LibraryBook.DownloadState.DOWNLOADING;
        RecordStore store = new RecordStore();
        store.insertBook(book);
        new BookMediaTypeDao().insertMediaType(new ProgressRecord(book.title, book.getLastKey(), 0, 0));

        DownloadManager.instance = null;
        new DownloadPlanner().planTasks(book, book.getLastKey(), true, true);
        DownloadManager.getInstance().startWorkers();
        for (int i = 0; i < 100 && !DownloadManager.getInstance().allFinished(); i++) {
            Thread.sleep(100);
        }

        File bookDir = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.EPUB_BOOK);
        assertTrue(new File(bookDir, "mimetype").exists());
        assertEquals(LibraryBook.DownloadState.COMPLETED, store.getBook(book.title).downloadState);
    }

    private static void finish(AsyncTask task) throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lentPageBookIsDownloadedPageByPageAndOpensWithItsHotspot() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        AppConfig.baseUrl = LibraryServer.url() + "/";
        CacheManager.instance = null;
        DownloadManager.instance = null;
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, new Date(System.currentTimeMillis() + 86400000L));
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int i = 0; i < 100 && new BookDao().getPage("ncl") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        finish(new LoginTask2(activity, LibraryServer.USER, "", LibraryServer.PASSWORD, null, new BookDao().getPage("ncl")));
        finish(new SyncTask2(activity));
        LibraryBook book = new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK);

        finish(new BookDeleteTask(book, activity, false, false));
        for (int i = 0; i < 100 && !DownloadManager.getInstance().allFinished(); i++) {
            Thread.sleep(100);
        }

        assertEquals(LibraryBook.DownloadState.COMPLETED, new RecordStore().getBook(book.title).prevDownloadState);
        PageMarks[] pages = new PageMarks[1];
        assertTrue(EpubParser2.loadBook(book, book.getLastQuery(), pages));
        File bookDir = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.PDF_BOOK + "/HYWEB/");
        assertEquals(4, book.relatedIds.size());
        for (Object page : book.relatedIds) {
            assertTrue(new File(bookDir, (String) page).length() > 0);
            assertTrue(new File(bookDir, "thumbs/" + ((String) page).replaceFirst("\\..*", ".jpg")).length() > 0);
        }
        MediaItem hotspot = (MediaItem) ((java.util.List) pages[0].items.get(0)).get(0);
        assertEquals("image", hotspot.mediaTypeName);
    }
}
