package tw.edu.ncl.reader;

import static app.reader.ShelfSteps.signIn;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import activity.LibraryActivity;
import app.reader.BookDao;
import app.reader.BookRecord;
import app.reader.BookshelfState;
import app.reader.CacheManager;
import app.reader.LibraryBook;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	@Test
	public void borrowingWithoutAnAccountSignsInThenTheLibraryIsListedAsLoggedIn() throws Exception {
		startTheLibraryService();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		waitUntil(() -> new BookDao().getPage("ncl") != null);
		LibraryBook book = new LibraryBook();
		book.vendorId = "ncl";
		book.serverKey = LibraryServer.EPUB_BOOK;
		activity.performAction(new BookDao().getPage("ncl"), book, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BookshelfState);
		signIn(dialog);

		BookRecord account = CacheManager.instance.entries.get("ncl" + LibraryServer.USER);
		assertEquals(LibraryServer.USER, account.idList);
		assertTrue(account.hash.length() > 0);

		LibraryChooserTest.chooseMenuEntry(activity, R.string.library_menu_account);
		assertEquals("ncl", LibraryChooserTest.group(activity, R.string.loginListName)[0].book.path);
	}
}
