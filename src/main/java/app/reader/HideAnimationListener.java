package app.reader;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
   private BookActivity panel;

   HideAnimationListener(BookActivity panel) {
      this.panel = panel;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // 8 is View.GONE. Both views stop taking layout space only after the hide animation
      // finishes.
      this.panel.annotationView.setVisibility(8);
      this.panel.findViewById(2131296939).setVisibility(8);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
