/*
 * When an animation ends, hides the host BookActivity's annotation view and thumbnail gallery
 * panel, so both stay visible while the animation runs.
 */
package app.reader;

import android.view.View;
import android.view.animation.Animation;
import tw.edu.ncl.reader.R;

final class HideAnimationListener implements Animation.AnimationListener {
   private BookActivity panel;

   HideAnimationListener(BookActivity panel) {
      this.panel = panel;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // GONE, unlike INVISIBLE, also gives up their layout space.
      this.panel.annotationView.setVisibility(View.GONE);
      this.panel.findViewById(R.id.thumbnail_gallery_panel).setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
