/*
 * Timer step of the slideshow: while auto-play is on, it moves to the next page, syncs the
 * gallery, shows the page with a one-second fade-in and reposts itself after the host's interval.
 * The chain ends when auto-play is off, when the gallery or slide view is missing, or at the last
 * page outside auto-play, because then nothing is reposted.
 */
package app.reader;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

final class SlideshowRunnable implements Runnable {
    private SlideshowActivity host;

    SlideshowRunnable(SlideshowActivity host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // At the last page during auto-play the index becomes -1, so the step below wraps to page
        // 0. Example: 5 pages, index 4 becomes -1, then 0.
        if (host.currentIndex == host.pagePaths.size() - 1 && host.autoPlaying) {
            host.currentIndex = -1;
        }
        // With an empty page list size - 1 is -1, so this never passes and nothing is shown.
        if (host.currentIndex < host.pagePaths.size() - 1) {
            if (host.autoPlaying && host.gallery != null && host.slideView != null) {
                host.currentIndex = host.currentIndex + 1;
                host.gallery.setSelection(host.currentIndex);
                host.slideView.setImageBitmap(null);
                host.slideView.setImageBitmap(host.decodePage(host.currentIndex));
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(1000L);
                // true makes the set's interpolator apply to its child animations.
                AnimationSet animation = new AnimationSet(true);
                animation.addAnimation(fadeIn);
                host.slideView.clearAnimation();
                host.slideView.startAnimation(animation);
                // Reposting only here means each run schedules at most one next run.
                host.handler.postDelayed(this, host.intervalMs);
            }
        }
    }
}
