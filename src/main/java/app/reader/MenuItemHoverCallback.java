package app.reader;

import android.view.MenuItem;

interface MenuItemHoverCallback {

    void onItemHoverExit(ActionMenu menu, MenuItem item);

    void onItemHoverEnter(ActionMenu menu, MenuItem item);
}
