package app.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills menuView with one item view per item that shouldIncludeItem accepts and removes the rest.
 */
public abstract class BaseMenuPresenter {
    final Context systemContext;
    Context context;
    ActionMenu menu;
    ViewGroup menuView;
    MenuBuilder.MenuCallback callback;
    int layoutId;

    public BaseMenuPresenter(Context context) {
        this.systemContext = context;
    }

    public void initForMenu(Context context, ActionMenu menu) {
        this.context = context;
        this.menu = menu;
    }

    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuItemView itemView = convertView instanceof MenuItemView ? (MenuItemView) convertView : new ActionMenuItemView(this.context);
        bindItemView(item, itemView);
        return (View) itemView;
    }

    public abstract void bindItemView(MenuItemImpl item, MenuItemView itemView);

    public boolean shouldIncludeItem(MenuItemImpl item) {
        return true;
    }

    public void updateMenuView(boolean cleared) {
        ViewGroup parent = this.menuView;
        if (parent == null) {
            return;
        }
        int childIndex = 0;
        if (this.menu != null) {
            for (MenuItemImpl item : this.menu.getVisibleItems()) {
                if (shouldIncludeItem(item)) {
                    View convertView = parent.getChildAt(childIndex);
                    View itemView = getItemView(item, convertView, parent);
                    if (itemView != convertView) {
                        ViewGroup currentParent = (ViewGroup) itemView.getParent();
                        if (currentParent != null) {
                            currentParent.removeView(itemView);
                        }
                        parent.addView(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }
        while (childIndex < parent.getChildCount()) {
            if (!filterLeftoverView(parent, childIndex)) {
                childIndex++;
            }
        }
    }

    public boolean filterLeftoverView(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);
        return true;
    }

    public boolean showSubMenu(SubMenuBuilder subMenu) {
        if (this.callback != null) {
            return this.callback.onMenuItemSelected(subMenu != null ? subMenu : this.menu);
        }
        return false;
    }

    public boolean flagActionItems() {
        return false;
    }

    public void onCloseMenu(ActionMenu menu, boolean allMenusAreClosing) {
        if (this.callback != null) {
            this.callback.onMenuModeChange(menu, allMenusAreClosing);
        }
    }
}
