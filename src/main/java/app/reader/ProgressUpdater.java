/*
 * Moves the music bar's seek bar to the player's position every 300 ms and reschedules itself
 * while the player is present and reports a duration.
 */
package app.reader;

final class ProgressUpdater implements Runnable {
    private MusicPlayerBar bar;

    ProgressUpdater(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void run() {
        if (bar.mediaPlayer == null || bar.seekBar == null)
            return;
        // The position is scaled to the seek bar's max. For example, max 100, position 30000 ms
        // and duration 120000 ms give 25. A duration of 0 or less stops the updates.
        if (bar.mediaPlayer.getDuration() > 0) {
            bar.seekBar
                    .setProgress((bar.seekBar.getMax() *
                            bar.mediaPlayer.getCurrentPosition()) /
                            bar.mediaPlayer.getDuration());
            // The reschedule posts the bar's current progressUpdater, so the loop continues only
            // while togglePlayback's handler is still live.
            bar.handler.postDelayed(bar.progressUpdater, 300L);
        }
    }
}
