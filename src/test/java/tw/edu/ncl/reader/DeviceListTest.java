package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import activity.LibraryActivity;
import app.reader.AppConfig;
import app.reader.BookDao;
import app.reader.BookRecord;
import app.reader.EpubBook;
import app.reader.HttpFetcher;
import app.reader.LibraryBook;
import app.reader.SqlRecordStore;
import app.reader.XmlChildMapReader;
import libraryservice.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private static String post(String action, String body) throws Exception {
		InputStream reply = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/" + action, "<body>" + body + "</body>");
		return (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
	}

	@Test
	public void theDeviceListShowsTheAccountsOtherDevices() throws Exception {
		LibraryServer.start(0);
		LibraryServer.reset();
		AppConfig.probeUrl = LibraryServer.url() + "/probe";
		String token = post("login", "<userId>" + LibraryServer.USER + "</userId><password>" + LibraryServer.PASSWORD + "</password>");
		String account = "<userId>" + LibraryServer.USER + "</userId><token>" + token + "</token>";
		post("device/verify", account + "<deviceId>tablet-1</deviceId><deviceName>客廳平板</deviceName>");
		post("device/verify", account + "<deviceId>phone-2</deviceId><deviceName>我的手機</deviceName>");

		EpubBook library = new EpubBook();
		library.path = "ncl";
		library.rootTitle = "國家圖書館";
		library.coverUrl = library.rootTitle;
		library.description = "1";
		library.coverPath = "1";
		library.language = "NCL";
		library.baseDirectory = LibraryServer.libraryUrl("ncl") + "/";
		library.rootDir = LibraryServer.libraryUrl("ncl");
		ArrayList<EpubBook> libraries = new ArrayList<EpubBook>();
		libraries.add(library);
		new BookDao().savePages(libraries);
		BookRecord record = new BookRecord();
		record.detail = library;
		record.version = "ncl";
		record.libraryId = "ncl";
		record.vendorId = "ncl";
		record.downloadUrl = LibraryServer.USER;
		record.idList = LibraryServer.USER;
		record.token = library.language;
		record.hash = token;
		record.lastReadDate = new Date();
		record.downloadDate = new Date();
		new SqlRecordStore().insertRecord(record);

		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		LibraryBook book = new LibraryBook();
		book.statusText = "ncl";
		book.thumbnailUrl = LibraryServer.USER;
		activity.handleBook(book);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout buttons = (LinearLayout) popup.getContentView().findViewById(R.id.popupDeviceButtonContainer);
		for (int i = 0; i < 100 && buttons.getChildCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, buttons.getChildCount());
		assertEquals(activity.getString(R.string.BUTTON_KICKDEVICE) + "客廳平板", ((Button) buttons.getChildAt(0)).getText().toString());
	}
}
