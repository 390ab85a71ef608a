/*
 * Handles MediaPlayer errors for VideoReaderActivity. Only while the activity's readyFlag is false
 * does it hide the loading bar and show an error dialog whose OK button runs a
 * MediaRetryClickListener.
 */
package app.reader;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import tw.edu.ncl.reader.R;

final class MediaErrorHandler implements MediaPlayer.OnErrorListener {
    final VideoReaderActivity owner;

    MediaErrorHandler(VideoReaderActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (!owner.readyFlag) {
            VideoReaderActivity.hideLoadingBar(owner);
            new AlertDialog.Builder(owner).setMessage(R.string.media_play_error).setPositiveButton(R.string.dialog_ok, new MediaRetryClickListener(this)).show();
        }
        // Returns true in every case, so MediaPlayer treats the error as handled.
        return true;
    }
}
