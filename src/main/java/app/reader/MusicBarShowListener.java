package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

/**
 * Shows the music controls and the annotation bar, and hides audioInfo.
 */
final class MusicBarShowListener implements View.OnClickListener {
    private MusicPlayerBar bar;

    MusicBarShowListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onClick(View view) {
        BookActivity pagerreaderactivity = bar.pagerActivity;
        // 4 is INVISIBLE, so audioInfo keeps its layout space.
        pagerreaderactivity.audioInfo.setVisibility(4);
        pagerreaderactivity.annotationBar.setVisibility(0);
        pagerreaderactivity.annotationBar.bringToFront();
        pagerreaderactivity.findViewById(R.id.music_control).setVisibility(0);
    }
}
