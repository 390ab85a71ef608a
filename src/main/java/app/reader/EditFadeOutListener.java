package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class EditFadeOutListener implements Animation.AnimationListener {
	private final ControlPanel activity;

	EditFadeOutListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.mainPanel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
