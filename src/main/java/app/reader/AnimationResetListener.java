/*
 * Clears the holder's animator reference and its animating flag whenever an animation ends or is
 * cancelled, so the holder sees that no animation is running.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationResetListener extends AnimatorListenerAdapter {
    final AnimationHolder owner;

    AnimationResetListener(AnimationHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.animator = null;
        this.owner.animating = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.owner.animator = null;
        this.owner.animating = false;
    }
}
