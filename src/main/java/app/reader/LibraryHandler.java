/*
 * Applies library screen updates on the thread whose looper was current when the handler was
 * created, picked by the message's what code. Code 1 hides the overlay and, when the message
 * carries a ReadingProgress, shows the catalog. Code 2 brings the overlay to the front and makes
 * it take touches. Code 3 starts a cover download and opens the book info dialog for the current
 * book. Any other code is ignored.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class LibraryHandler extends Handler {
    private LibraryActivity libraryActivity;

    public LibraryHandler(LibraryActivity libraryActivity) {
        this.libraryActivity = libraryActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LibraryActivity.getOverlay(this.libraryActivity).setVisibility(View.GONE);
                if (message.obj != null) {
                    this.libraryActivity.showCatalog((ReadingProgress) message.obj);
                }
                break;
            case 2:
                LibraryActivity.getOverlay(this.libraryActivity).setVisibility(View.GONE);
                LibraryActivity.getOverlay(this.libraryActivity).setVisibility(View.VISIBLE);
                LibraryActivity.getOverlay(this.libraryActivity).bringToFront();
                LibraryActivity.getOverlay(this.libraryActivity).setOnTouchListener(new OverlayTouchListener(this));
                break;
            case 3:
                // Acts only when a non-blank server key is set and the pending action is
                // openBookInfo, so a code 3 message at any other time does nothing.
                if (LibraryActivity.getServerKey(this.libraryActivity) != null && LibraryActivity.getServerKey(this.libraryActivity).trim().length() > 0
                        && LibraryActivity.getAction(this.libraryActivity).equals("openBookInfo")) {
                    LibraryBook book;
                    (book = new LibraryBook()).serverKey = LibraryActivity.getServerKey(this.libraryActivity);
                    book.vendorId = LibraryActivity.getCurrentBook(this.libraryActivity).book.path;
                    book.translator = "";
                    CoverLoader loader;
                    (loader = CoverLoader.getInstance()).running = true;
                    CoverLoader.DownloadTask task = loader.new DownloadTask();
                    task.source = LibraryActivity.getCurrentBook(this.libraryActivity).book;
                    task.request = book;
                    task.start();
                    LibraryActivity.getBookInfoDialog(this.libraryActivity).show(LibraryActivity.getCurrentBook(this.libraryActivity).book, LibraryActivity.getServerKey(this.libraryActivity));
                    LibraryActivity.clearPending(this.libraryActivity);
                }
        }

    }
}
