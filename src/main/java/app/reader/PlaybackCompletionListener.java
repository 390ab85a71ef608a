/*
 * Decides what happens when the player finishes a track, based on the bar's repeat mode. Every
 * branch first stops playback, which releases the player and hides the bar.
 */
package app.reader;

import android.view.View;
import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private MusicPlayerBar bar;

    PlaybackCompletionListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        if (bar.repeatMode == MusicPlayerBar.RepeatMode.PLAY_ONCE) {
            bar.stopPlayback();
        } else if (bar.repeatMode == MusicPlayerBar.RepeatMode.REPEAT_ALL) {
            bar.stopPlayback();
            bar.setVisibility(View.VISIBLE);
            // Advances to the next track and wraps to the start. For example, with 3 items, index
            // 2 becomes 3, which resets to 0.
            bar.currentIndex = bar.currentIndex + 1;
            if (bar.currentIndex == bar.mediaList.size())
                bar.currentIndex = 0;
            BookActivity pagerreaderactivity = bar.pagerActivity;
            // The pager moves to the page paired with the new track before its href is loaded, and
            // togglePlayback then starts it on a fresh player.
            pagerreaderactivity.pager
                    .goToPage(((Integer) bar.pageList.get(bar.currentIndex))
                            .intValue());
            bar.musicHref = ((MediaResource) bar.mediaList
                    .get(bar.currentIndex)).href;
            bar.togglePlayback();
        } else {
            bar.stopPlayback();
            bar.setVisibility(View.VISIBLE);
            bar.togglePlayback();
        }
    }
}
