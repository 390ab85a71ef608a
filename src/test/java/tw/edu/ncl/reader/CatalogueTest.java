package tw.edu.ncl.reader;

import static app.reader.ShelfSteps.openTheCatalogue;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;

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

import activity.LibraryActivity;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private LibraryActivity activity;
	private GridView grid;

	@Before
	public void openTheCatalogueOfTheFirstLibrary() throws Exception {
		startTheLibraryService();
		activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		grid = openTheCatalogue(activity);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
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
		waitUntil(() -> rules.getChildCount() > 0);
		assertEquals(1, rules.getChildCount());

		ShadowDialog.getLatestDialog().findViewById(R.id.lend_count_rule_policy_link).performClick();
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.library_flipper)).getDisplayedChild());
	}

	@Test
	public void aSearchListsOnlyTheMatchingBooks() throws Exception {
		EditText box = (EditText) activity.findViewById(R.id.library_cabinet_category_edit_text);
		box.setText("春日");
		box.onEditorAction(3);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("春日散文集", titleAt(0));
	}
}
