package app.reader;

import android.view.MenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items of a menu. After refreshItems, items holds the visible items shown as actions and
 * visibleItems the visible items left for the overflow.
 */
public class ActionMenu {
    private final ArrayList<MenuItemImpl> allItems = new ArrayList<>();
    final ArrayList<MenuItemImpl> items = new ArrayList<>();
    final ArrayList<MenuItemImpl> visibleItems = new ArrayList<>();
    final CopyOnWriteArrayList<WeakReference<MenuBuilder>> presenters = new CopyOnWriteArrayList<>();
    boolean initialized;
    CharSequence title;
    private boolean closing;

    final ArrayList<MenuItemImpl> getVisibleItems() {
        ArrayList<MenuItemImpl> visible = new ArrayList<>();
        for (MenuItemImpl item : this.allItems) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    final void refreshItems() {
        this.items.clear();
        this.visibleItems.clear();
        for (MenuItemImpl item : getVisibleItems()) {
            if ((item.flags & 32) == 32) {
                this.items.add(item);
            } else {
                this.visibleItems.add(item);
            }
        }
    }

    public boolean hasVisibleItems() {
        for (MenuItemImpl item : this.allItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return this.allItems.size();
    }

    public MenuItem getItem(int index) {
        return this.allItems.get(index);
    }

    ActionMenu getRootMenu() {
        return this;
    }

    /**
     * Invokes the item and shows its submenu through the preferred presenter first, then through
     * the others. The menu closes unless the submenu opened or flag 1 asks to keep it open.
     */
    final boolean openSubMenu(MenuItem item, MenuBuilder preferredPresenter, int flags) {
        MenuItemImpl itemImpl = (MenuItemImpl) item;
        if (itemImpl == null || !itemImpl.isEnabled()) {
            return false;
        }
        boolean invoked = itemImpl.invoke();
        if (itemImpl.hasSubMenu()) {
            SubMenuBuilder subMenu = itemImpl.subMenu;
            boolean shown = false;
            if (preferredPresenter != null) {
                shown = preferredPresenter.showSubMenu(subMenu);
            }
            for (WeakReference<MenuBuilder> ref : this.presenters) {
                MenuBuilder presenter = ref.get();
                if (presenter == null) {
                    this.presenters.remove(ref);
                } else if (!shown) {
                    shown = presenter.showSubMenu(subMenu);
                }
            }
            invoked |= shown;
            if (!shown) {
                close(true);
            }
        } else if ((flags & 1) == 0) {
            close(true);
        }
        return invoked;
    }

    public final void close() {
        close(true);
    }

    final void close(boolean allMenusAreClosing) {
        if (this.closing) {
            return;
        }
        this.closing = true;
        for (WeakReference<MenuBuilder> ref : this.presenters) {
            MenuBuilder presenter = ref.get();
            if (presenter == null) {
                this.presenters.remove(ref);
            } else {
                presenter.onCloseMenu(this, allMenusAreClosing);
            }
        }
        this.closing = false;
    }
}
