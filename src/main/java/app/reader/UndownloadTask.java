/*
 * Background task that removes a book's downloaded content. onPreExecute shows a blocking progress
 * dialog, undownload runs off the UI thread, and onPostExecute closes the dialog, shows a notice
 * and runs callbacks, then listeners. Downloads are halted and awaited before any record or file
 * changes, then restarted in both branches. With removeRecord the record and the whole book folder
 * go; otherwise the record stays, marked undownloaded, and only covers survive on disk.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;
import core.PageBitmapCache;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class UndownloadTask extends AsyncTask {
    private Context context;
    private LibraryBook book;
    private RecordStore recordStore;
    private PageDao pageDao;
    private BookMediaTypeDao bookMediaTypeDao;
    private ProgressDialog progressDialog;
    /**
     * Raw list whose entries are cast to Callback in onPostExecute, so any other element type
     * throws ClassCastException there.
     */
    public ArrayList callbacks;
    public ArrayList<Action> listeners = new ArrayList<Action>();
    /**
     * True deletes the record and folder; false keeps the record and resets its download state.
     */
    private boolean removeRecord;

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        return undownload();
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        progressDialog.dismiss();
        progressDialog = null;
        new AlertDialog.Builder(context).setTitle(R.string.information).setMessage(R.string.undownload_msg).setPositiveButton(R.string.ok, null).show();
        // Callbacks run before listeners, both after the alert is shown.
        Iterator iterator = callbacks.iterator();
        while (iterator.hasNext())
            ((Callback) iterator.next()).onComplete();
        for (Action listener : listeners)
            listener.execute();
    }

    public UndownloadTask(LibraryBook paramLibraryBook, LibraryActivity paramLibraryActivity, boolean removeRecord) {
        context = paramLibraryActivity;
        this.book = paramLibraryBook;
        recordStore = new RecordStore();
        pageDao = new PageDao();
        this.bookMediaTypeDao = new BookMediaTypeDao();
        // Built with the activity so onPreExecute can show it and onPostExecute dismiss it.
        progressDialog = new ProgressDialog(paramLibraryActivity);
        callbacks = new ArrayList();
        this.removeRecord = removeRecord;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setMessage(this.context.getString(R.string.un_download_msg) + "...");
        // Not cancelable, so the user cannot leave the dialog while files are deleted.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private Void undownload() {
        // Downloads are halted before touching data; startWorkers below resumes them.
        DownloadManager.getInstance().running = false;
        PageBitmapCache.getInstance().capacity = 3;
        DownloadManager.getInstance().interruptAll();


        // Polls every 500 ms with no timeout; an interrupt is only logged and the wait continues.
        while (!DownloadManager.getInstance().allFinished()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (removeRecord) {//удаляем полностью запись
            this.recordStore.removeBookRecord(this.book);
            // The folder is appFolderPath, vendorId, user folder and serverKey joined by slashes.
            FileUtils.deleteRecursively(new File(StoragePaths.appFolderPath + this.book.vendorId + '/' + AppConfig.getUserFolder(this.book.userId) + '/' + this.book.serverKey));
        } //удаляем содержимое бд и устанавливаем флаг undownload
        else {
            BookMediaTypeDao dao = bookMediaTypeDao;
            // The book title serves as the bookSerialId key here and for the media areas below.
            String serialId = book.title;
            ContentValues values = new ContentValues();
            values.put("totalItem", Integer.valueOf(0));
            values.put("downloadedItem", Integer.valueOf(0));
            // Resets both item counters of the book's BookMediaType rows to zero.
            dao.database.update("BookMediaType", values, "bookSerialId=?", new String[]{serialId});
            // Each page type is deleted and marked UN_DOWNLOAD only when its state is not NOUSE.
            if (book.prevDownloadState != LibraryBook.DownloadState.NOUSE) {
                pageDao.deleteHejPages(this.book);
                this.book.prevDownloadState = LibraryBook.DownloadState.UN_DOWNLOAD;
            }
            if (book.getDownloadState() != LibraryBook.DownloadState.NOUSE) {
                pageDao.deleteEpubPages(this.book);
                this.book.downloadState = (LibraryBook.DownloadState.UN_DOWNLOAD);
            }
            //обновление в бд статуса un_download
            recordStore.insertBook(this.book);
            //удаляем все треки из папки кроме обложек
            FileUtils.deleteExceptCovers(new File(StoragePaths.appFolderPath + this.book.vendorId + '/' + AppConfig.getUserFolder(this.book.userId) + '/' + this.book.serverKey));
            MediaAreaDao mediaAreaDao = new MediaAreaDao();
            mediaAreaDao.deleteByBookSerialId(this.book.title);
        }

        // Returns null since onPostExecute ignores the result.
        DownloadManager.getInstance().startWorkers();
        return null;
    }
}
