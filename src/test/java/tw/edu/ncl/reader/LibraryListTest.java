package tw.edu.ncl.reader;

import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import activity.LibraryActivity;
import app.reader.AppConfig;
import app.reader.BookDao;
import app.reader.EpubBook;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryListTest {
	@Test
	public void theLibraryListIsFetchedAndStored() throws Exception {
		LibraryServer.start(0);
		String baseUrl = AppConfig.baseUrl;
		AppConfig.baseUrl = LibraryServer.url() + "/";
		Robolectric.buildActivity(LibraryActivity.class).setup();
		waitUntil(() -> new BookDao().getPage("tpml") != null);

		AppConfig.baseUrl = baseUrl;
		EpubBook library = new BookDao().getPage("tpml");
		assertEquals("臺北市立圖書館", library.rootTitle);
		assertEquals(LibraryServer.libraryUrl("tpml"), library.title);
	}
}
