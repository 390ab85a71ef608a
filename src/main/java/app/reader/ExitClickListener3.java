package app.reader;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitClickListener3 implements DialogInterface.OnClickListener {
    private Activity activity;

    public ExitClickListener3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
