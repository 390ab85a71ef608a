package app.reader;

import static org.robolectric.Shadows.shadowOf;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import libraryservice.LibraryServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.edu.ncl.reader.R;

/**
 * The steps the tests take on the stand-in service as a user does: the service started and the app's
 * settings pointed at it, sign-in through the login dialog, a refresh, a shelf tile tapped, a book
 * downloaded from its tap and read from its book menu.
 */
public class ShelfSteps {
    /** Starts the stand-in afresh and points the app's service, time and probe settings at it, with no account or download held. */
    public static void startTheLibraryService() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        AppConfig.probeUrl = LibraryServer.url() + "/probe";
        AppConfig.timeUrl = LibraryServer.url() + "/time";
        AppConfig.baseUrl = LibraryServer.url() + "/";
        CacheManager.instance = null;
        DownloadManager.instance = null;
    }

    /** Runs the main looper every 50 ms until done holds, for at most a minute (a slow machine downloads slowly). */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fills the login dialog with the stand-in's account, agrees to the terms, submits and waits until the dialog closes. */
    public static void signIn(Dialog login) throws Exception {
        ((EditText) login.findViewById(R.id.login_user_field)).setText(LibraryServer.USER);
        ((EditText) login.findViewById(R.id.login_password_field)).setText(LibraryServer.PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_agree_check)).setChecked(true);
        login.findViewById(R.id.login_submit_button).performClick();
        waitUntil(() -> !login.isShowing());
    }

    /** Presses the shelf's reload and waits until the refresh, and any it runs after, has ended. */
    public static void refresh(LibraryActivity shelf) throws Exception {
        shelf.findViewById(R.id.library_reload_btn).performClick();
        waitUntil(() -> LibraryActivity.getProgressView(shelf).getAnimation() == null);
    }

    /** Signs in to ncl through its login dialog once the library list has arrived, then reloads while the refresh that the sign-in started still runs. */
    public static void signInAndRefresh(LibraryActivity shelf) throws Exception {
        waitUntil(() -> new BookDao().getPage("ncl") != null);
        BookshelfState login = new BookshelfState(shelf, new BookDao().getPage("ncl"));
        login.show();
        signIn(login);
        refresh(shelf);
    }

    /** Signs in to ncl over the service's login request and holds that account, with the token the login gave or the one given. */
    public static void signInOverTheService(String token) throws Exception {
        InputStream reply = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/login",
                "<body><userId>" + LibraryServer.USER + "</userId><password>" + LibraryServer.PASSWORD + "</password></body>");
        EpubBook library = new EpubBook();
        library.path = "ncl";
        library.rootDir = LibraryServer.libraryUrl("ncl");
        library.category = "library";
        BookRecord account = new BookRecord();
        account.idList = LibraryServer.USER;
        account.downloadUrl = LibraryServer.USER;
        account.version = "ncl";
        account.libraryId = "ncl";
        account.hash = token != null ? token : (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
        account.visible = true;
        account.detail = library;
        CacheManager.instance = new CacheManager();
        CacheManager.instance.entries.put("ncl" + LibraryServer.USER, account);
    }

    /** Opens the library chooser once the library list has arrived and picks its first library, whose catalogue the shelf then shows. */
    public static GridView openTheCatalogue(LibraryActivity shelf) throws Exception {
        LibrarySearchView chooser = (LibrarySearchView) shelf.findViewById(R.id.library_search_view);
        waitUntil(() -> chooser.libraryList.adapter.getGroupCount() > 0);
        shelf.openAccount();
        shelf.findViewById(R.id.refreshBtn).performClick();
        return (GridView) shelf.findViewById(R.id.library_cabinet_grid);
    }

    public static CabinetBookView tile(LibraryActivity shelf, String bookId) {
        CabinetGridView grid = (CabinetGridView) shelf.findViewById(R.id.library_shelf_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((CabinetBookView) grid.getChildAt(i)).book.serverKey.equals(bookId)) {
                return (CabinetBookView) grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the book's tile on the shelf and returns the dialog that the tap brings up. */
    public static AlertDialog tapTheBook(LibraryActivity shelf, String bookId) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        CabinetGridView grid = (CabinetGridView) shelf.findViewById(R.id.library_shelf_grid);
        grid.performItemClick(tile(shelf, bookId), grid.indexOfChild(tile(shelf, bookId)), 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the book, downloads it from the tap's dialog and waits until the tile shows its content complete (an EPUB's state, or a page book's). */
    public static void tapAndDownload(LibraryActivity shelf, String bookId) throws Exception {
        tapTheBook(shelf, bookId).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> tile(shelf, bookId).book.downloadState == LibraryBook.DownloadState.COMPLETED
                || tile(shelf, bookId).book.prevDownloadState == LibraryBook.DownloadState.COMPLETED);
    }

    /** Taps the book, reads it from the book menu and returns the reader that the shelf starts. */
    public static Intent readFromTheBookMenu(LibraryActivity shelf, String bookId) throws Exception {
        shadowOf(tapTheBook(shelf, bookId)).clickOnItem(0);
        waitUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        return shadowOf(shelf).getNextStartedActivity();
    }

    /** Plays the downloaded video book from its book menu and returns the video reader that the shelf starts. */
    public static VideoReaderActivity playTheVideoBook(LibraryActivity shelf) throws Exception {
        return Robolectric.buildActivity(VideoReaderActivity.class, readFromTheBookMenu(shelf, LibraryServer.VIDEO_BOOK)).setup().get();
    }

    /** Moves the video to the position given and leaves the reader with the back key. */
    public static void leaveTheVideoAt(VideoReaderActivity player, int millis) {
        player.videoView.seekTo(millis);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the page reader that the shelf started, the host binding the render service it asks for, and waits until its first page shows. */
    public static ActivityController<BookActivity> openThePageReader(LibraryActivity shelf, Intent intent) throws Exception {
        Intent bind = new Intent(shelf, ReaderService.class);
        bind.putExtra("BOOK", intent.getSerializableExtra("book"));
        bind.putExtra("LIBRARY", intent.getSerializableExtra("LIBRARY"));
        bind.putExtra("USER_LIBRARY", intent.getSerializableExtra("USER_LIBRARY"));
        shadowOf(shelf.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(shelf, ReaderService.class),
                Robolectric.buildService(ReaderService.class, bind).create().get().onBind(bind));
        ActivityController<BookActivity> reader = Robolectric.buildActivity(BookActivity.class, intent).setup();
        waitUntil(() -> reader.get().pager.getCurrentPage() != null && reader.get().pager.getCurrentPage().getDrawable() != null);
        return reader;
    }
}
