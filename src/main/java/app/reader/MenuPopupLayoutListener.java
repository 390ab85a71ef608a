/*
 * On every global layout pass, keeps a showing, non-modal menu popup in step with its anchor: it
 * is re-shown to reposition while the anchor is on screen, and dismissed otherwise.
 */
package app.reader;

import android.view.View;
import android.view.ViewTreeObserver;

final class MenuPopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

   final StandardMenuPopup menuPopup;

   MenuPopupLayoutListener(StandardMenuPopup menuPopup) {
      this.menuPopup = menuPopup;
   }

   @Override
   public final void onGlobalLayout() {
      if(this.menuPopup.isShowing() && !this.menuPopup.popup.isModal()) {
         View anchor = this.menuPopup.anchorView;
         if(anchor != null && anchor.isShown()) {
            this.menuPopup.popup.show();
         } else {
            this.menuPopup.dismiss();
         }
      }

   }
}
