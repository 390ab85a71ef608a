/*
 * An action that ends the busy state of the reader held by the sync click listener.
 */
package app.reader;

public final class PauseDownloadAction implements Action {
    private SyncClickListener listener;

    PauseDownloadAction(SyncClickListener syncClickListener) {
        this.listener = syncClickListener;
    }

    @Override
    public final void execute() {
        this.listener.reader.setBusy(false);
    }

    public PauseDownloadAction() {
    }
}
