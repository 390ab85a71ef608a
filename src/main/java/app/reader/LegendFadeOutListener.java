/*
 * Hides the progress legend's text view once its fade-out animation ends. The start and repeat
 * callbacks do nothing.
 */
package app.reader;

import android.view.View;
import android.view.animation.Animation;

final class LegendFadeOutListener implements Animation.AnimationListener {
    private ProgressLegendView progressLegend;

    LegendFadeOutListener(ProgressLegendView progresslegendview) {
        progressLegend = progresslegendview;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The alpha animation only changes how the view is drawn. Setting GONE afterwards removes
        // it from view and from layout.
        progressLegend.legendView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
