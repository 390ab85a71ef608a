package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class TextPlayerTest {
	@Test
	public void aTextItemIsShownAndItsColourAndSizeChange() throws Exception {
		AppConfig.encryptionEnabled = false;
		ReaderSettings.instance = null;
		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/note.txt");
		text.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(text);
		out.write("第一行\n第二行".getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextPlayerActivity.class);
		intent.putExtra("media", text.getPath());
		intent.putExtra("BOOK", new LibraryBook());
		TextPlayerActivity player = Robolectric.buildActivity(TextPlayerActivity.class, intent).setup().get();
		WebView page = (WebView) player.findViewById(R.id.webview_id);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("第一行</br>第二行"));
		assertTrue(html.contains("#FFFFFF"));

		player.findViewById(R.id.textPlayerBTN3_id).performClick();
		AlertDialog colours = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(colours).clickOnItem(1);
		assertEquals("black", ReaderSettings.instance.backgroundColor);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("background-color: #000000"));

		player.findViewById(R.id.textPlayerBTN2_id).performClick();
		assertEquals(4, ReaderSettings.instance.textSize);
	}
}
