package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
