/*
 * Animator listener that runs when a HostFragment's view animation ends. It tells the container,
 * if there is one, to end its view transition for the view. If the fragment still holds an exit
 * animation, it clears it and has the ViewTransitionManager reapply the transition using the
 * stored animation style.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ViewTransitionEndListener extends AnimatorListenerAdapter
{

    ViewTransitionEndListener(ViewTransitionManager viewtransitionmanager, ViewGroup viewgroup, View view, HostFragment hostfragment)
    {
        transition = viewtransitionmanager;
        container = viewgroup;
        view1 = view;
        state = hostfragment;
    }

    public final void onAnimationEnd(Animator animator)
    {
        // container may be null. endViewTransition lets the container finish removing view1 if it
        // was being kept for an animation.
        if (container != null)
            container.endViewTransition(view1);
        if ((state.transitionInfo == null ? null : state.transitionInfo.exitAnim) != null)
        {
            HostFragment hostfragment1 = state;
            if (hostfragment1.transitionInfo == null)
                hostfragment1.transitionInfo = new HostFragment.TransitionInfo();
            hostfragment1.transitionInfo.exitAnim = null;
            ViewTransitionManager viewtransitionmanager = transition;
            HostFragment hostfragment = state;
            HostFragment hostfragment2 = state;
            int i;
            if (hostfragment2.transitionInfo == null)
                i = 0;
            else
                i = hostfragment2.transitionInfo.animStyle;
            // exitAnim is cleared before applyTransition, so this branch runs only once per stored
            // animation. The style passed is 0 when there is no transitionInfo.
            viewtransitionmanager.applyTransition(hostfragment, i, 0, 0, false);
        }
    }

    final ViewGroup container;
    final HostFragment state;
    final ViewTransitionManager transition;
    final View view1;
}
