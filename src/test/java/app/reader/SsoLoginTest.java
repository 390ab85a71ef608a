package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.os.Looper;
import android.webkit.WebView;

import java.net.URL;
import java.util.concurrent.Callable;

import libraryservice.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void borrowingFromTheSsoLibrarySignsInOnItsLoginPageAndTheShelfListsTheLoan() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        AppConfig.baseUrl = LibraryServer.url() + "/";
        CacheManager.instance = null;
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitUntil(() -> new BookDao().getPage(LibraryServer.SSO_LIBRARY) != null);
        LibraryBook book = new LibraryBook();
        book.statusText = LibraryServer.SSO_LIBRARY;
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

        activity.findViewById(R.id.library_reload_btn).performClick();
        waitUntil(() -> LibraryActivity.getProgressView(activity).getAnimation() == null);
        CabinetGridView grid = (CabinetGridView) activity.findViewById(R.id.library_shelf_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("春日散文集", ((CabinetBookView) grid.getAdapter().getView(0, null, grid)).book.coverUrl);
    }
}
