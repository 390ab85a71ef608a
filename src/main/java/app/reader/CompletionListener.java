/*
 * Saves the host activity's playback progress when the media player reports that playback has
 * reached the end.
 */
package app.reader;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoReaderActivity host;

    CompletionListener(VideoReaderActivity player) {
        host = player;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        host.saveProgress();
    }
}
