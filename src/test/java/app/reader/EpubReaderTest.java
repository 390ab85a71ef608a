package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {
	private LibraryBook book;
	private String bookPath;

	@Before
	public void unpackTinyEpub() throws Exception {
		AppConfig.context = RuntimeEnvironment.getApplication();
		AppConfig.encryptionEnabled = false;
		EpubBook library = new EpubBook();
		library.path = "lib1";
		BookRecord account = new BookRecord();
		account.detail = library;
		account.version = "lib1";
		account.downloadUrl = "reader01";
		account.lastReadDate = new Date();
		account.downloadDate = new Date();
		CacheManager.instance = new CacheManager();
		CacheManager.instance.add(account);

		book = new LibraryBook();
		book.statusText = "lib1";
		book.thumbnailUrl = "reader01";
		book.serverKey = "E001";
		book.title = "E001";
		book.coverUrl = "小書";
		book.priority = 2;
		bookPath = StoragePaths.appFolderPath + "lib1/reader01/E001/";
		write(bookPath + "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		write(bookPath + "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>小書</dc:title></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		write(bookPath + "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
				+ "<navPoint id=\"n1\"><navLabel><text>第一章</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\"><navLabel><text>第二章</text></navLabel><content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>");
		write(bookPath + "OEBPS/ch1.xhtml", "<html><head><title>一</title></head><body><p>話說天下大勢，分久必合，合久必分。</p></body></html>");
		write(bookPath + "OEBPS/ch2.xhtml", "<html><head><title>二</title></head><body><p>滾滾長江東逝水，浪花淘盡英雄。</p></body></html>");
	}

	private static void write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private ActivityController<EpubReaderActivity> open(boolean freeReading) {
		book.details = EpubParser.parseBook(book, bookPath);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubReaderActivity.class);
		intent.putExtra("BOOK", book);
		intent.putExtra("FREE_READING", freeReading);
		intent.putExtra("root", bookPath + NcxParser.getRootDirectory(book) + "/");
		ActivityController<EpubReaderActivity> controller = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return controller;
	}

	private static String shownHtml(EpubWebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private static void pageCounted(EpubWebView view, int right) throws Exception {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		new TextSelectionBridge(view.getContext(), view).returnSurplusRect("{\"left\":" + (right - 10) + ",\"top\":20,\"right\":" + right + ",\"bottom\":40}");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensThePlainEpubOnItsFirstChapter() throws Exception {
		EpubReaderActivity reader = open(false).get();
		String html = shownHtml(reader.secondPageView);
		assertTrue(html.contains("話說天下大勢"));
		assertTrue(html.contains("android.selection"));
		assertTrue(shadowOf(reader.secondPageView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/E001/OEBPS/"));
		assertEquals(View.GONE, reader.firstPageView.getVisibility());
		pageCounted(reader.secondPageView, reader.secondPageView.pageWidth * 3 / 2);
		assertEquals(2, reader.secondPageView.totalPages);
	}

	@Test
	public void thePositionSavedOnCloseIsWhereTheReaderReopens() throws Exception {
		ActivityController<EpubReaderActivity> controller = open(false);
		EpubReaderActivity reader = controller.get();
		reader.goToNodeId("ch2.xhtml");
		shadowOf(Looper.getMainLooper()).idle();
		int width = reader.secondPageView.pageWidth;
		pageCounted(reader.secondPageView, width + width / 2);
		assertEquals(2, reader.secondPageView.totalPages);
		reader.onClickRightPageBtn(null);
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("1.5", new EpubLastPageDao().getLastPage("E001", Build.MODEL).description);

		EpubReaderActivity again = open(false).get();
		assertTrue(shownHtml(again.secondPageView).contains("滾滾長江"));
	}

	@Test
	public void aTrialStopsAtItsPageLimitAndSavesNoPosition() throws Exception {
		EpubReaderActivity reader = open(true).get();
		reader.goToNodeId("ch2.xhtml");
		shadowOf(Looper.getMainLooper()).idle();
		pageCounted(reader.secondPageView, reader.secondPageView.pageWidth * 3);
		reader.onClickRightPageBtn(null);
		assertEquals(View.GONE, reader.trialOverlay.getVisibility());
		reader.onClickRightPageBtn(null);
		assertEquals(View.VISIBLE, reader.trialOverlay.getVisibility());
		assertEquals(1, reader.secondPageView.currentPage);
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(new EpubLastPageDao().getLastPage("E001", Build.MODEL));
	}
}
