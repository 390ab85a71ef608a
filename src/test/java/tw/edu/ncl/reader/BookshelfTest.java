package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import activity.LibraryActivity;
import app.reader.BookDao;
import app.reader.BookRecord;
import app.reader.CabinetBookView;
import app.reader.CabinetGridView;
import app.reader.BookSnapshot;
import app.reader.BookTagDao;
import app.reader.EpubBook;
import app.reader.LibraryBook;
import app.reader.RecordStore;
import app.reader.SqlRecordStore;
import app.reader.TagDisplayWindow;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
	private LibraryActivity activity;
	private CabinetGridView grid;

	@Before
	public void shelfWithTwoBorrowedBooks() {
		EpubBook library = new EpubBook();
		library.path = "lib1";
		library.rootTitle = "測試圖書館";
		library.category = "library";
		library.description = "1";
		library.coverPath = "1";
		library.language = "LIB1";
		library.baseDirectory = "http://127.0.0.1/lib1/";
		library.rootDir = library.baseDirectory;
		library.coverUrl = library.baseDirectory + "logo.png";
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library);
		new BookDao().savePages(libraries);
		BookRecord account = new BookRecord();
		account.detail = library;
		account.version = library.path;
		account.downloadUrl = "reader01";
		account.libraryId = library.path;
		account.vendorId = library.path;
		account.idList = "u01";
		account.token = library.language;
		account.lastReadDate = new Date();
		account.downloadDate = new Date();
		new SqlRecordStore().insertRecord(account);
		RecordStore store = new RecordStore();
		store.insertBook(book("B001", "三國演義", "羅貫中"));
		store.insertBook(book("B002", "紅樓夢", "曹雪芹"));

		activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		grid = (CabinetGridView) activity.findViewById(R.id.library_shelf_grid);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LibraryBook book(String id, String name, String author) {
		LibraryBook book = new LibraryBook();
		book.userId = "reader01";
		book.vendorId = "lib1";
		book.serverKey = id;
		book.coverUrl = name;
		book.authorName = author;
		book.downloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
		book.dueDate = new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
		return book;
	}

	/** Long-presses the book at the position, types the tag into the tag window, adds it and closes the window. */
	private void tagTheBookAt(int position, String tag) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, 0);
		android.widget.PopupWindow insert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) insert.getContentView().findViewById(R.id.editText)).setText(tag);
		insert.getContentView().findViewById(R.id.button).performClick();
		insert.dismiss();
	}

	/** Switches the tag list to editing, picks its second entry and confirms the new name. */
	private static void renameTheSecondTag(TagDisplayWindow tags, String name) {
		tags.getContentView().findViewById(R.id.edit_tag).performClick();
		((ListView) tags.getContentView().findViewById(R.id.tag_list)).performItemClick(null, 1, 0);
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(rename).getView()).setText(name);
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String titleAt(int position) {
		return ((CabinetBookView) grid.getAdapter().getView(position, null, grid)).book.coverUrl;
	}

	@Test
	public void theShelfShowsTheSavedBooks() {
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(titleAt(0).equals("三國演義") || titleAt(1).equals("三國演義"));
	}

	@Test
	public void searchAndFilterNarrowTheShelf() {
		activity.findViewById(R.id.library_filter_btn).performClick();
		EditText search = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filter_edit);
		search.setText("紅樓");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("紅樓夢", titleAt(0));

		search.setText("");
		boolean[] checked = new boolean[17];
		java.util.Arrays.fill(checked, true);
		checked[13] = false;
		activity.updateChecked(checked);
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void aTagIsAddedThenRenamed() {
		tagTheBookAt(0, "必讀");

		activity.findViewById(R.id.library_tag_btn).performClick();
		TagDisplayWindow tags = (TagDisplayWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(2, tags.adapter.getCount());
		renameTheSecondTag(tags, "經典");

		tags.adapter.refresh();
		assertEquals(2, tags.adapter.getCount());
		ListView list = (ListView) tags.getContentView().findViewById(R.id.tag_list);
		assertEquals("經典", ((android.widget.TextView) tags.adapter.getView(1, null, list).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aRenameReachesABookListedAfterOneWithoutTags() {
		// a row the tag sync keeps for a cloud entry that carries no tags, listed before B002's
		BookSnapshot untagged = new BookSnapshot();
		untagged.title = "B001";
		untagged.author = "reader01";
		untagged.isbn = "lib1";
		new BookTagDao().insert(untagged);
		int position = titleAt(0).equals("紅樓夢") ? 0 : 1;
		tagTheBookAt(position, "必讀");

		activity.findViewById(R.id.library_tag_btn).performClick();
		TagDisplayWindow tags = (TagDisplayWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		renameTheSecondTag(tags, "經典");

		assertEquals("經典", new BookTagDao().findByBookUserVendor("B002", "reader01", "lib1").bookId);
	}

	@Test
	public void aSecondBookTakesATagThatAlreadyExists() {
		tagTheBookAt(0, "必讀");

		CabinetBookView second = (CabinetBookView) grid.getAdapter().getView(1, null, grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, second, 1, 0);
		android.widget.PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) tags.getContentView().findViewById(R.id.tag_list);
		list.performItemClick(null, 0, 0);
		tags.dismiss();

		LibraryBook stored = new RecordStore().getBookByKey("reader01", "lib1", second.book.serverKey);
		assertTrue(stored.keywords.contains("必讀"));
	}

	@Test
	public void syncInfoAnswersForTheShelfAccount() {
		LibraryChooserTest.chooseMenuEntry(activity, R.string.library_menu_sync_info);
		AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.sync_info_unavailable), shadowOf(info).getMessage().toString());
	}
}
