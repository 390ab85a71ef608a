package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.reader.BookDao;
import app.reader.EpubBook;
import app.reader.LibraryListAdapter;
import app.reader.LibrarySearchView;
import app.reader.ReadingProgress;

@RunWith(RobolectricTestRunner.class)
public class LibraryChooserTest {

	private static EpubBook library(String id, String name, double lat, double lon) {
		EpubBook library = new EpubBook();
		library.path = id;
		library.rootTitle = name;
		library.coverUrl = name;
		library.description = "1";
		library.baseDirectory = "http://127.0.0.1/" + id + "/";
		library.rootDir = "http://127.0.0.1/" + id;
		library.width = lat;
		library.height = lon;
		return library;
	}

	@Test
	public void nearbyGroupListsTheClosestLibraryWithItsDistance() {
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library("khh", "高雄市立圖書館", 22.6273, 120.3014));
		libraries.add(library("tpe", "臺北市立圖書館", 25.0375, 121.5637));
		new BookDao().savePages(libraries);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("Permission_GPS", 0).edit().putBoolean("PERMISSION_GRANTED", true).commit();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.0330);
		here.setLongitude(121.5654);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		LibrarySearchView view = new LibrarySearchView(activity, Robolectric.buildAttributeSet().build());
		view.checkGpsPermission();

		LibraryListAdapter adapter = view.libraryList.adapter;
		int nearby = -1;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (activity.getString(R.string.nearbyListName).equals(((ReadingProgress) adapter.getGroup(i)).location)) {
				nearby = i;
			}
		}
		assertTrue(nearby >= 0);
		ReadingProgress first = (ReadingProgress) adapter.getChild(nearby, 0);
		ReadingProgress second = (ReadingProgress) adapter.getChild(nearby, 1);
		assertEquals("tpe", first.book.path);
		assertTrue(first.percent > 0 && first.percent < 2);
		assertTrue(second.percent > 290 && second.percent < 310);
	}
}
