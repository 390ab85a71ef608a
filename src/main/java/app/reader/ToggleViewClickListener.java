/*
 * Button handler that switches the slideshow between auto-play and manual viewing, hiding or
 * showing the controls and gallery, flipping the button label and showing a hint toast.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.view.View;
import android.widget.Toast;

final class ToggleViewClickListener implements android.view.View.OnClickListener {
    private SlideshowActivity host;

    ToggleViewClickListener(SlideshowActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // prepareForPlayback runs on every click until the host's ended flag is set.
        if (!host.ended) {
            host.prepareForPlayback();
        }
        if (!host.autoPlaying) {
            host.autoPlaying = true;
            host.rootLayout.setVisibility(View.GONE);
            if (host.gallery != null) {
                host.gallery.setVisibility(View.GONE);
            }
            Toast.makeText(host.getApplicationContext(), host.getString(R.string.slideshow_mode_hint), Toast.LENGTH_SHORT).show();
            host.pauseButton.setText(R.string.show_view);
            // Removing any pending step first keeps repeated toggles from running two timer chains
            // at once; the first page change follows one second later.
            host.handler.removeCallbacks(host.pageRunnable);
            host.handler.postDelayed(host.pageRunnable, 1000L);
        } else {
            // Nothing is cancelled here: a step already scheduled sees autoPlaying false and stops
            // without reposting.
            host.autoPlaying = false;
            host.rootLayout.setVisibility(View.VISIBLE);
            if (host.gallery != null) {
                host.gallery.setVisibility(View.VISIBLE);
            }
            host.pauseButton.setText(R.string.hide_view);
            Toast.makeText(host.getApplicationContext(), host.getString(R.string.show_view), Toast.LENGTH_SHORT).show();
        }
    }
}
