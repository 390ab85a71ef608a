/*
 * Dialog button listener that finishes the activity held by its ExitHandler when any button is
 * clicked, whichever it is.
 */
package app.reader;

import android.content.DialogInterface;

final class ExitOnClickListener2 implements DialogInterface.OnClickListener {
    private ExitHandler owner;

    ExitOnClickListener2(ExitHandler owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
