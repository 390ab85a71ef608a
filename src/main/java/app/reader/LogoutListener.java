/*
 * Callback run after a LoginTask finishes; when the task did not succeed it treats the session as
 * ended. It stops downloads, clears the visible and isEncrypted flags on the activity's
 * annotations object and saves it, marks downloading books as paused, and restarts the download
 * workers. It then closes the book, sets a result carrying the library key, and shows a notice
 * whose OK button finishes the activity.
 */
package app.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import tw.edu.ncl.reader.R;

final class LogoutListener implements Callback {
	// Objects
	private LoginTask task;
	final BookActivity activity;
	
	// Constructor
	LogoutListener(BookActivity activity, LoginTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onComplete() {
		// A successful task leaves everything untouched.
		if(!this.task.success) {
			DownloadManager.getInstance().interruptAll();
			this.activity.annotations.visible = false;
			this.activity.annotations.isEncrypted = false;
			new Session();
			new SecureRecordStore(new SqlRecordStore()).updateRecord(this.activity.annotations);
			RecordStore dao;
			List books = (dao = new RecordStore()).getBooksByCategoryFiltered(this.activity.annotations, "", "", "", new int[0]);

			if(books.size() > 0) {
				for(int i = 0; i < books.size(); ++i) {
					LibraryBook book = (LibraryBook)books.get(i);
					// The current and the previous download state are each rewritten from
					// DOWNLOADING to PAUSE_DOWNLOAD, and each rewrite is saved with its own
					// insertBook call.
					if(book.getDownloadState().code == LibraryBook.DownloadState.DOWNLOADING.code) {
						book.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
						dao.insertBook(book);
					}

					if(book.prevDownloadState.code == LibraryBook.DownloadState.DOWNLOADING.code) {
						LibraryBook.DownloadState paused = LibraryBook.DownloadState.PAUSE_DOWNLOAD;

						try {
							book.prevDownloadState = paused;
						} catch (Exception e) {
							throw e;
						}

						dao.insertBook(book);
					}
				}
			}

			DownloadManager.getInstance().startWorkers();
			this.activity.closeBook();
			Bundle bundle = new Bundle();
			// The key joins the annotation store path and the book name with no separator between
			// them.
			bundle.putString("UserLibraryKey", this.activity.annotationStore.path + this.activity.bookName);
			this.activity.setResult(0, this.activity.getIntent().putExtras(bundle));
			if(this.activity.getString(R.string.app_edition).equals("cite-monthly")) {
				Intent intent = new Intent("xxx.logout.action");
				this.activity.sendBroadcast(intent);
			}

			if(!this.activity.isFinishing()) {
				new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_notice_title).setMessage(R.string.session_expired_logout_message).setPositiveButton(R.string.dialog_ok, new LogoutDismissListener(this)).show();
			}
		}

		
	}
}
