/*
 * Animation listener that runs when a HostFragment's enter animation finishes. It clears that
 * animation reference and then has the ViewTransitionManager reapply the fragment's transition
 * using the stored animation style.
 */
package app.reader;

import android.view.animation.Animation;

final class AnimationEndListener2 extends ViewTransitionManager.BaseAnimationListener
{

    AnimationEndListener2(ViewTransitionManager viewtransitionmanager, android.view.animation.Animation.AnimationListener animationlistener, HostFragment hostfragment)
    {
        super(animationlistener, (byte)0);
        transition = viewtransitionmanager;
        state = hostfragment;
    }

    public final void onAnimationEnd(Animation animation)
    {
        super.onAnimationEnd(animation);
        // Runs only when the fragment holds a non-null enter animation; a null transitionInfo
        // counts as having no animation.
        if ((state.transitionInfo == null ? null : state.transitionInfo.enterAnim) != null)
        {
            HostFragment hostfragment1 = state;
            if (hostfragment1.transitionInfo == null)
                hostfragment1.transitionInfo = new HostFragment.TransitionInfo();
            hostfragment1.transitionInfo.enterAnim = null;
            ViewTransitionManager viewtransitionmanager = transition;
            HostFragment hostfragment = state;
            HostFragment hostfragment2 = state;
            int i;
            if (hostfragment2.transitionInfo == null)
                i = 0;
            else
                i = hostfragment2.transitionInfo.animStyle;
            // Passes the stored animStyle, or 0 when there is no transitionInfo, followed by fixed
            // 0, 0 and false. Because enterAnim was cleared just before, this branch will not run
            // again for the same animation.
            viewtransitionmanager.applyTransition(hostfragment, i, 0, 0, false);
        }
    }

    final HostFragment state;
    final ViewTransitionManager transition;
}
