/*
 * Dialog button handler that makes the given note the activity's saved progress and seeks the
 * video to it.
 */
package app.reader;

import android.content.DialogInterface;

final class SeekOnClickListener implements DialogInterface.OnClickListener {
	//Objects
	private NoteItem savedProgress;
	private VideoReaderActivity activity;
	
	// Constructor
	SeekOnClickListener(VideoReaderActivity activity, NoteItem savedProgress) {
		this.activity = activity;
		this.savedProgress = savedProgress;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.savedProgress = this.savedProgress;
		// score is taken as seconds, and times 1000 gives milliseconds, so 12.5 seeks to 12500;
		// the cast drops any fraction of a millisecond.
		this.activity.videoView.seekTo((int)(this.activity.savedProgress.score * 1000.0D));
	}
}
