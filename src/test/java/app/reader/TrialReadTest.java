package app.reader;

import static app.reader.ShelfSteps.openTheCatalogue;
import static app.reader.ShelfSteps.openThePageReader;
import static app.reader.ShelfSteps.readFromTheBookMenu;
import static app.reader.ShelfSteps.refresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tw.edu.ncl.reader.R;

/** 試閱 from the catalogue: the sample is kept on the shelf, a refresh keeps it there, and it reads only its trial pages. */
@RunWith(RobolectricTestRunner.class)
public class TrialReadTest {
    @Test
    public void aTrialReadFromTheCatalogueStopsAtItsTrialPages() throws Exception {
        startTheLibraryService();
        LibraryActivity shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        GridView catalogue = openTheCatalogue(shelf);
        waitUntil(() -> catalogue.getAdapter().getCount() == 3);
        catalogue.performItemClick(catalogue.getAdapter().getView(0, null, catalogue), 0, 0);
        BookItemView detail = shelf.getAdapter();
        waitUntil(() -> detail.getTitleView().getText().toString().equals("圖書館利用指引\n"));
        assertEquals(View.VISIBLE, detail.getPreviewButton().getVisibility());
        assertEquals("試閱", detail.getPreviewButton().getText().toString());

        detail.getPreviewButton().performClick();
        shelf.findViewById(R.id.library_cabinet_my_bookshelf).performClick();
        CabinetGridView books = (CabinetGridView) shelf.findViewById(R.id.library_shelf_grid);
        waitUntil(() -> books.getChildCount() == 1
                && ((CabinetBookView) books.getChildAt(0)).book.prevDownloadState == LibraryBook.DownloadState.COMPLETED);
        assertEquals("圖書館利用指引", ((TextView) books.getChildAt(0).findViewById(R.id.cabinet_view_title_tv)).getText().toString());
        refresh(shelf);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && shelf.getString(R.string.sync_download_failed_message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        assertEquals("圖書館利用指引", ((TextView) books.getChildAt(0).findViewById(R.id.cabinet_view_title_tv)).getText().toString());
        BookActivity reader = openThePageReader(shelf, readFromTheBookMenu(shelf, LibraryServer.PDF_BOOK)).get();

        assertEquals(2, reader.pager.pagerAdapter.getCount());
        for (int i = 0; i < 30; i++) {
            if (i % 10 == 0) {
                reader.findViewById(R.id.footer_prev_page_button).performClick();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reader.pager.getPageIndex());
        assertEquals(reader.getString(R.string.LABEL_STOP_DOWNLOAD_ALERT_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
