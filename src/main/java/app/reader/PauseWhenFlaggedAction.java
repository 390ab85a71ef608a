/*
 * Clears the upload host's busy state only when the license check has marked itself validated.
 * Otherwise execute changes nothing.
 */
package app.reader;

public final class PauseWhenFlaggedAction implements Action
{
    private UploadClickListener player;
    private LicenseCheckTask flags;
    PauseWhenFlaggedAction(UploadClickListener audioPlayerController, LicenseCheckTask flags)
    {
        player = audioPlayerController;
        this.flags = flags;
    }

    @Override
    public final void execute() {
        if( flags.validated ) {
            player.host.setBusy(false);
        }
    }

    public PauseWhenFlaggedAction() {}
}
