package app.reader;

import android.view.animation.Animation;

final class FadeInListener implements Animation.AnimationListener {
    private EpubReaderActivity activity;

    FadeInListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.mainLayout.setVisibility(0);
        this.activity.overlayLayout.setVisibility(0);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
