/*
 * Presents a menu's items as a single-level dropdown list anchored to a view, and registers itself
 * with that menu as a presenter. The constructor builds the adapter and the helper window. show()
 * then hooks layout and attach-state listeners onto the anchor, measures the content width once
 * and displays the list, optionally with a disabled title header. The helper's dismiss callback
 * leads into onDismiss, which marks this instance dismissed for good, closes the menu and removes
 * the listeners. Submenus open as a separate MenuPopup, which takes over the dismiss listener.
 */
package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import tw.edu.ncl.reader.R;

final class StandardMenuPopup extends BaseMenuPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, MenuBuilder, View.OnKeyListener {
   private MenuBuilder.MenuCallback callback;
   private int contentWidth;
   private final Context context;
   private int dropDownGravity = 0;
   private PopupWindow.OnDismissListener dismissListener;
   /**
    * Set only in onDismiss and never cleared, so once dismissed this instance cannot be shown
    * again.
    */
   private boolean dismissed;
   private final boolean overflowOnly;
   /**
    * True means contentWidth is already measured; invalidateMenuItems clears it so the next show
    * measures again.
    */
   private boolean measureNeeded;
   private final ActionMenu menu;
   /**
    * The anchor actually in use, copied from anchor when shown; anchor itself only holds what was
    * passed in or set later.
    */
   View anchorView;
   private View anchor;
   private final MenuAdapter adapter;
   private final int popupStyleAttr;
   private final int popupStyleRes;
   private final int popupMaxWidth;
   private boolean showTitle;
   final MenuPopupHelper popup;
   final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new MenuPopupLayoutListener(this);
   /**
    * The observer holding the layout listener; null while no listener is registered.
    */
   ViewTreeObserver treeObserver;
   private final View.OnAttachStateChangeListener attachStateListener = new ViewAttachListener(this);

