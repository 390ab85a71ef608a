package app.reader;

import android.media.MediaPlayer;
import android.view.View;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	private VideoReaderActivity activity;

	PreparedListener(VideoReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		activity.readyFlag = true;
		VideoReaderActivity.loadingBar.setVisibility(View.GONE);
	}
}
