package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class EditFadeInListener implements Animation.AnimationListener {
	private final ControlPanel activity;

	EditFadeInListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.annotationPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
