/*
 * Dialog listener that, on any button, passes the activity reached through the owner's outer and
 * parent links to LibraryActivity.onDialogConfirmed.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.DialogInterface;

final class LibraryDialogClickListener2 implements DialogInterface.OnClickListener {
    private LibraryOwner host;

    LibraryDialogClickListener2(LibraryOwner libraryOwner) {
        host = libraryOwner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LibraryActivity.onDialogConfirmed(host.outer.parent.activity);
    }
}
