package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class FadeInListener implements Animation.AnimationListener {
    private EpubReaderActivity activity;

    FadeInListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.mainLayout.setVisibility(View.VISIBLE);
        this.activity.overlayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
