package app.reader;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A popup that lists a menu and presents it; a click on a row performs that item on the menu.
 */
abstract class BaseMenuPopup implements DropDownContract, MenuBuilder, AdapterView.OnItemClickListener {
    Rect epicenterBounds;

    final void attachMenu(Context context, ActionMenu menu) {
        initForMenu(menu);
    }

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setAnchorView(View anchor);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setShowTitle(boolean showTitle);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter outerAdapter = (ListAdapter) parent.getAdapter();
        MenuAdapter adapter = (MenuAdapter) (outerAdapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) outerAdapter).getWrappedAdapter() : outerAdapter);
        adapter.menu.openSubMenu((MenuItem) outerAdapter.getItem(position), this, 0);
    }

    /**
     * Widest row of the adapter, or maxAllowedWidth as soon as a row reaches it.
     */
    static int measureContentWidth(ListAdapter adapter, ViewGroup parent, Context context, int maxAllowedWidth) {
        ViewGroup measureParent = parent;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (measureParent == null) {
                measureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(measureSpec, measureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    static boolean hasForcedIcons(ActionMenu menu) {
        int count = menu.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }
}
