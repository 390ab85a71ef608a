/*
 * Runs book preparation off the UI thread. The background step checks connectivity, records the
 * book's state in a new RecordStore, plans its download tasks and starts the shared download
 * workers. The UI steps show a non-cancelable indeterminate dialog first and change its message
 * when the background step publishes progress. Afterwards they dismiss the dialog and either show
 * a connection error or call onComplete on every registered listener. The success field carries
 * the connectivity result from the background thread to onPostExecute.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/* Prepares a book for download behind a progress dialog and notifies the listeners when the network was reachable. */
public final class DownloadTask extends AsyncTask
{
	
	private BookActionHandler activity;
	private DownloadPlanner queue;
	private LibraryBook book;
	private RecordStore downloadState;
	private ProgressDialog progressDialog;
	public ArrayList listeners;
	private boolean resume;
	private boolean forceRefresh;
	private boolean success;
	private final int retryLimit = 10;
	
	/**
	 * Returns null in every case, so the outcome is reported only through success. The resume flag
	 * picks which state field to set and which key to plan from: downloadState with getLastKey
	 * when resuming, prevDownloadState with getLastQuery otherwise.
	 */
	private Void downloadBook()
	{
		DeviceInfo networkchecker = DeviceInfo.getInstance();
		boolean flag;
		// Internet access is probed only when a network is connected, so no probe runs while
		// offline.
		if (networkchecker.isNetworkConnected())
		{
			flag = DeviceInfo.checkInternetAccess();
		} else
		{
			flag = false;
		}
		networkchecker.internetAccess = flag;
		flag = networkchecker.internetAccess;
		success = flag;
		if (flag)
		{
			// An empty progress call only triggers onProgressUpdate, which changes the dialog
			// text.
			publishProgress(new Integer[0]);
			String userId = downloadState.getDefaultUserId();
			String s;
			if (resume)
			{
				if (userId != null)
				{
					book.downloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
					if ("flavor-one".equals("flavor-two") && downloadState.getCount() >= 10)
					{
						book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
					}
				} else
				{
					book.downloadState = LibraryBook.DownloadState.DOWNLOADING;
				}
				s = book.getLastKey();
			} else
			{
				if (userId != null)
				{
					book.prevDownloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
					if ("flavor-one".equals("flavor-two") && downloadState.getCount() >= 10)
					{
						book.prevDownloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
					}
				} else
				{
					book.prevDownloadState = LibraryBook.DownloadState.DOWNLOADING;
				}
				s = book.getLastQuery();
			}
			downloadState.insertBook(book);
			queue.dryRun = true;
			queue.planTasks(book, s, forceRefresh, resume);
			DownloadManager.getInstance().startWorkers();
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object aobj[])
	{
		return downloadBook();
	}
	
	@Override
	protected final void onPostExecute(Object obj)
	{
		if (!success)
		{
			(new AlertDialog.Builder(activity)).setTitle(R.string.Error).setMessage(R.string.cannot_connect_to_store).setPositiveButton(R.string.Ok, null).show();
		}
		progressDialog.dismiss();
		progressDialog = null;
		if (success)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				((Callback)iterator.next()).onComplete();
			}
		}
	}
	
	@Override
	protected final void onProgressUpdate(Object aobj[])
	{
		progressDialog.setMessage(activity.getString(R.string.preparing_book));
	}
	
	public DownloadTask(LibraryBook librarybook, BookActionHandler actionactivity, boolean flag, boolean flag1)
	{
		activity = actionactivity;
		queue = new DownloadPlanner();
		book = librarybook;
		downloadState = new RecordStore();
		progressDialog = new ProgressDialog(actionactivity);
		// Listeners are called only on success and must be added before onPostExecute runs.
		listeners = new ArrayList();
		resume = flag;
		forceRefresh = flag1;
	}
	
	@Override
	protected final void onPreExecute()
	{
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(R.string.dialog_title_progress_message);
		progressDialog.setMessage(activity.getString(R.string.action_preparing_book));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
