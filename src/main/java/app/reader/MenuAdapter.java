package app.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a menu's visible items, or of its overflow items only; icons show when forceShowIcon is
 * set.
 */
final class MenuAdapter extends BaseAdapter {
    final ActionMenu menu;
    private final LayoutInflater inflater;
    private final boolean overflowOnly;
    boolean forceShowIcon;

    MenuAdapter(ActionMenu menu, LayoutInflater inflater, boolean overflowOnly) {
        this.menu = menu;
        this.inflater = inflater;
        this.overflowOnly = overflowOnly;
    }

    private ArrayList<MenuItemImpl> items() {
        if (this.overflowOnly) {
            this.menu.refreshItems();
            return this.menu.visibleItems;
        }
        return this.menu.getVisibleItems();
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public MenuItemImpl getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        MenuItemImpl item = getItem(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.getTitle());
        text.setEnabled(item.isEnabled());
        text.setCompoundDrawablesWithIntrinsicBounds(this.forceShowIcon ? item.getIcon() : null, null, null, null);
        return convertView;
    }
}
