/*
 * Turns a tap on the toolbar's navigation button into a window menu selection with feature id 0,
 * using an item built once from the wrapper's title. It fires only when a window callback exists
 * and reset has set menuPrepared.
 */
package app.reader;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {
   final ToolbarWrapper toolbarWrapper;
   final MenuItemImpl menuItem;

   NavigationClickListener(ToolbarWrapper wrapper) {
      this.toolbarWrapper = wrapper;
      this.menuItem = new MenuItemImpl(this.toolbarWrapper.toolbar.getContext(), this.toolbarWrapper.title);
   }

   @Override
   public final void onClick(View view) {
      if(this.toolbarWrapper.windowCallback != null && this.toolbarWrapper.menuPrepared) {
         this.toolbarWrapper.windowCallback.onMenuItemSelected(0, this.menuItem);
      }

   }
}
