/*
 * Passes a save-location dialog's dismissal to LibraryActivity, calling onSaveLocationSelected
 * only when the dialog marks a location as selected. The dialog must be a SaveLocationDialog, or
 * the cast fails.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.DialogInterface;

public final class LibraryDismissListener implements DialogInterface.OnDismissListener {
    private LibraryActivity activity;

    public LibraryDismissListener(final LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (((SaveLocationDialog) dialog).selected) {
            LibraryActivity.onSaveLocationSelected(activity);
        }
    }
}
