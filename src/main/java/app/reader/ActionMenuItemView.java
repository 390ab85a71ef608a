package app.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Action button for one menu item; a click asks its ActionMenuView to invoke the item.
 */
public class ActionMenuItemView extends TextView implements MenuItemView, View.OnClickListener {
    private MenuItemImpl itemData;
    private ActionMenuView itemInvoker;
    private ItemPopupCallback popupCallback;

    public ActionMenuItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    @Override
    public void initialize(MenuItemImpl item) {
        this.itemData = item;
        setText(item.getTitle());
        setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        setEnabled(item.isEnabled());
        setId(item.getItemId());
        setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public MenuItemImpl getItemData() {
        return this.itemData;
    }

    final void setItemInvoker(ActionMenuView invoker) {
        this.itemInvoker = invoker;
    }

    final void setPopupCallback(ItemPopupCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    @Override
    public void onClick(View v) {
        if (this.itemInvoker != null) {
            this.itemInvoker.invokeItem(this.itemData);
        }
    }

    abstract static class ItemPopupCallback {

        public abstract BaseMenuPopup getPopup();
    }
}
