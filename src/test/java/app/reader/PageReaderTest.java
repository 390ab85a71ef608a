package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.edu.ncl.reader.R;

/**
 * The page reader on the stand-in's PDF book: signed in on the shelf, borrowed, refreshed onto the
 * shelf and downloaded by the app's download workers, then opened the way the shelf opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {
    private LibraryActivity shelf;
    private LibraryBook book;

    @Before
    public void borrowAndDownloadThePdfBook() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.encryptionEnabled = false;
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        CacheManager.instance = null;
        DownloadManager.instance = null;
        EpubBook library = new EpubBook();
        library.path = "ncl";
        library.rootTitle = "國家圖書館";
        library.coverPath = "1";
        library.category = "";
        library.rootDir = LibraryServer.libraryUrl("ncl");
        LibraryBook wanted = new LibraryBook();
        wanted.statusText = "ncl";
        wanted.serverKey = LibraryServer.PDF_BOOK;
        shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shelf.performAction(library, wanted, null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_user_field)).setText(LibraryServer.USER);
        ((EditText) login.findViewById(R.id.login_password_field)).setText(LibraryServer.PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_agree_check)).setChecked(true);
        login.findViewById(R.id.login_submit_button).performClick();
        for (int i = 0; i < 200 && LibraryServer.loan(LibraryServer.PDF_BOOK) == null; i++) {
            settle(1);
        }
        SyncTask2 refresh = new SyncTask2(shelf);
        refresh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 400 && refresh.getStatus() != AsyncTask.Status.FINISHED; i++) {
            settle(1);
        }
        book = new RecordStore().getBookByKey(LibraryServer.USER, "ncl", LibraryServer.PDF_BOOK);

        // The planner's thumbnail-zip and page entries for the one page the stand-in serves.
        book.lastQuery = "application/pdf";
        book.prevDownloadState = LibraryBook.DownloadState.DOWNLOADING;
        new RecordStore().insertBook(book);
        new BookMediaTypeDao().insertMediaType(new ProgressRecord(book.title, book.lastQuery, 2, 0));
        ArrayList<ResourceEntry> entries = new ArrayList<ResourceEntry>();
        entries.add(new ResourceEntry(book.thumbnailUrl, book.statusText, book.serverKey, "thumbs.zip", book.lastQuery, book.title, ResourceEntry.ResourceType.THUMBZIP, false));
        entries.add(new ResourceEntry(book.thumbnailUrl, book.statusText, book.serverKey, "1.pdf", book.lastQuery, book.title, ResourceEntry.ResourceType.PAGE, false));
        new PageDao().insertPages(entries);
        DownloadManager.getInstance().startWorkers();
        for (int i = 0; i < 100 && !DownloadManager.getInstance().allFinished(); i++) {
            Thread.sleep(100);
        }
        book = new RecordStore().getBook(book.title);

        // What the book's package document gives the book once it is read; the later pages are
        // ones the stand-in does not serve yet.
        book.relatedIds = new ArrayList<String>();
        book.relatedIds.add("1.pdf");
        book.relatedIds.add("2.pdf");
        book.relatedIds.add("3.pdf");
        book.tags = new ArrayList<String>();
        book.tags.add("1");
        book.tags.add("2");
        book.tags.add("3");
        book.authors = new ArrayList<String>();
        book.authors.add("p1");
        book.authors.add("p2");
        book.authors.add("p3");
    }

    private static void settle(int turns) throws Exception {
        for (int i = 0; i < turns; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the reader as the shelf does; the host binds the render service it asks for. */
    private ActivityController<BookActivity> open(boolean freeReading) throws Exception {
        new LibraryCallbacks(shelf, shelf).openReader(book, book.getLastQuery(), freeReading);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        Intent bind = new Intent(shelf, ReaderService.class);
        bind.putExtra("BOOK", intent.getSerializableExtra("book"));
        bind.putExtra("LIBRARY", intent.getSerializableExtra("LIBRARY"));
        bind.putExtra("USER_LIBRARY", intent.getSerializableExtra("USER_LIBRARY"));
        shadowOf(shelf.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(shelf, ReaderService.class),
                Robolectric.buildService(ReaderService.class, bind).create().get().onBind(bind));
        ActivityController<BookActivity> reader = Robolectric.buildActivity(BookActivity.class, intent).setup();
        settle(40);
        return reader;
    }

    private static void turnForward(BookActivity reader) throws Exception {
        reader.findViewById(R.id.footer_prev_page_button).performClick();
        settle(10);
    }

    @Test
    public void theDownloadCompletesWithThePageInTheBookFolder() {
        assertEquals(LibraryBook.DownloadState.COMPLETED, book.prevDownloadState);
        assertTrue(new File(StoragePaths.appFolderPath + "ncl/" + LibraryServer.USER + "/" + LibraryServer.PDF_BOOK + "/HYWEB/1.pdf").exists());
    }

    @Test
    public void theReaderShowsTheDownloadedPageAndTurns() throws Exception {
        book.priority = 2;
        BookActivity reader = open(true).get();

        Bitmap page = ((BitmapDrawable) reader.pager.getCurrentPage().getDrawable()).getBitmap();
        int inked = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                inked += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue(reader.pager.getCurrentPage().bigPageMode);
        assertTrue(inked > 0);
        turnForward(reader);
        assertEquals(1, reader.pager.getPageIndex());
    }

    @Test
    public void trialReadingStopsAtTheTrialPages() throws Exception {
        book.priority = 2;
        BookActivity reader = open(true).get();

        turnForward(reader);
        turnForward(reader);
        assertEquals(1, reader.pager.getPageIndex());
        assertEquals(2, reader.pager.pagerAdapter.getCount());
        assertEquals(reader.getString(R.string.LABEL_STOP_DOWNLOAD_ALERT_MESSAGE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theLastPageReadIsWhereTheBookReopens() throws Exception {
        book.priority = 2;
        ActivityController<BookActivity> first = open(true);
        turnForward(first.get());
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.pause().stop().destroy();

        BookActivity again = open(true).get();
        assertEquals(1, again.pager.getPageIndex());
    }

    @Test
    public void theBookmarkToggleMarksTheCurrentPage() throws Exception {
        BookActivity reader = open(false).get();
        turnForward(reader);

        reader.findViewById(R.id.annotationToggleBtn).performClick();
        assertEquals(1, (int) new MarkedPageDao().getUnsyncedPages(book.title).get(0));
        reader.findViewById(R.id.annotationToggleBtn).performClick();
        assertEquals(null, new MarkedPageDao().getUnsyncedPages(book.title));
    }

    @Test
    public void aNoteIsStoredForItsPage() throws Exception {
        BookActivity reader = open(false).get();

        reader.findViewById(R.id.annotateButton).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.annotationiv_text)).setText("本頁重點");
        note.findViewById(R.id.okBtn).performClick();
        assertEquals("本頁重點", ((PageThumbnail) new PenNoteDao().getUnsyncedNotes(book.title, 0).get(0)).pageId);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    @Test
    public void aPenStrokeInTheChosenStyleIsStoredForItsPage() throws Exception {
        BookActivity reader = open(false).get();

        reader.findViewById(R.id.lightPenButton).performClick();
        reader.findViewById(R.id.lightpen_button).performClick();
        reader.dialogHolder.eraserPopup.getContentView().findViewById(R.id.pen_straight_btn).performClick();
        reader.findViewById(R.id.color_picker_button).performClick();
        View picker = reader.dialogHolder.colorPopup.getContentView();
        tap(picker.findViewById(R.id.BlueColorSwatch));
        picker.findViewById(R.id.done).performClick();
        ReaderImageView page = reader.pager.getCurrentPage();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 200, 0));
        reader.findViewById(R.id.pen_launch_button).performClick();

        PenMark mark = new PenMarkDao().findByPage(book.title, 0).get(0);
        assertEquals(PenMark.StrokeType.STRAIGHT, mark.getType());
        assertEquals(Color.BLUE, mark.getColor());
    }

    @Test
    public void aThumbnailInTheGridOpensItsPage() throws Exception {
        BookActivity reader = open(false).get();

        reader.findViewById(R.id.imageThumbnailsButton).performClick();
        Intent thumbs = shadowOf(reader).getNextStartedActivity();
        ThumbPreviewActivity grid = Robolectric.buildActivity(ThumbPreviewActivity.class, thumbs).setup().get();
        grid.thumbGrid.performItemClick(grid.thumbGrid.getAdapter().getView(1, null, grid.thumbGrid), 1, 1);
        shadowOf(reader).receiveResult(thumbs, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        settle(10);
        assertEquals(1, reader.pager.getPageIndex());
    }

    @Test
    public void theContentsButtonGoesToTheBooksStartPage() throws Exception {
        BookActivity reader = open(false).get();
        turnForward(reader);

        reader.findViewById(R.id.tocButton).performClick();
        settle(10);
        assertEquals(0, reader.pager.getPageIndex());
    }
}
