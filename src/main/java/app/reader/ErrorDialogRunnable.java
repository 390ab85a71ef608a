/*
 * Shows an alert with the owner's load result message, using the request's context. As a Runnable
 * it can be posted to the main thread, where the dialog must be shown.
 */
package app.reader;

import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

final class ErrorDialogRunnable implements Runnable {
    private LoadCallback owner;
    
    ErrorDialogRunnable(final LoadCallback loadCallback) {
        owner = loadCallback;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.owner.request.context)
                .setTitle(R.string.ep_shval_load_msg_title)
                .setMessage(this.owner.result.message)
                .setPositiveButton(R.string.ep_shok, null).show();
    }
}
