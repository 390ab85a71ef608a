package app.reader;

import android.view.animation.Animation;

import java.util.ArrayList;

final class ViewTransitionManager {
    final ArrayList<Runnable> pendingActions = new ArrayList<>();

    void runPendingActions() {
        while (!pendingActions.isEmpty()) {
            pendingActions.remove(0).run();
        }
    }

    void applyTransition(HostFragment fragment, int newState, int transit, int transitionStyle, boolean keepActive) {
        fragment.state = newState;
    }

    static class BaseAnimationListener implements Animation.AnimationListener {
        private final Animation.AnimationListener wrapped;

        private BaseAnimationListener(Animation.AnimationListener wrapped) {
            this.wrapped = wrapped;
        }

        BaseAnimationListener(Animation.AnimationListener wrapped, byte unused) {
            this(wrapped);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (wrapped != null) {
                wrapped.onAnimationRepeat(animation);
            }
        }
    }
}
