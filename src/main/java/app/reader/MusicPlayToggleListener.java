/*
 * Forwards clicks on the play button to MusicPlayerBar.togglePlayback.
 */
package app.reader;

import android.view.View;

final class MusicPlayToggleListener implements View.OnClickListener {
    private MusicPlayerBar bar;

    MusicPlayToggleListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onClick(View view) {
        bar.togglePlayback();
    }
}
