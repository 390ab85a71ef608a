/*
 * Opens the music controls when the bar's show button is clicked. The annotation bar and the
 * music_control container become visible in the activity.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class MusicBarShowListener implements View.OnClickListener {
    private MusicPlayerBar bar;

    MusicBarShowListener(MusicPlayerBar musicplayerbar) {
        bar = musicplayerbar;
    }

    @Override
    public final void onClick(View view) {
        BookActivity pagerreaderactivity = bar.pagerActivity;
        // INVISIBLE, so audioInfo keeps its layout space.
        pagerreaderactivity.audioInfo.setVisibility(View.INVISIBLE);
        // bringToFront keeps the annotation bar above its siblings once it is shown.
        pagerreaderactivity.annotationBar.setVisibility(View.VISIBLE);
        pagerreaderactivity.annotationBar.bringToFront();
        pagerreaderactivity.findViewById(R.id.music_control).setVisibility(View.VISIBLE);
    }
}
