package app.reader;

import android.content.DialogInterface;

final class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    private LibraryExitCallback callback;

    FinishOnClickListener2(LibraryExitCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.activity.finish();
    }
}
