/*
 * Dialog button handler that finishes the activity held by a LibraryExitCallback, whichever button
 * was pressed.
 */
package app.reader;

import android.content.DialogInterface;

final class LogoutFinishClickListener implements DialogInterface.OnClickListener {
    private LibraryExitCallback callback;

    LogoutFinishClickListener(LibraryExitCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.activity.finish();
    }
}
