/*
 * Closes the music player when its hide button is clicked. Playback stops and the activity's
 * music_control view is hidden.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class MusicBarHideListener implements View.OnClickListener {
    private MusicPlayerBar bar;

    MusicBarHideListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onClick(View view) {
        bar.stopPlayback();
        BookActivity pagerreaderactivity = bar.pagerActivity;
        // stopPlayback already hides the bar itself, and this also hides the surrounding control
        // container in the activity.
        pagerreaderactivity.findViewById(R.id.music_control)
                .setVisibility(View.GONE);
    }
}
