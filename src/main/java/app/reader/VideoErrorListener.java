package app.reader;

import android.media.MediaPlayer;
import android.widget.Toast;

import tw.edu.ncl.reader.R;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private VideoPlayerActivity activity;

    VideoErrorListener(final VideoPlayerActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        Toast.makeText(activity.getApplicationContext(), R.string.movie_error, Toast.LENGTH_SHORT).show();
        activity.videoView = null;
        activity.mediaPath = null;
        activity.finish();
        return true;
    }
}
