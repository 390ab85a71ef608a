/*
 * Handles the end of a login check for VideoReaderActivity, and a successful check does nothing
 * here. On failure it follows the same download-pausing steps as LibraryExitCallback, then
 * releases the activity's download session and returns RESULT_CANCELED with a library key. It may
 * also send a logout broadcast, and it shows a dialog whose OK goes to LogoutConfirmListener.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

final class LogoutCallback implements Callback {
    final VideoReaderActivity activity;
    private LoginTask request;

    LogoutCallback(VideoReaderActivity videoReaderActivity, LoginTask bookItem) {
        this.activity = videoReaderActivity;
        this.request = bookItem;
    }

    @Override
    public final void onComplete() {
        if (!this.request.success) {
            DownloadManager.getInstance().interruptAll();
            this.activity.bookRecord.visible = false;
            this.activity.bookRecord.isEncrypted = false;
            new Session();
            (new SecureRecordStore(new SqlRecordStore())).updateRecord(this.activity.bookRecord);
            RecordStore store = new RecordStore();
            // Each book of the record whose current or previous state is DOWNLOADING gets
            // PAUSE_DOWNLOAD and is saved, once for each changed state.
            List list = store.getBooksByCategoryFiltered(this.activity.bookRecord, "", "", "", new int[0]);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    LibraryBook info = (LibraryBook) list.get(i);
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

            // Downloads are interrupted before the rewrite, and workers restart only after it.
            DownloadManager.getInstance().startWorkers();
            VideoReaderActivity.releaseDownloadSession(this.activity);
            Bundle bundle = new Bundle();
            // libraryId and bookPath are joined with no separator.
            bundle.putString("UserLibraryKey", this.activity.bookRecord.libraryId + this.activity.bookPath);
            this.activity.setResult(Activity.RESULT_CANCELED, this.activity.getIntent().putExtras(bundle));
            // The broadcast is sent only when the cite_api_key string resource equals
            // "cite-monthly".
            if (this.activity.getString(R.string.cite_api_key).equals("cite-monthly")) {
                Intent intent = new Intent("xxx.logout.action");
                this.activity.sendBroadcast(intent);
            }
            // The dialog is skipped when the activity is already finishing, but the result and
            // broadcast are still set.
            if (!this.activity.isFinishing()) {
                (new AlertDialog.Builder(this.activity)).setTitle(R.string.warning).setMessage(R.string.new_messags_logout_message).setPositiveButton(R.string.ok, new LogoutConfirmListener(this)).show();
            }
        }
    }
}
