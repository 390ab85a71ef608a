package app.reader;

import static app.reader.ShelfSteps.leaveTheVideoAt;
import static app.reader.ShelfSteps.playTheVideoBook;
import static app.reader.ShelfSteps.readFromTheBookMenu;
import static app.reader.ShelfSteps.refresh;
import static app.reader.ShelfSteps.signInAndRefresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.tapAndDownload;
import static app.reader.ShelfSteps.tapTheBook;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.edu.ncl.reader.LibraryChooserTest;
import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class ShelfActionTest {
    private LibraryActivity activity;

    @Before
    public void lendTwoBooksSignInAndRefresh() throws Exception {
        startTheLibraryService();
        Date due = new Date(System.currentTimeMillis() + 5 * 86400000L);
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, due);
        LibraryServer.lend("ncl", LibraryServer.EPUB_BOOK, due);
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        signInAndRefresh(activity);
    }

    private LibraryBook stored(String bookId) {
        return new RecordStore().getBookByKey(LibraryServer.USER, "ncl", bookId);
    }

    /** Leaves the bytes given as the page book's stored cover, with no thumbnail made from it yet, downloads the book and tells whether its cover then decodes. */
    private boolean coverFetchedOverTheOneOnDisk(byte[] bytes) throws Exception {
        File folder = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.PDF_BOOK + "/HYWEB/Cover");
        folder.mkdirs();
        new File(folder, "000_m.jpg").delete();
        File cover = Files.write(new File(folder, "000.jpg").toPath(), bytes).toFile();
        tapAndDownload(activity, LibraryServer.PDF_BOOK);
        waitUntil(() -> BitmapFactory.decodeFile(cover.getPath()) != null);
        return BitmapFactory.decodeFile(cover.getPath()) != null;
    }

    @Test
    public void pageBookTappedDownloadsAndOpensInThePageReaderWithItsPages() throws Exception {
        tapAndDownload(activity, LibraryServer.PDF_BOOK);

        Intent reader = readFromTheBookMenu(activity, LibraryServer.PDF_BOOK);
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        LibraryBook book = (LibraryBook) reader.getSerializableExtra("book");
        assertEquals(4, book.relatedIds.size());
        File bookDir = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.PDF_BOOK + "/HYWEB/");
        for (Object page : book.relatedIds) {
            assertTrue(new File(bookDir, (String) page).length() > 0);
            assertTrue(new File(bookDir, "thumbs/" + ((String) page).replaceFirst("\\..*", ".jpg")).length() > 0);
        }
        assertEquals(stored(LibraryServer.PDF_BOOK).lastQuery, reader.getStringExtra("MEDIA_TYPE"));
        assertEquals("ncl", ((EpubBook) reader.getSerializableExtra("LIBRARY")).path);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyCoverLeftOnDiskIsFetchedAgainWhenTheBookDownloads() throws Exception {
        assertTrue(coverFetchedOverTheOneOnDisk(new byte[0]));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUndecodableCoverLeftOnDiskIsFetchedAgainWhenTheBookDownloads() throws Exception {
        assertTrue(coverFetchedOverTheOneOnDisk("not an image".getBytes()));
    }

    @Test
    public void epubTappedDownloadsAndOpensInTheEpubReader() throws Exception {
        tapAndDownload(activity, LibraryServer.EPUB_BOOK);

        Intent reader = readFromTheBookMenu(activity, LibraryServer.EPUB_BOOK);
        assertEquals(EpubReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(new File(reader.getStringExtra("root")).isDirectory());
        assertTrue(new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.EPUB_BOOK, "mimetype").exists());
        assertEquals(LibraryServer.EPUB_BOOK, ((LibraryBook) reader.getSerializableExtra("BOOK")).serverKey);
    }

    @Test
    public void videoBookPlaysThroughTheLocalServerAndResumesWhereItWasLeft() throws Exception {
        LibraryServer.lend("ncl", LibraryServer.VIDEO_BOOK, new Date(System.currentTimeMillis() + 5 * 86400000L));
        refresh(activity);
        tapAndDownload(activity, LibraryServer.VIDEO_BOOK);

        Intent intent = readFromTheBookMenu(activity, LibraryServer.VIDEO_BOOK);
        assertEquals(VideoReaderActivity.class.getName(), intent.getComponent().getClassName());
        VideoReaderActivity player = Robolectric.buildActivity(VideoReaderActivity.class, intent).setup().get();
        File media = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.VIDEO_BOOK + "/HYWEB/media");
        URL playlist = new URL(shadowOf(player.videoView).getVideoPath());
        for (URL url : new URL[] {playlist, new URL(playlist, "film0.ts")}) {
            try (InputStream served = url.openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(media, new File(url.getPath()).getName()).toPath()), served.readAllBytes());
            }
        }
        leaveTheVideoAt(player, 83500);
        assertTrue(player.isFinishing());

        VideoReaderActivity again = playTheVideoBook(activity);
        assertEquals(83500, again.videoView.getCurrentPosition());
    }

    @Test
    public void aboutCountsTheShelfBeforeAndAfterADownload() throws Exception {
        String total = String.format("%.2f MB", (stored(LibraryServer.PDF_BOOK).totalSize + stored(LibraryServer.EPUB_BOOK).totalSize) / 1E06);
        assertArrayEquals(new String[] {"2 本", total, "0 本"}, about());
        tapAndDownload(activity, LibraryServer.PDF_BOOK);
        assertArrayEquals(new String[] {"2 本", total, "1 本"}, about());
    }

    /** Opens 關於 from the shelf menu: its book count, total size and started count. */
    private String[] about() {
        LibraryChooserTest.chooseMenuEntry(activity, R.string.library_menu_about);
        View stats = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        return new String[] {((TextView) stats.findViewById(R.id.id_2ff)).getText().toString(),
                ((TextView) stats.findViewById(R.id.id_300)).getText().toString(), ((TextView) stats.findViewById(R.id.id_301)).getText().toString()};
    }

    @Test
    public void renewFromTheTapMovesTheDueDateOnTheShelf() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        tapTheBook(activity, LibraryServer.PDF_BOOK).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> LibraryServer.loan(LibraryServer.PDF_BOOK).renewals == 1
                && day.format(LibraryServer.loan(LibraryServer.PDF_BOOK).due).equals(day.format(stored(LibraryServer.PDF_BOOK).dueDate)));

        assertEquals(day.format(LibraryServer.loan(LibraryServer.PDF_BOOK).due), day.format(stored(LibraryServer.PDF_BOOK).dueDate));
    }

    @Test
    public void returnFromTheBookPanelEndsTheLoanAndLeavesTheShelf() throws Exception {
        tapTheBook(activity, LibraryServer.EPUB_BOOK).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        BookListView panel = (BookListView) activity.findViewById(R.id.library_results_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.getReturnBookButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> stored(LibraryServer.EPUB_BOOK) == null && panel.getVisibility() == View.GONE);

        assertNull(LibraryServer.loan(LibraryServer.EPUB_BOOK));
        assertNull(stored(LibraryServer.EPUB_BOOK));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void removeContentFromTheBookPanelKeepsTheBookUndownloaded() throws Exception {
        // not the cover flow's current book, which a reload of the shelf puts in the panel
        tapAndDownload(activity, LibraryServer.EPUB_BOOK);
        File content = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.EPUB_BOOK, "mimetype");
        assertTrue(content.exists());

        BookListView panel = (BookListView) activity.findViewById(R.id.library_results_view);
        assertEquals(LibraryServer.EPUB_BOOK, panel.book.serverKey);
        panel.getDeleteButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the row is marked before the files go; the notice comes when the removal has ended
        waitUntil(() -> activity.getString(R.string.undownload_msg).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertEquals(LibraryBook.DownloadState.UN_DOWNLOAD, stored(LibraryServer.EPUB_BOOK).downloadState);
        assertFalse(content.exists());
        assertEquals(LibraryServer.EPUB_BOOK, stored(LibraryServer.EPUB_BOOK).serverKey);
        assertEquals(LibraryServer.EPUB_BOOK, panel.book.serverKey);
    }

    @Test
    public void removeFromTheBookMenuTakesTheTileOffTheShelf() throws Exception {
        tapAndDownload(activity, LibraryServer.PDF_BOOK);
        shadowOf(tapTheBook(activity, LibraryServer.PDF_BOOK)).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.getString(R.string.undownload_msg).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertNull(stored(LibraryServer.PDF_BOOK));
        assertNull(ShelfSteps.tile(activity, LibraryServer.PDF_BOOK));
    }

    @Test
    public void deviceLimitStopsTheDownloadUntilAnotherDeviceIsSignedOutFromTheList() throws Exception {
        String account = "<body><userId>" + LibraryServer.USER + "</userId><token>"
                + CacheManager.instance.entries.get("ncl" + LibraryServer.USER).hash + "</token>";
        for (int i = 0; i < LibraryServer.MAX_DEVICES; i++) {
            new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/device/verify",
                    account + "<deviceId>other-" + i + "</deviceId><deviceName>平板" + i + "</deviceName></body>").close();
        }
        tapTheBook(activity, LibraryServer.EPUB_BOOK).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()
                .equals(activity.getString(R.string.ep_shok)));
        assertEquals(LibraryBook.DownloadState.UN_DOWNLOAD, stored(LibraryServer.EPUB_BOOK).downloadState);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout devices = (LinearLayout) popup.getContentView().findViewById(R.id.popupDeviceButtonContainer);
        waitUntil(() -> devices.getChildCount() == LibraryServer.MAX_DEVICES);
        assertEquals(activity.getString(R.string.BUTTON_KICKDEVICE) + "平板0", ((Button) devices.getChildAt(0)).getText().toString());
        devices.getChildAt(0).performClick();
        waitUntil(() -> devices.getChildCount() == LibraryServer.MAX_DEVICES - 1);
        assertEquals(LibraryServer.MAX_DEVICES - 1, devices.getChildCount());

        tapAndDownload(activity, LibraryServer.EPUB_BOOK);
        assertEquals(LibraryBook.DownloadState.COMPLETED, stored(LibraryServer.EPUB_BOOK).downloadState);
    }
}
