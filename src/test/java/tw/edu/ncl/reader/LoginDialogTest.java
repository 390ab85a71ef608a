package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import activity.LibraryActivity;
import app.reader.BookDao;
import app.reader.BookRecord;
import app.reader.BookshelfState;
import app.reader.CacheManager;
import app.reader.EpubBook;
import app.reader.LibraryBook;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	@Test
	public void borrowingWithoutAnAccountSignsInThenTheLibraryIsListedAsLoggedIn() throws Exception {
		LibraryServer.start(0);
		LibraryServer.reset();
		CacheManager.instance = null;
		EpubBook library = new EpubBook();
		library.path = "ncl";
		library.rootTitle = "國家圖書館";
		library.coverPath = "1";
		library.baseDirectory = LibraryServer.libraryUrl("ncl") + "/";
		library.rootDir = LibraryServer.libraryUrl("ncl");
		library.coverUrl = library.rootTitle;
		library.description = "1";
		library.language = "NCL";
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library);
		new BookDao().savePages(libraries);
		LibraryBook book = new LibraryBook();
		book.statusText = "ncl";
		book.serverKey = LibraryServer.EPUB_BOOK;

		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		activity.performAction(library, book, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BookshelfState);
		((EditText) dialog.findViewById(R.id.login_user_field)).setText(LibraryServer.USER);
		((EditText) dialog.findViewById(R.id.login_password_field)).setText(LibraryServer.PASSWORD);
		((CheckBox) dialog.findViewById(R.id.login_agree_check)).setChecked(true);
		dialog.findViewById(R.id.login_submit_button).performClick();
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		BookRecord account = CacheManager.instance.entries.get("ncl" + LibraryServer.USER);
		assertEquals(LibraryServer.USER, account.idList);
		assertTrue(account.hash.length() > 0);

		LibraryChooserTest.chooseMenuEntry(activity, R.string.library_menu_account);
		assertEquals("ncl", LibraryChooserTest.group(activity, R.string.loginListName)[0].book.path);
	}
}
