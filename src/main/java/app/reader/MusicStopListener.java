package app.reader;

import android.view.View;

final class MusicStopListener implements View.OnClickListener {
	private final ControlPanel activity;

	MusicStopListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.stopMusicPlayback();
	}
}
