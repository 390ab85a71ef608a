package app.reader;

/**
 * Moves the music seek bar with the playback position every 300 ms while a track is loaded.
 */
final class MusicProgressTask implements Runnable {
	private final ControlPanel activity;

	MusicProgressTask(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mediaPlayer == null) {
			return;
		}
		int duration = activity.mediaPlayer.getDuration();
		if (duration > 0) {
			activity.musicSeekBar.setProgress(activity.mediaPlayer.getCurrentPosition() * activity.musicSeekBar.getMax() / duration);
		}
		activity.uiHandler.postDelayed(this, 300);
	}
}
