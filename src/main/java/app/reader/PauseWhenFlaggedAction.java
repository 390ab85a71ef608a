package app.reader;

public final class PauseWhenFlaggedAction implements Action
{
    private UploadClickListener player;
    private Flags flags;
    PauseWhenFlaggedAction(UploadClickListener audioPlayerController, Flags flags)
    {
        player = audioPlayerController;
        this.flags = flags;
    }

    @Override
    public final void execute() {
        if( flags.validated ) {
            player.host.setPlaying(false);
        }
    }

    public PauseWhenFlaggedAction() {}
}
