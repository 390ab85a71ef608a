package app.reader;

import android.app.Activity;
import android.app.AlertDialog;

import tw.edu.ncl.reader.R;

final class LibraryAlert extends AlertDialog.Builder {
    LibraryAlert(Activity activity) {
        super(activity);
        setTitle(R.string.ep_shval_load_msg_title);
        setMessage(R.string.refresh_error);
        setPositiveButton(R.string.dialog_ok, null);
    }
}
