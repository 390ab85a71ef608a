package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class ToolbarFadeInListener implements Animation.AnimationListener {
	private final ControlPanel activity;

	ToolbarFadeInListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.toolbarLayout.bringToFront();
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
