/*
 * Deletes the record held by a RecordDialog from its owner's record store when the dialog button
 * using this listener is tapped.
 */
package app.reader;

import android.content.DialogInterface;

final class ApplyOnClickListener implements DialogInterface.OnClickListener {
    private RecordDialog dialog;

    ApplyOnClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The record goes in a one-element array, and the button index is ignored, so any button
        // given this listener deletes.
        this.dialog.owner.store.getRecordStore().deleteRecords(new BookRecord[]{this.dialog.record});
    }
}
