package app.reader;

import static app.reader.ShelfSteps.refresh;
import static app.reader.ShelfSteps.startTheLibraryService;
import static app.reader.ShelfSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.webkit.WebView;

import java.net.URL;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {
    @Test
    public void borrowingFromTheSsoLibrarySignsInOnItsLoginPageAndTheShelfListsTheLoan() throws Exception {
        startTheLibraryService();
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitUntil(() -> new BookDao().getPage(LibraryServer.SSO_LIBRARY) != null);
        LibraryBook book = new LibraryBook();
        book.vendorId = LibraryServer.SSO_LIBRARY;
        book.serverKey = LibraryServer.EPUB_BOOK;
        activity.performAction(new BookDao().getPage(LibraryServer.SSO_LIBRARY), book, null);
        BookshelfState login = (BookshelfState) ShadowDialog.getLatestDialog();
        WebView web = login.webView;
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        // What the WebView does: the login page's form posts to success.jsp, and the page that
        // finishes loading is handed to the app's script bridge.
        String success = new URL(new URL(shadowOf(web).getLastLoadedUrl()), "success.jsp").toString();
        String page = new String(new HttpFetcher().post(success, "account=" + LibraryServer.USER + "&password=" + LibraryServer.PASSWORD)
                .readAllBytes(), "UTF-8");
        shadowOf(web).getWebViewClient().onPageFinished(web, success);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.ssoHTML.parseURLContent("));
        ((BookshelfState.SubmitRunnable) shadowOf(web).getJavascriptInterface("ssoHTML"))
                .parseURLContent(page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>")));
        waitUntil(() -> LibraryServer.loan(LibraryServer.EPUB_BOOK) != null && LibraryActivity.getProgressView(activity).getAnimation() == null);

        refresh(activity);
        CabinetGridView grid = (CabinetGridView) activity.findViewById(R.id.library_shelf_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("春日散文集", ((CabinetBookView) grid.getAdapter().getView(0, null, grid)).book.coverUrl);
    }
}
