package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EpubReaderTest.UnzoomedWebView.class)
public class EpubReaderTest {
	/** Robolectric's WebView reports a zoom of 0; a device at this density reports 1. */
	@Implements(WebView.class)
	public static class UnzoomedWebView extends ShadowWebView {
		@Implementation
		protected float getScale() {
			return 1f;
		}
	}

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
		book.vendorId = "lib1";
		book.userId = "reader01";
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

	private static void longPressSelects(EpubWebView view, String text) {
		touch(view, MotionEvent.ACTION_DOWN, 30, 30);
		shadowOf(view).getOnLongClickListener().onLongClick(view);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:allTextAtVisibleColumn("));
		String rect = "{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}";
		new TextSelectionBridge(view.getContext(), view).selectionChanged("0/1:0,0/1:4", text, rect, rect);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void choose(HorizontalActionPopup menu, int item) {
		ViewGroup items = (ViewGroup) menu.popupWindow.getContentView().findViewById(R.id.popup_horizontal_item_container);
		items.getChildAt(item * 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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

	@Test
	public void aLongPressedSelectionIsSharedThroughTheDialogByEmail() throws Exception {
		EpubReaderActivity reader = open(false).get();
		EpubWebView page = reader.secondPageView;
		pageCounted(page, page.pageWidth * 3 / 2);
		longPressSelects(page, "天下大勢");
		choose(page.menu, 1);
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		ListView targets = (ListView) dialog.findViewById(R.id.push_list);
		View email = targets.getChildAt(2);
		assertEquals("E-Mail", ((TextView) email.findViewById(R.id.pushListItemText)).getText().toString());
		targets.performItemClick(email, 2, 2);

		Intent sent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("E001", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"天下大勢\"\n"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aSelectionSharedToPlurkIsPostedOnceTheAccountIsAuthorized() throws Exception {
		CacheManager.instance.entries.get("lib1reader01").token = "LIB1";
		EpubReaderActivity reader = open(false).get();
		EpubWebView page = reader.secondPageView;
		pageCounted(page, page.pageWidth * 3 / 2);
		longPressSelects(page, "天下大勢");
		choose(page.menu, 1);
		ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.push_list);
		targets.performItemClick(targets.getChildAt(3), 3, 3);
		PlurkLoginDialog plurk = (PlurkLoginDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && plurk.loginResponse == null; i++) {
			Thread.sleep(20);
		}
		plurk.findViewById(R.id.dialog_login_button).performClick();
		Intent authorize = null;
		for (int i = 0; i < 100 && authorize == null; i++) {
			Thread.sleep(20);
			authorize = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue(authorize.getDataString().contains(plurk.loginResponse.token));

		plurk.passwordInput.setText("7654321");
		plurk.findViewById(R.id.dialog_login_button).performClick();
		for (int i = 0; i < 100 && plurk.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(OAuthCredentials.timeline.get(OAuthCredentials.timeline.size() - 1).getString("content").startsWith("\"天下大勢\"\n"));
		assertEquals("LIB1", CacheManager.instance.entries.get("lib1reader01").token);
	}

	@Test
	public void theSeekBarPreviewNamesTheChapterOfTheDraggedPage() throws Exception {
		EpubReaderActivity reader = open(false).get();
		int width = reader.secondPageView.pageWidth;
		pageCounted(reader.secondPageView, width * 3 / 2);
		pageCounted(reader.flowPageView, width * 3 / 2);
		pageCounted(reader.flowPageView, width / 2);
		assertEquals(3, reader.seekBar.getMax());

		touch(reader.seekBar, MotionEvent.ACTION_DOWN, reader.seekBar.getWidth(), 5);
		assertEquals("第二章", reader.progressText.getText().toString());
		assertEquals("3 / 3", reader.pageNumberText.getText().toString());
	}

	@Test
	public void aNoteAddedShowsInTheNotesTabOfTheSameSession() throws Exception {
		EpubReaderActivity reader = open(false).get();
		EpubWebView page = reader.secondPageView;
		pageCounted(page, page.pageWidth * 3 / 2);
		longPressSelects(page, "天下大勢");
		choose(page.menu, 0);
		TextSelectionBridge script = new TextSelectionBridge(reader, page);
		script.returnHightLightRange("0/1:0,0/1:4", "天下大勢");
		script.returnElementRectsByIdentifier("{\"left\":10,\"top\":20,\"right\":60,\"bottom\":40}");
		shadowOf(Looper.getMainLooper()).idle();

		touch(page, MotionEvent.ACTION_DOWN, 30, 30);
		touch(page, MotionEvent.ACTION_UP, 30, 30);
		choose(page.annotationMenu, 3);
		assertEquals("天下大勢", reader.memoDrawer.selectTextView.getText().toString());
		reader.memoDrawer.noteEditText.setText("三國開篇");
		reader.memoDrawer.saveButton.performClick();

		reader.findViewById(R.id.memo_btn).performClick();
		ReaderPanel contents = EpubReaderActivity.getTocDrawer(reader);
		contents.nextButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, contents.markList.getChildCount());
		assertEquals("三國開篇", ((TextView) contents.markList.getChildAt(0).findViewById(R.id.noteText)).getText().toString());
	}
}
