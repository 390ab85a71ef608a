package app.reader;

public interface MenuItemView {

    void initialize(MenuItemImpl item);

    MenuItemImpl getItemData();
}
