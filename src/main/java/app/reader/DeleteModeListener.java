/*
 * Dialog click handler that wipes every light-pen stroke on the page the owner's pager shows now,
 * then refreshes undo/redo state, redraws, leaves delete mode and reloads the page's media areas.
 * It does the same for any button, since which is never checked.
 */
package app.reader;

import android.content.DialogInterface;

final class DeleteModeListener implements DialogInterface.OnClickListener {
    private app.reader.ConfirmDialogClickListener host;

    DeleteModeListener(app.reader.ConfirmDialogClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        app.reader.ReaderImageView imageView = host.owner.pager.getCurrentPage();
        imageView.setEditMode(true);
        imageView.lightPenController.clearAll();
        host.owner.updateUndoRedo();
        imageView.invalidate();
        imageView.setDeleteLightPenMode(false);
        imageView.mediaAreaReloader.reload();
    }
}
