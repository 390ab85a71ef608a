/*
 * Handles the end of a login check while a book is open in LegacyReaderActivity. On failure it
 * stops all downloads, persists the record and rewrites each DOWNLOADING state of that record's
 * books to PAUSE_DOWNLOAD. It then restarts the download workers, saves the reading state and
 * returns RESULT_CANCELED with the library key before showing the dialog, whose OK goes to
 * LogoutFinishClickListener.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.util.List;

public final class LibraryExitCallback implements Callback {
    private LoginTask request;
    LegacyReaderActivity activity;

    LibraryExitCallback(LegacyReaderActivity readerActivity, LoginTask bookItem) {
        this.activity = readerActivity;
        this.request = bookItem;
    }

    @Override
    public final void onComplete() {
        // Only an invalid request clears the record's visible and encrypted flags and ends with
        // the logout message. A valid one starts the reader (startReaderInit).
        if (!this.request.success) {
            DownloadManager.getInstance().interruptAll();
            this.activity.savedPosition.visible = false;
            this.activity.savedPosition.isEncrypted = false;
            new Session();
            (new SecureRecordStore(new SqlRecordStore())).updateRecord(this.activity.savedPosition);
            RecordStore store = new RecordStore();
            List list = store.getBooksByCategoryFiltered(this.activity.savedPosition, "", "", "", new int[0]);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    LibraryBook info = (LibraryBook) list.get(i);
                    // Both the current and previous states are checked. A book with both set to
                    // DOWNLOADING is inserted twice, and the second write carries both changes.
                    if (info.getDownloadState().code == LibraryBook.DownloadState.DOWNLOADING.code) {
                        info.downloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
                        store.insertBook(info);
                    }

                    if (info.prevDownloadState.code == LibraryBook.DownloadState.DOWNLOADING.code) {
                        info.prevDownloadState = LibraryBook.DownloadState.PAUSE_DOWNLOAD;
                        store.insertBook(info);
                    }
                }
            }

            // Workers restart only after every matching state has been rewritten to
            // PAUSE_DOWNLOAD.
            DownloadManager.getInstance().startWorkers();
            this.activity.saveReadingState();
            Bundle bundle = new Bundle();
            // The key joins vendorId and userId with no separator.
            bundle.putString("UserLibraryKey", this.activity.book.vendorId + this.activity.book.userId);
            // The result reuses the activity's launch intent with the key added.
            this.activity.setResult(Activity.RESULT_CANCELED, this.activity.getIntent().putExtras(bundle));
            (new AlertDialog.Builder(this.activity)).setTitle(R.string.warning).setMessage(R.string.new_messags_logout_message).setPositiveButton(R.string.ok, new LogoutFinishClickListener(this)).show();
        } else {
            this.activity.startReaderInit();
        }
    }

    public LibraryExitCallback() {
    }
}
