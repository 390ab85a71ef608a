package tw.edu.ncl.reader;

import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import activity.LibraryActivity;
import app.reader.AppConfig;
import app.reader.BookDao;
import app.reader.LibraryListAdapter;
import app.reader.LibrarySearchView;
import app.reader.ReadingProgress;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryChooserTest {

	/** Opens the bookshelf menu and clicks the row that reads the given text. */
	public static void chooseMenuEntry(LibraryActivity activity, int text) {
		activity.findViewById(R.id.library_menu_btn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (activity.getString(text).equals(list.getAdapter().getItem(i))) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
	}

	/** The children of the chooser's group with the given title, or null when it has none. */
	static ReadingProgress[] group(LibraryActivity activity, int title) {
		LibraryListAdapter adapter = ((LibrarySearchView) activity.findViewById(R.id.library_search_view)).libraryList.adapter;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (activity.getString(title).equals(((ReadingProgress) adapter.getGroup(i)).location)) {
				ReadingProgress[] children = new ReadingProgress[adapter.getChildrenCount(i)];
				for (int j = 0; j < children.length; j++) {
					children[j] = (ReadingProgress) adapter.getChild(i, j);
				}
				return children;
			}
		}
		return null;
	}

	@Test
	public void theAccountChooserListsTheNearestLibrariesFirst() throws Exception {
		LibraryServer.start(0);
		String baseUrl = AppConfig.baseUrl;
		AppConfig.baseUrl = LibraryServer.url() + "/";
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		waitUntil(() -> new BookDao().getPage("tpml") != null);
		AppConfig.baseUrl = baseUrl;
		activity.getSharedPreferences("Permission_GPS", 0).edit().putBoolean("PERMISSION_GRANTED", true).commit();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.0330);
		here.setLongitude(121.5654);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		chooseMenuEntry(activity, R.string.library_menu_account);

		ReadingProgress[] nearby = group(activity, R.string.nearbyListName);
		assertEquals(2, nearby.length);
		assertEquals("tpml", nearby[0].book.path);
		assertEquals("ncl", nearby[1].book.path);
		assertTrue(nearby[0].percent > 0 && nearby[0].percent < nearby[1].percent);
	}
}
