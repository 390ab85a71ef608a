/*
 * When playback finishes, stops and releases the activity's VideoView if it still has one, clears
 * the media path and closes the activity. This is the same cleanup the back key performs.
 */
package app.reader;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoPlayerActivity activity;

    VideoCompletionListener(final VideoPlayerActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (activity.videoView != null) {
            activity.videoView.stopPlayback();
            activity.videoView = null;
        }

        activity.mediaPath = null;
        activity.finish();
    }
}
