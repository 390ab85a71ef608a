package app.reader;

import android.view.MenuItem;

public class SubMenuBuilder extends ActionMenu {
    final ActionMenu parentMenu;
    private final MenuItemImpl item;

    SubMenuBuilder(ActionMenu parentMenu, MenuItemImpl item) {
        this.parentMenu = parentMenu;
        this.item = item;
        item.subMenu = this;
    }

    public MenuItem getItem() {
        return this.item;
    }

    @Override
    ActionMenu getRootMenu() {
        return this.parentMenu.getRootMenu();
    }
}
