package app.reader;

import android.view.animation.Animation;

final class FadeOutListener implements Animation.AnimationListener {
    private EpubReaderActivity activity;

    FadeOutListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.mainLayout.setVisibility(8);
        this.activity.overlayLayout.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
