package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class ToolbarFadeOutListener implements Animation.AnimationListener {
	private final ControlPanel activity;

	ToolbarFadeOutListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.toolbarLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
