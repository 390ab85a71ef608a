/*
 * Dialog button handler that deletes the cover of the book held by the owner's activity library,
 * whichever button of that dialog was pressed.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.DialogInterface;

final class LibraryDialogClickListener implements DialogInterface.OnClickListener {
    private LibraryOwner owner;

    LibraryDialogClickListener(LibraryOwner localBookPage) {
        owner = localBookPage;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        LibraryActivity.deleteCover(owner.activity.library.book);
    }
}
