/*
 * Listener attached to the thumbnail grid's fade-and-scale animation set. All three callbacks are
 * empty, and the stored grid is not read.
 */
package app.reader;

import android.view.animation.Animation;

final class ThumbAnimationListener implements Animation.AnimationListener {
	private ThumbPreviewGrid grid;

	ThumbAnimationListener(ThumbPreviewGrid grid) {
		this.grid = grid;
	}

	public final void onAnimationStart(Animation ani) {
	}

	public final void onAnimationEnd(Animation ani) {
	}

	public final void onAnimationRepeat(Animation ani) {
	}
}
