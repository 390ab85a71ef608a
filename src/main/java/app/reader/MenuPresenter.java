/*
 * Decides which menu items show as action buttons in an ActionMenuView and which go to an overflow
 * popup, and runs the overflow button and submenu popups. initForMenu must run first: it sets the
 * item cap, the width budget and whether an overflow slot is reserved. flagActionItems uses those
 * to set or clear flag bit 32 on each visible item, and shouldIncludeItem reads that bit to pick
 * which items get views. updateMenuView adds or removes the overflow button. Popups record
 * themselves in presenter fields, and their onDismiss methods clear those fields.
 */
package app.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class MenuPresenter extends BaseMenuPresenter {
    /**
     * First view built during flagActionItems; it is passed as convertView to later getItemView
     * calls there, and initForMenu resets it to null.
     */
    private View firstActionView;
    OverflowButton overflowButton;
    /**
     * Icon waiting to be applied when initForMenu creates the overflow button; hasPendingIcon says
     * whether it is set.
     */
    Drawable pendingIcon;
    /**
     * When true, initForMenu leaves reserveOverflow as it is instead of recomputing it.
     */
    boolean reserveSpace;
    /**
     * When true and any visible item has an expanded action view, flagActionItems sets the action
     * cap to zero.
     */
    boolean hideExpandedItems;
    OverflowPopup overflowPopup;
    SubmenuPopup submenuPopup;
    /**
     * Non-null only between showOverflowMenu posting a show and that runnable running; while set,
     * a second showOverflowMenu returns false.
     */
    ShowOverflowRunnable showOverflowRunnable;
    /**
     * Id of the open submenu's item; SubmenuPopup.onDismiss resets it to 0.
     */
    int openSubmenuId;
    boolean hasPendingIcon;
    private PopupCallbackAdapter popupCallback;
    /**
     * Half the display width in pixels; availableWidth is this value minus the overflow button's
     * width when an overflow slot is reserved.
     */
    private int halfScreenWidth;
    private int maxActionItems;
    private int minTouchSize;
    private int availableWidth;
    /**
     * Maps a group id to whether the group has an item shown as an action in the current
     * flagActionItems pass.
     */
    private final SparseBooleanArray groupVisible = new SparseBooleanArray();
    final MenuCallbacks menuCallbacks = new MenuCallbacks();
    boolean reserveOverflow;

    public MenuPresenter(Context context) {
        super(context);
    }

    @Override
    public final void initForMenu(Context context, ActionMenu menu) {
        super.initForMenu(context, menu);
        Resources resources = context.getResources();
        ScreenPolicy forResources = new ScreenPolicy(context);
        if (!this.reserveSpace) {
            // The overflow slot is reserved on API 19 and later, or on older devices that have no
            // permanent menu key.
            this.reserveOverflow = Build.VERSION.SDK_INT >= 19 || !ViewConfiguration.get(forResources.context).hasPermanentMenuKey();
        }
        this.halfScreenWidth = forResources.context.getResources().getDisplayMetrics().widthPixels / 2;
        Configuration configuration = forResources.context.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;
        // Number of action items that fit, by screen size class
        this.maxActionItems = configuration.smallestScreenWidthDp <= 600 && screenWidthDp <= 600
                && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960)
                ? screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480)
                && (screenWidthDp <= 480 || screenHeightDp <= 640) ? screenWidthDp >= 360 ? 3 : 2 : 4 : 5;
        // Example: a 1080 px wide screen gives 540; with an overflow button measured at 126 px
        // wide, availableWidth becomes 414.
        int width = this.halfScreenWidth;
        if (this.reserveOverflow) {
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowButton(this.context);
                if (this.hasPendingIcon) {
                    this.overflowButton.setImageDrawable(this.pendingIcon);
                    this.pendingIcon = null;
                    this.hasPendingIcon = false;
                }
                // Mode 0 is UNSPECIFIED, so the button is measured at its natural size.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                this.overflowButton.measure(makeMeasureSpec, makeMeasureSpec);
            }
            width -= this.overflowButton.getMeasuredWidth();
        } else {
            this.overflowButton = null;
        }
        this.availableWidth = width;
        // 56 dp converted to pixels; at density 3.0 this is 168.
        this.minTouchSize = (int) (resources.getDisplayMetrics().density * 56.0f);
        this.firstActionView = null;
    }

    @Override
    public final View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        View actionView = item.getActionView();
        boolean border;
        // The two tests leave border true only when the item has no action view, or has
        // showAsAction bit 8 set, and also has a non-null actionViewRef.
        if (actionView == null || (item.showAsAction & 8) != 0) {
            border = true;
        } else {
            border = false;
        }
        if (border && item.actionViewRef != null) {
            border = true;
        } else {
            border = false;
        }
        // Falls back to the default item view when there is no action view or border is true.
        if (actionView == null || border) {
            actionView = super.getItemView(item, convertView, parent);
        }
        // An expanded action view hides its button (8 is GONE, 0 is VISIBLE).
        actionView.setVisibility(item.isActionViewExpanded() ? 8 : 0);
        ActionMenuView actionMenuView = (ActionMenuView) parent;
        ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
        // Swaps in ActionMenuView layout params when the view carries another type, because the
        // menu view lays out its children with its own params.
        if (!actionMenuView.checkLayoutParams(layoutParams)) {
            actionView.setLayoutParams(actionMenuView.generateLayoutParams(layoutParams));
        }
        return actionView;
    }

    @Override
    public final void bindItemView(MenuItemImpl item, MenuItemView itemView) {
        itemView.initialize(item);
        ActionMenuView actionMenuView = (ActionMenuView) this.menuView;
        ActionMenuItemView actionItemView = (ActionMenuItemView) itemView;
        actionItemView.setItemInvoker(actionMenuView);
        // One adapter is created lazily and shared by every bound item view.
        if (this.popupCallback == null) {
            this.popupCallback = new PopupCallbackAdapter();
        }
        actionItemView.setPopupCallback(this.popupCallback);
    }

    @Override
    public final boolean shouldIncludeItem(MenuItemImpl menuItem) {
        // Bit 0x20 is the flag that flagActionItems sets on items placed as action buttons.
        return (menuItem.flags & 0x20) == 32;
    }

    @Override
    public final void updateMenuView(boolean cleared) {
        boolean needsOverflow = false;
        ArrayList<MenuItemImpl> arrayList;
        boolean notExpanded;
        super.updateMenuView(cleared);
        ViewGroup parent = (ViewGroup) this.menuView;
        ((View) parent).requestLayout();
        if (this.menu != null) {
            this.menu.refreshItems();
            ArrayList<MenuItemImpl> actionItems = this.menu.items;
            int size = actionItems.size();
            for (int i = 0; i < size; i++) {
                MenuItemImpl itemImpl = actionItems.get(i);
            }
        }
        if (this.menu != null) {
            this.menu.refreshItems();
            arrayList = this.menu.visibleItems;
        } else {
            arrayList = null;
        }
        // With one visible item the overflow button is needed only if that item's action view is
        // not expanded; with two or more it is always needed.
        if (this.reserveOverflow && arrayList != null) {
            int visibleCount = arrayList.size();
            if (visibleCount == 1) {
                notExpanded = !arrayList.get(0).isActionViewExpanded();
                needsOverflow = notExpanded;
            } else {
                if (visibleCount > 0) {
                    needsOverflow = true;
                }
            }
        }
        if (needsOverflow) {
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowButton(this.context);
            }
            // The button is re-parented when it currently sits in another view group.
            ViewGroup viewGroup = (ViewGroup) this.overflowButton.getParent();
            if (viewGroup != parent) {
                if (viewGroup != null) {
                    viewGroup.removeView(this.overflowButton);
                }
                ((ActionMenuView) parent).addView(this.overflowButton, ActionMenuView.createOverflowLayoutParams());
            }
        } else if (this.overflowButton != null && this.overflowButton.getParent() == parent) {
            parent.removeView(this.overflowButton);
        }
        ((ActionMenuView) this.menuView).setOverflowReserved(this.reserveOverflow);
    }

    @Override
    public final boolean filterLeftoverView(ViewGroup parent, int childIndex) {
        // Keeps the overflow button from being removed as a leftover child during view updates.
        return parent.getChildAt(childIndex) == this.overflowButton ? false : super.filterLeftoverView(parent, childIndex);
    }

    @Override
    public final boolean showSubMenu(SubMenuBuilder subMenu) {
        View view = null;
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        SubMenuBuilder subMenuBuilder = subMenu;
        // Walks up to the submenu that hangs directly off this presenter's menu, because only its
        // item has a button in the menu view.
        while (subMenuBuilder.parentMenu != this.menu) {
            subMenuBuilder = (SubMenuBuilder) subMenuBuilder.parentMenu;
        }
        MenuItem item = subMenuBuilder.getItem();
        ViewGroup viewGroup = (ViewGroup) this.menuView;
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if ((childAt instanceof MenuItemView) && ((MenuItemView) childAt).getItemData() == item) {
                    view = childAt;
                    break;
                }
            }
        }
        // Returns false when no child view is bound to that item, so there is nothing to anchor
        // the popup to.
        if (view == null) {
            return false;
        }
        this.openSubmenuId = subMenu.getItem().getItemId();
        boolean hasIcon = false;
        int size = subMenu.size();
        int index = 0;
        // Scans for the first visible item with an icon; if one exists, the popup reserves icon
        // space for every row.
        while (true) {
            if (index >= size) {
                break;
            }
            MenuItem subItem = subMenu.getItem(index);
            if (subItem.isVisible() && subItem.getIcon() != null) {
                hasIcon = true;
                break;
            }
            index++;
        }
        this.submenuPopup = new SubmenuPopup(this.systemContext, subMenu, view);
        MenuPopup menuPopup = this.submenuPopup;
        menuPopup.forceShowIcon = hasIcon;
        if (menuPopup.popup != null) {
            menuPopup.popup.setForceShowIcon(hasIcon);
        }
        if (!this.submenuPopup.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        super.showSubMenu(subMenu);
        return true;
    }

    /**
     * Returns false without posting when no overflow slot is reserved, a popup is already showing,
     * the menu or view is missing, a show is already pending, or the menu has no visible items.
     */
    public final boolean showOverflowMenu() {
        if (!this.reserveOverflow) {
            return false;
        }
        if (isOverflowMenuShowing() || this.menu == null || this.menuView == null || this.showOverflowRunnable != null) {
            return false;
        }
        this.menu.refreshItems();
        if (this.menu.visibleItems.isEmpty()) {
            return false;
        }
        OverflowPopup overflowPopup = new OverflowPopup(this.systemContext, this.menu, this.overflowButton);
        this.showOverflowRunnable = new ShowOverflowRunnable(overflowPopup);
        ((View) this.menuView).post(this.showOverflowRunnable);
        super.showSubMenu(null);
        return true;
    }

    /**
     * Cancels a pending show first; otherwise dismisses the showing popup. Returns false when
     * there is neither.
     */
    public final boolean hideOverflowMenu() {
        if (this.showOverflowRunnable != null && this.menuView != null) {
            ((View) this.menuView).removeCallbacks(this.showOverflowRunnable);
            this.showOverflowRunnable = null;
            return true;
        }
        OverflowPopup popup = this.overflowPopup;
        if (popup == null) {
            return false;
        }
        popup.dismiss();
        return true;
    }

    public final boolean isOverflowMenuShowing() {
        return this.overflowPopup != null && this.overflowPopup.popup != null && this.overflowPopup.popup.isShowing();
    }

    @Override
    public final boolean flagActionItems() {
        ArrayList<MenuItemImpl> arrayList;
        int size;
        if (this.menu != null) {
            ArrayList<MenuItemImpl> visibleItems = this.menu.getVisibleItems();
            size = visibleItems.size();
            arrayList = visibleItems;
        } else {
            arrayList = null;
            size = 0;
        }
        int maxActions = this.maxActionItems;
        int widthLimit = this.availableWidth;
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewGroup viewGroup = (ViewGroup) this.menuView;
        int requiredItems = 0;
        int requestedItems = 0;
        int firstActionWidth = 0;
        boolean hasOverflow = false;
        // First pass counts items that must show (bit 2), items that ask to show (bit 1) and items
        // that never show, which need the overflow.
        for (int i = 0; i < size; i++) {
            MenuItemImpl menuItemImpl = arrayList.get(i);
            if ((menuItemImpl.showAsAction & 2) == 2) {
                requiredItems++;
            } else if ((menuItemImpl.showAsAction & 1) == 1) {
                requestedItems++;
            } else {
                hasOverflow = true;
            }
            if (this.hideExpandedItems && menuItemImpl.isActionViewExpanded()) {
                maxActions = 0;
            }
        }
        // Keep one slot for the overflow button when some items will not fit
        if (this.reserveOverflow && (hasOverflow || requiredItems + requestedItems > maxActions)) {
            maxActions--;
        }
        int remainingActions = maxActions - requiredItems;
        SparseBooleanArray sparseBooleanArray = this.groupVisible;
        sparseBooleanArray.clear();
        for (int i = 0; i < size; i++) {
            MenuItemImpl menuItemImpl = arrayList.get(i);
            // Required items are always flagged as actions whatever the width; their widths still
            // reduce widthLimit.
            if ((menuItemImpl.showAsAction & 2) == 2) {
                View itemView = getItemView(menuItemImpl, this.firstActionView, viewGroup);
                if (this.firstActionView == null) {
                    this.firstActionView = itemView;
                }
                itemView.measure(makeMeasureSpec, makeMeasureSpec);
                int measuredWidth = itemView.getMeasuredWidth();
                widthLimit -= measuredWidth;
                if (firstActionWidth == 0) {
                    firstActionWidth = measuredWidth;
                }
                int groupId = menuItemImpl.getGroupId();
                if (groupId != 0) {
                    sparseBooleanArray.put(groupId, true);
                }
                menuItemImpl.flags |= 32;
            } else if ((menuItemImpl.showAsAction & 1) == 1) {
                int groupId = menuItemImpl.getGroupId();
                boolean inVisibleGroup = sparseBooleanArray.get(groupId);
                // A requested item qualifies if a slot is left or its group already shows an item,
                // and only while width remains.
                boolean isAction = (remainingActions > 0 || inVisibleGroup) && widthLimit > 0;
                if (isAction) {
                    View itemView = getItemView(menuItemImpl, this.firstActionView, viewGroup);
                    if (this.firstActionView == null) {
                        this.firstActionView = itemView;
                    }
                    itemView.measure(makeMeasureSpec, makeMeasureSpec);
                    int measuredWidth = itemView.getMeasuredWidth();
                    widthLimit -= measuredWidth;
                    if (firstActionWidth == 0) {
                        firstActionWidth = measuredWidth;
                    }
                    // An item may overrun the budget by less than the first action's width.
                    // Example: widthLimit 100, item 150 leaves -50; with firstActionWidth 150, -50
                    // + 150 = 100 > 0, so the item is kept.
                    isAction &= widthLimit + firstActionWidth > 0;
                }
                if (isAction && groupId != 0) {
                    sparseBooleanArray.put(groupId, true);
                } else if (inVisibleGroup) {
                    // The group no longer fits: move its earlier items back to the overflow
                    sparseBooleanArray.put(groupId, false);
                    for (int j = 0; j < i; j++) {
                        MenuItemImpl groupItem = arrayList.get(j);
                        if (groupItem.getGroupId() == groupId) {
                            if ((groupItem.flags & 32) == 32) {
                                // Each demoted earlier item that had been flagged gives its slot
                                // back.
                                remainingActions++;
                            }
                            groupItem.flags &= -33;
                        }
                    }
                }
                if (isAction) {
                    remainingActions--;
                }
                if (isAction) {
                    menuItemImpl.flags |= 32;
                } else {
                    menuItemImpl.flags &= -33;
                }
            } else {
                menuItemImpl.flags &= -33;
            }
        }
        // Returns true in every case.
        return true;
    }

    @Override
    public final void onCloseMenu(ActionMenu menu, boolean allMenusAreClosing) {
        // Cancels or dismisses the overflow popup and dismisses any submenu popup before the base
        // class handles the close.
        hideOverflowMenu();
        if (this.submenuPopup != null) {
            this.submenuPopup.dismiss();
        }
        super.onCloseMenu(menu, allMenusAreClosing);
    }

    /**
     * Lets item views reach the popup of the open submenu; returns null when none is open.
     */
    final class PopupCallbackAdapter extends ActionMenuItemView.ItemPopupCallback {
        @Override
        public final BaseMenuPopup getPopup() {
            if (MenuPresenter.this.submenuPopup != null) {
                return MenuPresenter.this.submenuPopup.getPopup();
            }
            return null;
        }
    }

    final class OverflowButton extends ActionImageButton implements ActionMenuView.ActionMenuViewCallback {
        private final float[] touchPoint = new float[2];

        public OverflowButton(Context context) {
            // The third argument is a style attribute id.
            super(context, null, 2130772033);
            setClickable(true);
            setFocusable(true);
            setVisibility(View.VISIBLE);
            setEnabled(true);
            TooltipCompat.setTooltipText(this, getContentDescription());
            setOnTouchListener(new ReaderSourceAdapter(this, this, MenuPresenter.this));
        }

        @Override
        public final boolean performClick() {
            // If super.performClick reports the click handled, the overflow is not opened here.
            if (super.performClick()) {
                return true;
            }
            playSoundEffect(0);
            MenuPresenter.this.showOverflowMenu();
            return true;
        }

        @Override
        public final boolean needsDividerBefore() {
            return false;
        }

        @Override
        public final boolean needsDividerAfter() {
            return false;
        }

        @Override
        protected final boolean setFrame(int left, int top, int right, int bottom) {
            boolean frame = super.setFrame(left, top, right, bottom);
            Drawable drawable = getDrawable();
            Drawable background = getBackground();
            if (drawable != null && background != null) {
                int width = getWidth();
                int height = getHeight();
                int max = Math.max(width, height) / 2;
                int offsetX = getPaddingLeft() - getPaddingRight();
                int offsetY = getPaddingTop() - getPaddingBottom();
                int centerX = (width + offsetX) / 2;
                int centerY = (height + offsetY) / 2;
                DrawableUtils.setHotspotBounds(background, centerX - max, centerY - max, centerX + max, centerY + max);
            }
            return frame;
        }
    }

    final class MenuCallbacks implements MenuBuilder.MenuCallback {
        @Override
        public final boolean onMenuItemSelected(ActionMenu subMenu) {
            if (subMenu == null) {
                return false;
            }
            MenuPresenter.this.openSubmenuId = ((SubMenuBuilder) subMenu).getItem().getItemId();
            if (MenuPresenter.this.callback != null) {
                return MenuPresenter.this.callback.onMenuItemSelected(subMenu);
            }
            return false;
        }

        @Override
        public final void onMenuModeChange(ActionMenu menu, boolean allMenusAreClosing) {
            // A submenu mode change closes the whole root menu.
            if (menu instanceof SubMenuBuilder) {
                menu.getRootMenu().close(false);
            }
            if (MenuPresenter.this.callback != null) {
                MenuPresenter.this.callback.onMenuModeChange(menu, allMenusAreClosing);
            }
        }
    }

    final class OverflowPopup extends MenuPopup {
        public OverflowPopup(Context context, ActionMenu menu, OverflowButton anchorView) {
            super(context, menu, anchorView, true);
            // 8388613 is the value of Gravity.END, so the popup aligns to the end edge of its
            // anchor.
            this.gravity = 8388613;
            this.presenterCallback = MenuPresenter.this.menuCallbacks;
            if (this.popup != null) {
                this.popup.setCallback(MenuPresenter.this.menuCallbacks);
            }
        }

        @Override
        protected final void onDismiss() {
            if (MenuPresenter.this.menu != null) {
                MenuPresenter.this.menu.close();
            }
            MenuPresenter.this.overflowPopup = null;
            super.onDismiss();
        }
    }

    final class SubmenuPopup extends MenuPopup {
        public SubmenuPopup(Context context, SubMenuBuilder subMenu, View anchorView) {
            super(context, subMenu, anchorView, false);
            // A submenu whose item is not shown as an action has no button of its own, so it
            // anchors to the overflow button, or to the menu view when that button is absent.
            if ((((MenuItemImpl) subMenu.getItem()).flags & 32) != 32) {
                this.anchorView = MenuPresenter.this.overflowButton == null ? (View) MenuPresenter.this.menuView : MenuPresenter.this.overflowButton;
            }
            this.presenterCallback = MenuPresenter.this.menuCallbacks;
            if (this.popup != null) {
                this.popup.setCallback(MenuPresenter.this.menuCallbacks);
            }
        }

        @Override
        protected final void onDismiss() {
            MenuPresenter.this.submenuPopup = null;
            MenuPresenter.this.openSubmenuId = 0;
            super.onDismiss();
        }
    }

    final class ShowOverflowRunnable implements Runnable {
        private OverflowPopup popup;

        public ShowOverflowRunnable(OverflowPopup popup) {
            this.popup = popup;
        }

        @Override
        public final void run() {
            View view = (View) MenuPresenter.this.menuView;
            // Shows the popup only if the menu view still exists and is attached to a window. The
            // pending marker is cleared either way, so showOverflowMenu can post again.
            if (!(view == null || view.getWindowToken() == null || !this.popup.tryShow())) {
                MenuPresenter.this.overflowPopup = this.popup;
            }
            MenuPresenter.this.showOverflowRunnable = null;
        }
    }
}
