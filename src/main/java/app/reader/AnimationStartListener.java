package app.reader;

import android.view.animation.Animation;

final class AnimationStartListener implements Animation.AnimationListener {
    private final BookActivity panel;

    AnimationStartListener(BookActivity panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        panel.annotationView.bringToFront();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
