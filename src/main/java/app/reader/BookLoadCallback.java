package app.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import tw.edu.ncl.reader.R;

/**
 * When the account check fails: the account is hidden, its downloads are paused, reading ends and
 * the user is told that the account was logged out.
 */
final class BookLoadCallback implements Callback {
	private final ControlPanel activity;
	private final LoginTask task;

	BookLoadCallback(ControlPanel activity, LoginTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onComplete() {
		if (task.success) {
			return;
		}
		DownloadManager.getInstance().interruptAll();
		activity.userLibrary.visible = false;
		activity.userLibrary.isEncrypted = false;
		new SecureRecordStore(new SqlRecordStore()).updateRecord(activity.userLibrary);
		RecordStore store = new RecordStore();
		List books = store.getBooksByCategoryFiltered(activity.userLibrary, "", "", "", new int[0]);
		for (int i = 0; i < books.size(); ++i) {
			LibraryBook book = (LibraryBook) books.get(i);
			if (book.getDownloadState().code == LibraryBook.DownloadState.DOWNLOADING.code) {
				book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
				store.insertBook(book);
			}
			if (book.prevDownloadState.code == LibraryBook.DownloadState.DOWNLOADING.code) {
				book.prevDownloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
				store.insertBook(book);
			}
		}
		DownloadManager.getInstance().startWorkers();
		activity.finishReading();
		Bundle bundle = new Bundle();
		bundle.putString("UserLibraryKey", ControlPanel.currentBook.vendorId + ControlPanel.currentBook.userId);
		activity.setResult(0, activity.getIntent().putExtras(bundle));
		if (activity.getString(R.string.app_edition).equals("cite-monthly")) {
			activity.sendBroadcast(new Intent("xxx.logout.action"));
		}
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity).setTitle(R.string.dialog_notice_title).setMessage(R.string.session_expired_logout_message).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).show();
		}
	}
}
