package app.reader;

public interface MenuBuilder {

    void initForMenu(ActionMenu menu);

    void invalidateMenuItems(boolean cleared);

    void setCallback(MenuCallback callback);

    boolean showSubMenu(SubMenuBuilder subMenu);

    void onCloseMenu(ActionMenu menu, boolean allMenusAreClosing);

    boolean flagActionItems();

    interface MenuCallback {

        boolean onMenuItemSelected(ActionMenu subMenu);

        void onMenuModeChange(ActionMenu menu, boolean allMenusAreClosing);
    }
}