   public StandardMenuPopup(Context context, ActionMenu menu, View anchor, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
      this.context = context;
      this.menu = menu;
      this.overflowOnly = overflowOnly;
      LayoutInflater inflater = LayoutInflater.from(context);
      this.adapter = new MenuAdapter(this.menu, inflater, this.overflowOnly);
      this.popupStyleAttr = popupStyleAttr;
      this.popupStyleRes = popupStyleRes;
      Resources resources = context.getResources();
      // Caps the measured width at the larger of half the screen width and the preferred width,
      // e.g. max(1080/2, 560) = 560 px.
      this.popupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(R.dimen.menu_popup_pref_width));
      this.anchor = anchor;
      this.popup = new MenuPopupHelper(this.context, this.popupStyleAttr, this.popupStyleRes);
      // The menu holds this presenter only through a weak reference.
      menu.presenters.add(new WeakReference(this));
      this.attachMenu(context, menu);
      menu.initialized = true;
   }

   @Override
   public final void setForceShowIcon(boolean forceShow) {
      this.adapter.forceShowIcon = forceShow;
   }

   @Override
   public final void setGravity(int gravity) {
      this.dropDownGravity = gravity;
   }

   @Override
   public final void show() {
      boolean isShowing;
      // A popup already showing is left alone; a dismissed popup, or one without an anchor, falls
      // through to the exception below.
      if(this.isShowing()) {
         isShowing = true;
      } else if(!this.dismissed && this.anchor != null) {
         this.anchorView = anchor;
         this.popup.setOnDismissListener(this);
         this.popup.setOnItemClickListener(this);
         this.popup.setModal(true);
         View rootView = this.anchorView;
         // The layout listener is added only when none is registered, so repeated shows do not
         // stack duplicate listeners.
         boolean needsNewButton = this.treeObserver == null;
         this.treeObserver = rootView.getViewTreeObserver();
         if(needsNewButton) {
            this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
         }

         rootView.addOnAttachStateChangeListener(this.attachStateListener);
         this.popup.setAnchorView(rootView);
         this.popup.setGravity(this.dropDownGravity);
         // The width is measured only on the first show after creation or invalidation.
         if(!this.measureNeeded) {
            this.contentWidth = BaseMenuPopup.measureContentWidth(this.adapter, null, this.context, this.popupMaxWidth);
            this.measureNeeded = true;
         }

         this.popup.setContentWidth(this.contentWidth);
         // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
         // soft keyboard.
         this.popup.setInputMethodMode(2);
         this.popup.setEpicenterBounds(this.epicenterBounds);
         // The first show lets getListView below return the list that receives the key listener
         // and header; the window is shown again once the adapter is set.
         this.popup.show();
         ListView listView = this.popup.getListView();
         listView.setOnKeyListener(this);
         if(this.showTitle && this.menu.title != null) {
            FrameLayout header = (FrameLayout)LayoutInflater.from(this.context).inflate(tw.edu.ncl.reader.R.layout.abc_popup_menu_header_item_layout, listView, false);
            TextView title = (TextView)header.findViewById(android.R.id.title);
            if(title != null) {
               title.setText(this.menu.title);
            }

            header.setEnabled(false);
            // The header carries no data and cannot be selected.
            listView.addHeaderView(header, null, false);
         }

         this.popup.setAdapter(this.adapter);
         this.popup.show();
         isShowing = true;
      } else {
         isShowing = false;
      }

      if(!isShowing) {
         throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
      }
   }

   @Override
   public final void dismiss() {
      // The helper's dismiss listener, set in show, then runs onDismiss.
      if(this.isShowing()) {
         this.popup.dismiss();
      }

   }

   @Override
   public final void initForMenu(ActionMenu menu) {
   }

   @Override
   public final boolean isShowing() {
      // Both checks are needed: after onDismiss, this reports false even if the helper window were
      // still up.
      return !this.dismissed && this.popup.isShowing();
   }

   @Override
   public final void onDismiss() {
      this.dismissed = true;
      this.menu.close();
      if(this.treeObserver != null) {
         // If the stored observer is no longer alive, the anchor's current one is fetched so that
         // the removal reaches a live observer.
         if(!this.treeObserver.isAlive()) {
            this.treeObserver = this.anchorView.getViewTreeObserver();
         }

         this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
         this.treeObserver = null;
      }

      this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
      if(this.dismissListener != null) {
         this.dismissListener.onDismiss();
      }

   }

   @Override
   public final void invalidateMenuItems(boolean cleared) {
      // Forces the content width to be measured again on the next show, since the items may have
      // changed.
      this.measureNeeded = false;
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public final void setCallback(MenuBuilder.MenuCallback callback) {
      this.callback = callback;
   }

   @Override
   public final boolean showSubMenu(SubMenuBuilder subMenu) {
      if(subMenu.hasVisibleItems()) {
         MenuPopup submenu = new MenuPopup(this.context, subMenu, this.anchorView, this.overflowOnly, this.popupStyleAttr, this.popupStyleRes);
         MenuBuilder.MenuCallback subMenuCallback = this.callback;
         submenu.presenterCallback = subMenuCallback;
         if(submenu.popup != null) {
            submenu.popup.setCallback(subMenuCallback);
         }

         boolean hasForcedIcons = BaseMenuPopup.hasForcedIcons(subMenu);
         submenu.forceShowIcon = hasForcedIcons;
         if(submenu.popup != null) {
            submenu.popup.setForceShowIcon(hasForcedIcons);
         }

         submenu.gravity = this.dropDownGravity;
         // The dismiss listener moves to the submenu, so this popup's onDismiss no longer forwards
         // to it.
         submenu.dismissListener = this.dismissListener;
         this.dismissListener = null;
         this.menu.close(false);
         // This popup's offsets are passed on so the submenu opens in the same position.
         int horizontalOffset = this.popup.getHorizontalOffset();
         int verticalOffset = this.popup.getVerticalOffset();
         boolean shown;
         // The submenu counts as shown if it is already showing or has just been shown; without an
         // anchor it is not, and false is returned.
         if(submenu.popup != null && submenu.popup.isShowing()) {
            shown = true;
         } else if(submenu.anchorView == null) {
            shown = false;
         } else {
            submenu.showPopup(horizontalOffset, verticalOffset, true, true);
            shown = true;
         }

         if(shown) {
            if(this.callback != null) {
               this.callback.onMenuItemSelected(subMenu);
            }

            return true;
         }
      }

      return false;
   }

   @Override
   public final void onCloseMenu(ActionMenu menu, boolean allMenusAreClosing) {
      // Only the close of this popup's own menu is handled; closes of other menus are ignored.
      if(menu == this.menu) {
         this.dismiss();
         if(this.callback != null) {
            this.callback.onMenuModeChange(menu, allMenusAreClosing);
         }

      }
   }

   @Override
   public final boolean flagActionItems() {
      return false;
   }

   @Override
   public final void setAnchorView(View anchor) {
      this.anchor = anchor;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      // Action 1 is ACTION_UP and key code 82 is KEYCODE_MENU, so releasing the menu key closes
      // the popup and consumes the event.
      if(event.getAction() == 1 && keyCode == 82) {
         this.dismiss();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.dismissListener = listener;
   }

   @Override
   public final ListView getListView() {
      return this.popup.getListView();
   }

   @Override
   public final void setHorizontalOffset(int x) {
      this.popup.setHorizontalOffset(x);
   }

   @Override
   public final void setVerticalOffset(int y) {
      this.popup.setVerticalOffset(y);
   }

   @Override
   public final void setShowTitle(boolean showTitle) {
      this.showTitle = showTitle;
   }
}
