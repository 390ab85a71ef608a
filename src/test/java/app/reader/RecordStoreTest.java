package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	private static BookRecord account(String user, String vendor) {
		BookRecord account = new BookRecord();
		account.downloadUrl = user;
		account.version = vendor;
		return account;
	}

	private static LibraryBook book(String user, String vendor, String bookId, String name, long readAt) {
		LibraryBook book = new LibraryBook();
		book.userId = user;
		book.vendorId = vendor;
		book.serverKey = bookId;
		book.coverUrl = name;
		book.timestamp = readAt;
		return book;
	}

	@Test
	public void firstStartSeedsTheDatabaseFromTheAsset() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ReaderApplication);
		assertTrue(new File(AppConfig.getDataDirectory(), AppConfig.DB_FILE_NAME).exists());
		assertTrue(new File(AppConfig.getDataDirectory(), "lastLibraryUpdateTime.txt").exists());
		Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select count(*) from sqlite_master where name in (?,?,?)",
				new String[]{"DPage", "PenMark", "BookTag"});
		cursor.moveToFirst();
		assertEquals(3, cursor.getInt(0));
		cursor.close();
	}

	@Test
	public void savedBookIsReadBackFilteredAndSortedForTheShelf() {
		RecordStore store = new RecordStore();
		LibraryBook old = book("u1", "lib", "B1", "貓的故事", 1000L);
		old.keywords = new ArrayList(Arrays.asList("小說", "推薦"));
		old.downloadState = LibraryBook.DownloadState.COMPLETED;
		old.dueDate = new Date(1900000000000L);
		store.insertBook(old);
		store.insertBook(book("u1", "lib", "B2", "狗的故事", 5000L));
		store.insertBook(book("u2", "lib", "B3", "貓的旅行", 9000L));

		LibraryBook read = store.getBook(old.title);
		assertEquals("B1", read.serverKey);
		assertEquals("貓的故事", read.coverUrl);
		assertEquals(LibraryBook.DownloadState.COMPLETED, read.downloadState);
		assertEquals(old.dueDate, read.dueDate);
		assertEquals(Arrays.asList("小說", "推薦"), read.keywords);
		assertEquals(old.title, store.getBookByKey("u1", "lib", "B1").title);

		ArrayList shelf = store.getBooksByCategoryFiltered(account("U1", "lib"), "", "transDate desc, createDate desc", "", new int[0]);
		assertEquals(2, shelf.size());
		assertEquals("B2", ((LibraryBook) shelf.get(0)).serverKey);
		ArrayList found = store.getBooksByCategoryFiltered(account("u1", "lib"), "", "", "貓", new int[0]);
		assertEquals(1, found.size());
		assertEquals(1, store.getBooksByCategoryFiltered(account("u1", "lib"), "", "", "", 1, 1).size());
		assertEquals(2, store.countBooks(account("u1", "lib"), "", ""));
	}

	@Test
	public void downloadStateAndProgressUpdatesReachTheRow() {
		RecordStore store = new RecordStore();
		LibraryBook book = book("u1", "lib", "B1", "書", 0L);
		store.insertBook(book);
		assertNull(store.getDefaultUserId());

		store.updateBook("B1", "lib", "u1", "downloadEpubStatus", String.valueOf(LibraryBook.DownloadState.DOWNLOADING.code));
		assertEquals("u1", store.getDefaultUserId());
		assertEquals(1, store.getCount());

		store.updateProgress(book, "120000", 3, 7);
		LibraryBook read = store.getBook(book.title);
		assertEquals("120000", read.subtitle);
		assertEquals(3, read.pageCount);
		assertTrue(read.timestamp > 0);
		assertEquals(read.title, ((LibraryBook) store.getRecentBooks().get(0)).title);

		store.removeBookRecord(read);
		assertNull(store.getBook(book.title));
	}
}
