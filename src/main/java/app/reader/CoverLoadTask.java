/*
 * Opens a book through EpubParser2 using a cover name, while a non-cancelable loading dialog is
 * shown. After loading, it sets the shared page-animation setting from the shape of the book's
 * cached first-page bitmap. The background step stops the cover loader, loads the book, and checks
 * that bitmap. The UI step dismisses the dialog, calls onBookOpened only when loadBook succeeded,
 * and then notifies each listener.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

public final class CoverLoadTask extends AsyncTask {

    private LibraryBook book;
    private String coverName;
    private BookActionHandler context;

    private ProgressDialog progressDialog;
    private boolean fromLibrary = false;
    private boolean success = true;
    private PageMarks[] pageArray;

    public ArrayList<Callback> listeners;
    private AbstractCabinet callback;

    public CoverLoadTask(BookActionHandler activity, LibraryBook toLoad, String cover,
                         LibraryCallbacks cb) {
        this.book = toLoad;
        this.coverName = cover;
        this.context = activity;
        progressDialog = new ProgressDialog(activity);
        this.fromLibrary = true;
        listeners = new ArrayList<Callback>();
        this.callback = cb;
    }

    public CoverLoadTask(LibraryActivity activity, LibraryBook toLoad, String cover,
                   AbstractCabinet cb) {
        this.book = toLoad;
        this.coverName = cover;
        this.context = activity;
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList<Callback>();
        this.callback = cb;
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.title_loading);
        this.progressDialog.setMessage(this.context.getString(R.string.msg_opening_book));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The shared cover loader's running flag is cleared before this task starts its own
        // loading.
        CoverLoader.getInstance().running = false;
        new EpubParser2(this.context);
        pageArray = new PageMarks[1];
        this.success = EpubParser2.loadBook(book, this.coverName, pageArray);
        // The cached bitmap is looked up by vendorId, the user's folder and serverKey, which are
        // the same three parts that make up a book's storage path.
        Bitmap firstImage = PdfPageRenderer.loadCachedBitmapFile(
                book.vendorId, AppConfig.getUserFolder(book.userId), book.serverKey);
        // If no cached bitmap exists, the animation setting keeps whatever value it already had.
        if (firstImage != null) {
            // Wider than tall turns animation off; for example, 800x600 disables it. A square
            // 600x600 image falls to the else branch and enables it.
            if (firstImage.getWidth() > firstImage.getHeight()) {
                // Each branch creates the shared ReaderSettings instance if it does not exist yet,
                // so the flag is always written to a live object.
                if (ReaderSettings.instance == null)
                    ReaderSettings.instance = new ReaderSettings();
                ReaderSettings.instance.animationEnabled = false;
            } else {
                if (ReaderSettings.instance == null)
                    ReaderSettings.instance = new ReaderSettings();
                ReaderSettings.instance.animationEnabled = true;
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        progressDialog = null;
        // Listeners still run when success is false; only onBookOpened is skipped.
        if (this.success) {
            this.callback.onBookOpened(book, this.coverName, this.fromLibrary);
        }
        for (Callback cb : listeners)
            cb.onComplete();
    }

}
