package app.reader;

import activity.LibraryActivity;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 書櫃的共同操作：記住選取的書、點書後依格式開啟閱讀器，其餘由 LibraryCallbacks 實作
 */
public abstract class AbstractCabinet {
    static LibraryBook selectedBook;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LibraryActivity activity;
    public Context context;
    public String path;

    public AbstractCabinet(LibraryActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.path = StoragePaths.appFolderPath;
    }

    public static void selectBook(LibraryBook book) {
        selectedBook = book;
    }

    public void clearState() {
        selectedBook = null;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void onDownloadFinished(LibraryBook book) {
        getResultsView().setBook(new RecordStore().getBook(book.title));
    }

    public void notifyBookSelected(LibraryBook book) {
        selectBook(book);
    }

    public View getHostView() {
        return activity.getWindow().getDecorView();
    }

    public boolean isOpenable(LibraryBook book) {
        return book.getDownloadState() == LibraryBook.DownloadState.COMPLETED && !isLoadingBooks();
    }

    public void markOpened(LibraryBook book) {
        openBook(book);
    }

    public void openBook(LibraryBook book) {
        selectBook(book);
        if ("application/epub+zip".equals(book.token)) {
            new BookDownloadTask(activity, book, this).execute();
        } else if (book.getMediaType() == LibraryBook.MediaType2.Video) {
            openUserReader(book, book.token, book.isTrial());
        } else {
            openReader(book, book.token, book.isTrial());
        }
    }

    public void onBookParsed(LibraryBook book, boolean fromLibrary) {
        openBookDetails(book, book.isTrial());
    }

    public void setBusy(boolean busy) {
        LibraryActivity.getOverlay(activity).setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    public void onBookLoaded(LibraryBook book, String mediaType, boolean fromLibrary) {
        openUserReader(book, mediaType, book.isTrial());
    }

    public void onBookOpened(LibraryBook book, String mediaType, boolean fromLibrary) {
        openReader(book, mediaType, book.isTrial());
    }

    public abstract void doInBackground(BookRecord... entries);

    public abstract boolean isPanelShowing();

    public abstract boolean isLoadingBooks();

    public abstract BookListView getResultsView();

    public abstract CabinetGridView getBookFilter();

    public abstract void openReader(LibraryBook book, String mediaType, boolean freeReading);

    public abstract void openBookDetails(LibraryBook book, boolean freeReading);

    public abstract void loadCatalog(LibraryBook book);

    public abstract void startWorker(LibraryListener listener);

    public abstract void addSession(ReadingSession session);

    public abstract void openUserReader(LibraryBook book, String mediaType, boolean freeReading);
}
