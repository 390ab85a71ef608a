package app.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.concurrent.Callable;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.edu.ncl.reader.R;

/** 試閱 from the catalogue: the sample is kept on the shelf and reads only its trial pages. */
@RunWith(RobolectricTestRunner.class)
public class TrialReadTest {
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTrialReadFromTheCatalogueStopsAtItsTrialPages() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        AppConfig.baseUrl = LibraryServer.url() + "/";
        CacheManager.instance = null;
        DownloadManager.instance = null;
        LibraryActivity shelf = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibrarySearchView chooser = (LibrarySearchView) shelf.findViewById(R.id.library_search_view);
        waitUntil(() -> chooser.libraryList.adapter.getGroupCount() > 0);
        shelf.openAccount();
        shelf.findViewById(R.id.refreshBtn).performClick();
        GridView catalogue = (GridView) shelf.findViewById(R.id.library_cabinet_grid);
        waitUntil(() -> catalogue.getAdapter().getCount() == 2);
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
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        books.performItemClick(books.getChildAt(0), 0, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        Intent bind = new Intent(shelf, ReaderService.class);
        bind.putExtra("BOOK", intent.getSerializableExtra("book"));
        bind.putExtra("LIBRARY", intent.getSerializableExtra("LIBRARY"));
        bind.putExtra("USER_LIBRARY", intent.getSerializableExtra("USER_LIBRARY"));
        shadowOf(shelf.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(shelf, ReaderService.class),
                Robolectric.buildService(ReaderService.class, bind).create().get().onBind(bind));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        waitUntil(() -> reader.pager.getCurrentPage() != null);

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
