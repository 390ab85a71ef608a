/*
 * Syncs one book as an AsyncTask. onPreExecute shows a progress dialog that cannot be cancelled.
 * The background step checks internet access, stops all downloads and waits for them, and verifies
 * the book against its cached entry. On success it deletes the book's database record and folder,
 * and then it restarts the download workers. onPostExecute closes the dialog, shows a success or
 * failure message, and then runs each registered Action. The connected and verified flags are
 * written on the worker thread and read afterwards on the UI thread.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 図書を同期し、検証に成功した図書のレコードとファイルを削除するタスク。
 *
 */
public final class BookSyncTask extends AsyncTask {

	/** メインActivity */
	private Context context;

	/** 図書情報 */
	private LibraryBook book;

	/** 処理の経過を表示する為のダイアログ */
	private ProgressDialog progressDialog;

	/** 検証結果 */
	private boolean verified = false;

	/** Internetに接続しているかの状態 */
	private boolean connected;

	/** 処理完了イベントリスナー */
	public ArrayList<Action> listeners;

	/**
	 * Perform a Task in a background thread.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return this.syncBook();
	}

	/**
	 * Post result data onto the UI thread.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// When offline, both the network warning and the failure dialog appear, because verified
		// is still false.
		if (!this.connected) {
			new AlertDialog.Builder(this.context).setTitle(R.string.warn).setMessage(
					R.string.message_network_error).setPositiveButton(R.string.common_dialog_ok, null).show();
		}
		this.progressDialog.dismiss();
		this.progressDialog = null;
		if (this.verified) {
			new AlertDialog.Builder(this.context).setTitle(R.string.news).setMessage(
					R.string.textbook_sync_success).setPositiveButton(R.string.common_dialog_ok, null).show();
		} else {
			new AlertDialog.Builder(this.context).setTitle(R.string.warn).setMessage(
					R.string.textbook_sync_fail).setPositiveButton(R.string.common_dialog_ok, null).show();
		}
		// The listener list is read here, so any Action added before the task finishes is run.
		Iterator<Action> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().execute();
		}
	}

	/**
	 * Updating UI thread.
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		// Called through publishProgress only after the connection check succeeds; it replaces the
		// connecting message set in onPreExecute.
		this.progressDialog.setMessage(this.context.getString(R.string.check_network));
	}

	/**
	 * コンストラクタ
	 *
	 * @param target
	 *            図書情報
	 * @param ctx
	 *            メインActivity
	 */
	public BookSyncTask(LibraryBook target, LibraryActivity ctx) {
		this.context = ctx;
		this.book = target;
		this.progressDialog = new ProgressDialog(ctx);
		this.listeners = new ArrayList<Action>();
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setTitle(R.string.common_progress_dialog_title);
		this.progressDialog.setMessage(this.context.getResources().getString(
				R.string.connecting));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	/**
	 * 図書を同期
	 *
	 * @see BookSyncTask#doInBackground(Object[] params)
	 *
	 * @return void
	 */
	private Void syncBook() {

		// 現在の環境がインターネットと通信出来るか確認
		DeviceInfo connector = DeviceInfo.getInstance();
		// Internet access is probed only when a network is up, and the result is stored on the
		// shared DeviceInfo for other readers.
		if (connector.isNetworkConnected()) {
			connector.internetAccess = DeviceInfo.checkInternetAccess();
		} else {
			connector.internetAccess = false;
		}
		this.connected = connector.internetAccess;
		// 接続OKなら実行
		if (this.connected) {

			this.publishProgress(new Integer[0]);
			// Downloads are flagged to stop and the page bitmap cache is shrunk before the workers
			// are interrupted; the loop below polls every 500 ms until all of them report
			// finished, with no timeout.
			DownloadManager.getInstance().running = false;
			core.PageBitmapCache.getInstance().capacity = 3;
			DownloadManager.getInstance().interruptAll();
			// 全スレッドの終了を待つ
			while (true) {
				if (DownloadManager.getInstance().allFinished()) {
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Creates the shared CacheManager the first time it is needed.
			if (CacheManager.instance == null) {
				CacheManager.instance = new CacheManager();
			}
			CacheManager manager = CacheManager.instance;
			// The key is vendorId directly followed by userId, with no separator.
			String key = this.book.vendorId + this.book.userId;
			this.verified = EbookLoader.verify(manager.entries.get(key), this.book);
			// Only a verified book loses its record and files.
			if (this.verified) {

				RecordStore helper = new RecordStore();
				helper.removeBookRecord(this.book);

				// Path is booksDir + vendorId + "/" + safe name of userId + "/" +
				// serverKey.
				File file = new File(StoragePaths.appFolderPath
						+ this.book.vendorId + "/"
						+ AppConfig.getUserFolder(this.book.userId) + "/"
						+ this.book.serverKey);
				FileUtils.deleteRecursively(file);
			}

			// Workers restart whether or not verification succeeded, but only on the connected
			// path.
			DownloadManager.getInstance().startWorkers();
		}
		return null;
	}

}
