package tw.edu.ncl.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import activity.LibraryActivity;
import app.reader.BookDao;
import app.reader.BookRecord;
import app.reader.CacheManager;
import app.reader.EpubBook;
import app.reader.EpubReaderActivity;
import app.reader.SqlRecordStore;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void aReaderThatEndsTheSessionHidesTheAccount() {
		EpubBook library = new EpubBook();
		library.path = "ncl";
		library.rootTitle = "國家圖書館";
		library.coverUrl = library.rootTitle;
		library.description = "1";
		library.coverPath = "1";
		library.language = "NCL";
		library.baseDirectory = "http://127.0.0.1/ncl/";
		library.rootDir = "http://127.0.0.1/ncl";
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library);
		new BookDao().savePages(libraries);
		BookRecord record = new BookRecord();
		record.detail = library;
		record.version = "ncl";
		record.libraryId = "ncl";
		record.vendorId = "ncl";
		record.downloadUrl = "reader01";
		record.idList = "reader01";
		record.token = library.language;
		record.lastReadDate = new Date();
		record.downloadDate = new Date();
		new SqlRecordStore().insertRecord(record);
		CacheManager.instance = null;

		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		assertTrue(CacheManager.instance.entries.containsKey("nclreader01"));
		Intent reader = new Intent(activity, EpubReaderActivity.class);
		activity.startActivityForResult(reader, 1);
		shadowOf(activity).receiveResult(reader, Activity.RESULT_CANCELED, new Intent().putExtra("UserLibraryKey", "nclreader01"));
		assertFalse(CacheManager.instance.entries.containsKey("nclreader01"));
	}
}
