package app.reader;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.edu.ncl.reader.R;

/**
 * 書櫃的共同操作：記住選取的書，點書後依書的格式與下載狀態提供下載、續借、停止下載、書籍選單或開啟閱讀器，
 * 書籍面板的按鈕下載、閱讀、歸還與刪除下載內容；其餘由 LibraryCallbacks 實作
 */
public abstract class AbstractCabinet implements View.OnClickListener {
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
        getResultsView().setBook(book);
    }

    public View getHostView() {
        return activity.getWindow().getDecorView();
    }

    public boolean isOpenable(LibraryBook book) {
        return !isLoadingBooks() && !isPanelShowing();
    }

    /** 書有 EPUB 格式時依 EPUB 的下載狀態，否則依頁面書的下載狀態 */
    public void markOpened(final LibraryBook book) {
        notifyBookSelected(book);
        boolean epub = book.getDownloadState() != LibraryBook.DownloadState.NOUSE;
        LibraryBook.DownloadState state = epub ? book.getDownloadState() : book.prevDownloadState;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(book.coverUrl);
        if (state == LibraryBook.DownloadState.PAUSE_DOWNLOAD) {
            PageRequestResetTask task = new PageRequestResetTask(book, activity, epub ? LibraryBook.BookFormat.EPUB : LibraryBook.BookFormat.NONEPUB);
            task.listeners.add(new RefreshListener(activity));
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        if (state == LibraryBook.DownloadState.DOWNLOADING || state == LibraryBook.DownloadState.WAIT_DOWNLOAD) {
            dialog.setMessage(R.string.LABEL_STOP_DOWNLOAD_ALERT_MESSAGE).setPositiveButton(R.string.dialog_ok, new SyncClickListener(this, book))
                    .setNegativeButton(R.string.dialog_cancel, null);
        } else if (state == LibraryBook.DownloadState.COMPLETED || book.status != LibraryBook.LoanStatus.READABLE) {
            ArrayList items = new ArrayList();
            for (int label : new int[] {R.string.book_menu_read, R.string.book_menu_remove, R.string.book_menu_handle, R.string.book_menu_cancel}) {
                items.add(activity.getString(label));
            }
            dialog.setItems((String[]) items.toArray(new String[0]), new BookMenuClickListener(this, items, book))
                    .setNeutralButton(R.string.renew_book, new UploadClickListener(this, book));
        } else {
            dialog.setPositiveButton(R.string.download, epub ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    downloadEpub(book);
                }
            } : new DownloadClickListener(this, book)).setNeutralButton(R.string.renew_book, new UploadClickListener(this, book))
                    .setNegativeButton(R.string.dialog_cancel, null);
        }
        dialog.show();
    }

    public void downloadEpub(LibraryBook book) {
        BookDownloadStartTask task = new BookDownloadStartTask(book, activity, true, true, this);
        task.listeners.add(new RefreshListener(activity));
        task.listeners.add(new BookActionCallback(this, book));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        BookListView results = getResultsView();
        final LibraryBook book = results.book;
        if (view == results.getDownloadEpubButton()) {
            downloadEpub(book);
        } else if (view == results.getDownloadHejButton()) {
            new DownloadClickListener(this, book).onClick(null, 0);
        } else if (view == results.getReturnBookButton()) {
            new AlertDialog.Builder(activity).setMessage(R.string.return_book_confirm_message).setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BookSyncTask task = new BookSyncTask(book, activity);
                            task.listeners.add(new RefreshListener(activity));
                            task.listeners.add(new BookSelectAction(AbstractCabinet.this, book));
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).show();
        } else if (view == results.getDeleteButton()) {
            new AlertDialog.Builder(activity).setMessage(R.string.remove_book_confirm_message).setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_ok, new DownloadConfirmListener(this, book)).show();
        } else {
            openBook(book);
        }
    }

    /** 開啟已下載完成的格式：EPUB 解析後進 EPUB 閱讀器，影音書與頁面書讀入頁面後進各自的閱讀器 */
    public void openBook(LibraryBook book) {
        selectBook(book);
        BookResetCallback reset = new BookResetCallback(this, book);
        if (book.getDownloadState() == LibraryBook.DownloadState.COMPLETED) {
            BookDownloadTask task = new BookDownloadTask(activity, book, this);
            task.listeners.add(reset);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (book.getMediaType() == LibraryBook.MediaType2.Video) {
            BookLoadTask task = new BookLoadTask(activity, book, book.getLastQuery(), this);
            task.listeners.add(reset);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CoverLoadTask task = new CoverLoadTask(activity, book, book.getLastQuery(), this);
            task.listeners.add(reset);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onBookParsed(LibraryBook book, boolean fromLibrary) {
        openBookDetails(book, book.priority > 0);
    }

    public void setBusy(boolean busy) {
        LibraryActivity.getOverlay(activity).setVisibility(busy ? View.VISIBLE : View.GONE);
        if (!busy) {
            LibraryBook shown = getResultsView().book;
            activity.refresh();
            getResultsView().setBook(shown == null ? null : new RecordStore().getBook(shown.title));
        }
    }

    public void onBookLoaded(LibraryBook book, String mediaType, boolean fromLibrary) {
        openUserReader(book, mediaType, book.priority > 0);
    }

    public void onBookOpened(LibraryBook book, String mediaType, boolean fromLibrary) {
        openReader(book, mediaType, book.priority > 0);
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
