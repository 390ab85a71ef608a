package app.reader;

import android.view.View;

final class MusicToggleListener implements View.OnClickListener {
	private final ControlPanel activity;

	MusicToggleListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.toggleMusicPlayback();
	}
}
