package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import activity.LibraryActivity;
import app.reader.AppConfig;
import app.reader.BookDao;
import app.reader.EpubBook;
import app.reader.LibrarySearchView;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private LibraryActivity activity;
	private GridView grid;

	@Before
	public void openTheCatalogueOfTheFirstLibrary() throws Exception {
		LibraryServer.start(0);
		AppConfig.probeUrl = LibraryServer.url() + "/probe";
		EpubBook library = new EpubBook();
		library.path = "ncl";
		library.rootTitle = "國家圖書館";
		library.coverUrl = library.rootTitle;
		library.description = "1";
		library.baseDirectory = LibraryServer.libraryUrl("ncl") + "/";
		library.rootDir = LibraryServer.libraryUrl("ncl");
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library);
		new BookDao().savePages(libraries);

		activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.library_cabinet_grid);
		LibrarySearchView chooser = (LibrarySearchView) activity.findViewById(R.id.library_search_view);
		for (int i = 0; i < 100 && chooser.libraryList.adapter.getGroupCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		activity.openAccount();
		activity.findViewById(R.id.refreshBtn).performClick();
		waitFor(3);
	}

	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 100 && grid.getAdapter().getCount() != count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String titleAt(int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.book_title)).getText().toString();
	}

	@Test
	public void pickingALibraryShowsItsCatalogue() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.library_flipper).getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("圖書館利用指引", titleAt(0));
		assertEquals("春日散文集", titleAt(1));
	}

	@Test
	public void theLendingRulesAndPrivacyPolicyOfTheLibraryAreShown() throws Exception {
		activity.findViewById(R.id.library_cabinet_lend_rule).performClick();
		TableLayout rules = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.rule_table);
		for (int i = 0; i < 100 && rules.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, rules.getChildCount());

		ShadowDialog.getLatestDialog().findViewById(R.id.lend_count_rule_policy_link).performClick();
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.library_flipper)).getDisplayedChild());
	}

	@Test
	public void aSearchListsOnlyTheMatchingBooks() throws Exception {
		EditText box = (EditText) activity.findViewById(R.id.library_cabinet_category_edit_text);
		box.setText("春日");
		box.onEditorAction(3);
		waitFor(1);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("春日散文集", titleAt(0));
	}
}
