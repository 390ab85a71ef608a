package app.reader;

import android.app.AlertDialog;
import android.media.MediaPlayer;

/**
 * Reports playback errors that happen before the owner is ready. Returning true marks every error
 * as handled.
 */
final class MediaErrorHandler implements MediaPlayer.OnErrorListener {
    final VideoReaderActivity owner;

    MediaErrorHandler(VideoReaderActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (!owner.readyFlag) {
            VideoReaderActivity.hideLoadingBar(owner);
            new AlertDialog.Builder(owner).setMessage(2131165568).setPositiveButton(2131165254, new MediaRetryClickListener(this)).show();
        }
        return true;
    }
}
