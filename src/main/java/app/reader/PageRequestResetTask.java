/*
 * Requeues a book and resets its page request counts in the background. Depending on whether a
 * default user exists, it sets the book's download state, or for formats other than EPUB its
 * previous download state. It then saves the book and zeroes requestCount in the DPage rows for
 * that user, book and vendor. Finally it restarts the download workers, and onPostExecute runs
 * each listener on the UI thread.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import android.database.sqlite.SQLiteDatabase;

/**
 * ページ読み込み数のカウントを0にリセットするタスク。<br>
 */
public final class PageRequestResetTask extends AsyncTask {
	
	/** 対象のEbook */
	private LibraryBook book;
	
	/** activity */
	private LibraryActivity activity;

	/** フォーマット */
	private LibraryBook.BookFormat format;

	/** 画面更新イベントリスナー */
	public ArrayList <Action> listeners;

	/** SQLite アクセスヘルパー */
	private RecordStore helper;

	/**
	 * コンストラクタ
	 */
	public PageRequestResetTask(LibraryBook target, LibraryActivity hostActivity, LibraryBook.BookFormat bookFormat) {
		this.book = target;
		this.activity = hostActivity;
		this.helper = new RecordStore();

		this.listeners = new ArrayList <Action> ();
		this.format = bookFormat;
	}

	/**
	 * リクエストカウントをリセット．
	 */
	private Void resetRequestCount() {
		// デフォルトユーザID取得
		String user = this.helper.getDefaultUserId();

		// EPUB books update downloadState and other formats update prevDownloadState; with a
		// default user the book waits for download, otherwise it is marked as downloading.
		if (format == LibraryBook.BookFormat.EPUB) {
			if (user != null) {
				this.book.downloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
			} else {
				this.book.downloadState = LibraryBook.DownloadState.DOWNLOADING;
			}
		} else {
			if (user != null) {
				this.book.prevDownloadState = LibraryBook.DownloadState.WAIT_DOWNLOAD;
			} else {
				this.book.prevDownloadState = LibraryBook.DownloadState.DOWNLOADING;
			}
		}
		this.helper.insertBook(this.book);
		PageDao dao = new PageDao();
		String userId = this.book.userId;
		String bookId = this.book.serverKey;
		String vendorId = this.book.vendorId;
		try {
			ContentValues values = new ContentValues();
			// requestCount is stored as the string 0; any exception from the update is caught and
			// ignored, so the workers restart regardless.
			values.put("requestCount", "0");
			dao.database.update("DPage", values, "userId=? and bookId=? and libraryVendorId=?",
					new String[] { userId, bookId, vendorId });
		} catch (Exception e) {
			e.getMessage();
		} finally {
			// Releases SQLite memory whether or not the update succeeded.
			SQLiteDatabase.releaseMemory();
		}
		DownloadManager.getInstance().startWorkers();
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.resetRequestCount();
	}

	@Override
	protected void onPostExecute(Object result) {
		Iterator <Action> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().execute();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		new AlertDialog.Builder(this.activity).setTitle(R.string.warn).setMessage(
				R.string.refresh_error).setPositiveButton(R.string.common_dialog_ok, null).show();
	}
}
