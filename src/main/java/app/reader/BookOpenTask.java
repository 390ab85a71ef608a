package app.reader;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import tw.edu.ncl.reader.R;

/**
 * Shows a non-cancelable progress dialog and blocks a background thread until this book is
 * reported downloaded, or until its download fails or pauses. Then it notifies the listeners.
 */
public final class BookOpenTask extends AsyncTask
    implements TaskListener
{

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return waitWhileLoading();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Listeners run in insertion order on the UI thread, after the dialog closes.
        progressDialog.dismiss();
        Iterator iterator = listeners.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Callback callback = (Callback)iterator.next();
            callback.onComplete();
        } while(true);
        // Unregisters the listener that onPreExecute added.
        DownloadManager.getInstance().removeListener(this);
    }

    public BookOpenTask(BookActionHandler bookactionhandler, LibraryBook libra, 
            String s)
    {
        bookId = libra.serverKey;
        context = bookactionhandler;
        basePath = s;
        listeners = new ArrayList();
    }

    @Override
    protected final void onPreExecute()
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.progress_please_wait_title);
        progressDialog.setMessage(context.getString(R.string.opening_book_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Set before registering, so an update that arrives right after addListener is not undone.
        waiting = true;
        DownloadManager.getInstance().addListener(this);
    }

    // Stops waiting once this book is downloaded and its container file exists.
    @Override
    public final void onTaskUpdate(DownloadRequest downloadrequest)
    {
        // basePath is joined without a separator, so it must end with one.
        File file = new File((new StringBuilder()).append(basePath).append("META-INF/container.xml").toString());
        // Any other book, an unfinished state or a missing file keeps the wait going; a download
        // that failed or was paused ends it.
        if(downloadrequest.book.serverKey.equals(bookId) && (downloadrequest.book.getDownloadState() == LibraryBook.DownloadState.COMPLETED && file.exists()
                || downloadrequest.book.getDownloadState() == LibraryBook.DownloadState.PAUSE_DOWNLOAD))
            waiting = false;
    }
    
    private Void waitWhileLoading()
    {
        Void void1;
        // Polls every 2 seconds. An interrupt is printed and the loop continues, so only
        // onTaskUpdate ends it.
        while(waiting) 
            try
            {
            	Thread.sleep(2000L);
            }
            catch (InterruptedException e) {
				e.printStackTrace();
			}
        void1 = null;
        return void1;
    }
    
    private volatile boolean waiting;
    private String bookId;
    private BookActionHandler context;
    private String basePath;
    private ProgressDialog progressDialog;
    public ArrayList listeners;
}
