package app.reader;

import static app.reader.ShelfSteps.openThePageReader;
import static app.reader.ShelfSteps.readFromTheBookMenu;
import static app.reader.ShelfSteps.signInAndRefresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.tapAndDownload;
import static app.reader.ShelfSteps.tile;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tw.edu.ncl.reader.R;

/**
 * The page reader on the stand-in's page book, reached as a user does: signed in on the shelf, the
 * lent book refreshed onto it, tapped and downloaded, then tapped again and read from the book menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {
    private LibraryActivity shelf;
    private LibraryBook book;

    private static void settle(int turns) throws Exception {
        for (int i = 0; i < turns; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void signInAndDownloadThePageBook() throws Exception {
        startTheLibraryService();
        LibraryServer.lend("ncl", LibraryServer.PDF_BOOK, new Date(System.currentTimeMillis() + 5 * 86400000L));
        shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        signInAndRefresh(shelf);
        tapAndDownload(shelf, LibraryServer.PDF_BOOK);
        book = tile(shelf, LibraryServer.PDF_BOOK).book;
    }

    /** Taps the book, reads it from the book menu and opens the reader; the host binds the render service it asks for. */
    private ActivityController<BookActivity> open() throws Exception {
        return openThePageReader(shelf, readFromTheBookMenu(shelf, LibraryServer.PDF_BOOK));
    }

    private static void turnForward(BookActivity reader) throws Exception {
        reader.findViewById(R.id.footer_prev_page_button).performClick();
        settle(10);
    }

    @Test
    public void theReaderShowsTheDownloadedPageAndTurns() throws Exception {
        BookActivity reader = open().get();
        waitUntil(() -> reader.pager.getCurrentPage().bigPageMode);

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
    public void theLastPageReadIsWhereTheBookReopens() throws Exception {
        ActivityController<BookActivity> first = open();
        turnForward(first.get());
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.pause().stop().destroy();

        BookActivity again = open().get();
        assertEquals(1, again.pager.getPageIndex());
    }

    @Test
    public void theBookmarkToggleMarksTheCurrentPage() throws Exception {
        BookActivity reader = open().get();
        turnForward(reader);

        reader.findViewById(R.id.annotationToggleBtn).performClick();
        assertEquals(1, (int) new MarkedPageDao().getUnsyncedPages(book.title).get(0));
        reader.findViewById(R.id.annotationToggleBtn).performClick();
        assertEquals(null, new MarkedPageDao().getUnsyncedPages(book.title));
    }

    @Test
    public void aNoteIsStoredForItsPageAndClearingItRemovesIt() throws Exception {
        BookActivity reader = open().get();

        reader.findViewById(R.id.annotateButton).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.annotationiv_text)).setText("本頁重點");
        note.findViewById(R.id.okBtn).performClick();
        assertEquals("本頁重點", ((PageThumbnail) new PenNoteDao().getUnsyncedNotes(book.title, 0).get(0)).pageId);

        reader.findViewById(R.id.annotateButton).performClick();
        note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.cleanButton).performClick();
        note.findViewById(R.id.okBtn).performClick();
        assertNull(new PenNoteDao().getUnsyncedNotes(book.title, 0));
    }

    @Test
    public void theSinglePageSettingShowsLandscapeOnePageAtATime() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        BookActivity reader = open().get();
        assertEquals(Layouts.Orientation.LANDSCAPE_DOUBLE, reader.pager.getOrientation());

        reader.findViewById(R.id.settingsButton).performClick();
        PopupWindow settings = shadowOf(reader.getApplication()).getLatestPopupWindow();
        ArrayList<View> single = new ArrayList<View>();
        settings.getContentView().findViewsWithText(single, "單頁", View.FIND_VIEWS_WITH_TEXT);
        single.get(0).performClick();
        settings.dismiss();
        settle(10);
        assertEquals(Layouts.Orientation.LANDSCAPE_SINGLE, reader.pager.getOrientation());
        assertEquals(4, reader.pager.pagerAdapter.getCount());
    }

    @Test
    public void aNoteIsWrittenOnTheLastLandscapeSpreadThatHoldsOnlyALeftPage() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        BookActivity reader = open().get();
        turnForward(reader);
        turnForward(reader);
        assertEquals(3, reader.pager.getCurrentPage().pageNumber);

        reader.findViewById(R.id.annotateButton).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.annotationiv_text)).setText("末頁重點");
        note.findViewById(R.id.okBtn).performClick();
        assertEquals("末頁重點", ((PageThumbnail) new PenNoteDao().getUnsyncedNotes(book.title, 3).get(0)).pageId);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    @Test
    public void aPenStrokeInTheChosenStyleIsStoredForItsPage() throws Exception {
        BookActivity reader = open().get();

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
        BookActivity reader = open().get();

        reader.findViewById(R.id.imageThumbnailsButton).performClick();
        Intent thumbs = shadowOf(reader).getNextStartedActivity();
        ThumbPreviewActivity grid = Robolectric.buildActivity(ThumbPreviewActivity.class, thumbs).setup().get();
        grid.thumbGrid.performItemClick(grid.thumbGrid.getAdapter().getView(1, null, grid.thumbGrid), 1, 1);
        shadowOf(reader).receiveResult(thumbs, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        settle(10);
        assertEquals(1, reader.pager.getPageIndex());
    }

    @Test
    public void theThumbnailStripMarksThePageBeingRead() throws Exception {
        BookActivity reader = open().get();
        turnForward(reader);

        reader.findViewById(R.id.thumb_list_all_mode_btn).performClick();
        settle(10);
        assertEquals(1, ((ThumbnailGallery.ThumbAdapter) reader.annotationView.getAdapter()).highlightIndex);
    }

    @Test
    public void aChapterPickedInTheContentsListOpensItsPage() throws Exception {
        BookActivity reader = open().get();

        reader.findViewById(R.id.tocButton).performClick();
        Intent contents = shadowOf(reader).getNextStartedActivity();
        NcxReaderActivity list = Robolectric.buildActivity(NcxReaderActivity.class, contents).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.findViewById(R.id.chaptersLayout)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(2).findViewById(2).performClick();
        shadowOf(reader).receiveResult(contents, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        settle(10);
        assertEquals(2, reader.pager.getPageIndex());
    }

    @Test
    public void anEmptyContentsFileLeftOnDiskIsFetchedAgain() throws Exception {
        BookActivity first = open().get();
        settle(10);
        File contents = new File(StoragePaths.appFolderPath + "ncl/" + AppConfig.getUserFolder(LibraryServer.USER) + "/" + LibraryServer.PDF_BOOK + "/HYWEB/" + first.bookInfo.hint);
        Files.write(contents.toPath(), new byte[0]);

        BookActivity reader = open().get();
        settle(10);
        reader.findViewById(R.id.tocButton).performClick();
        NcxReaderActivity list = Robolectric.buildActivity(NcxReaderActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        assertEquals(4, ((ViewGroup) ((ViewGroup) list.findViewById(R.id.chaptersLayout)).getChildAt(0)).getChildCount());
    }
}
