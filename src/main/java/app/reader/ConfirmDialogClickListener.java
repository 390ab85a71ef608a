/*
 * Asks for confirmation before the drawing is cleared. OK is handled by a DeleteModeListener built
 * around this listener, which exposes its owner activity, and Cancel only closes the dialog.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final BookActivity owner;

    ConfirmDialogClickListener(BookActivity readerActivity2) {
        this.owner = readerActivity2;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(this.owner).setTitle(R.string.clear_drawing).setMessage(R.string.erase_annotated_drawing_message).setPositiveButton(R.string.ok, new DeleteModeListener(this)).setNegativeButton(R.string.cancel, null).show();
    }
}
