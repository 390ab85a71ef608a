package app.reader;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	private final ControlPanel activity;

	MediaCompletionListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		activity.stopMusicPlayback();
	}
}
