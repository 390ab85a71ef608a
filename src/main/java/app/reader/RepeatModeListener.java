/*
 * Cycles the music bar's repeat mode on each click and shows the matching button image. The order
 * is play once, repeat all, repeat one, then play once again.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class RepeatModeListener implements View.OnClickListener {
    private MusicPlayerBar bar;

    RepeatModeListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than PLAY_ONCE or REPEAT_ALL falls to the last branch and returns to
        // PLAY_ONCE, so the cycle recovers from an unexpected value.
        if (bar.repeatMode == MusicPlayerBar.RepeatMode.PLAY_ONCE) {
            bar.repeatMode = MusicPlayerBar.RepeatMode.REPEAT_ALL;
            bar.repeatButton
                    .setImageResource(R.drawable.music_player_repeat_all_btn);
        } else if (bar.repeatMode == MusicPlayerBar.RepeatMode.REPEAT_ALL) {
            bar.repeatMode = MusicPlayerBar.RepeatMode.REPEAT_ONE;
            bar.repeatButton
                    .setImageResource(R.drawable.music_player_repeat_one_btn);
        } else {
            bar.repeatMode = MusicPlayerBar.RepeatMode.PLAY_ONCE;
            bar.repeatButton
                    .setImageResource(R.drawable.music_player_play_once_btn);
        }
    }
}
