/*
 * Handler for message 0 that acts only while the activity is not finishing. It makes a reflective
 * static call, clears and saves the activity's saved position, stops downloads and shows a
 * non-cancelable exit dialog whose OK button goes to ExitOnClickListener. Any throwable is
 * rethrown unchecked.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ExitHandler extends Handler {
    final LegacyReaderActivity activity;

    ExitHandler(LegacyReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (msg.what == 0 && !this.activity.isFinishing()) {
                try {
                    // If the reflective call fails, the cause is unwrapped and thrown.
                    Class.forName("o.zf").getMethod("ˊ", new Class[0]).invoke(null, new Object[0]);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Both flags are cleared before the record is written, so the stored position is
                // saved as not visible and not encrypted.
                this.activity.savedPosition.visible = false;
                this.activity.savedPosition.isEncrypted = false;
                new Session();
                new SecureRecordStore(new SqlRecordStore()).updateRecord(this.activity.savedPosition);
                LegacyReaderActivity.stopDownloads();

                // setCancelable(false) leaves the OK button as the only way to close the dialog.
                new AlertDialog.Builder(this.activity).setTitle(R.string.exit).setMessage(R.string.exit_ask).setPositiveButton(R.string.ok, new ExitOnClickListener(this)).setCancelable(false).show();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The unchecked cast lets any throwable pass unchanged, and the RuntimeException return
        // type lets callers write throw rethrow(...).
        throw (T) th;
    }
}
