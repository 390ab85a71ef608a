/*
 * Hover callback for menus in a LayoutOwner's entry list. Leaving an item cancels that menu's
 * pending tasks. Entering an item cancels every pending task and, 200 ms later, posts a
 * SubMenuOpener for it.
 */
package app.reader;

import android.os.SystemClock;
import android.view.MenuItem;

final class MenuHoverListener implements MenuItemHoverCallback {
  final LayoutOwner owner;
  MenuHoverListener(LayoutOwner layoutOwner) {
    owner = layoutOwner;
  }
  @Override
  public final void onItemHoverExit(ActionMenu menu, MenuItem item) {
    owner.handler.removeCallbacksAndMessages(menu);
  }
  @Override
  public final void onItemHoverEnter(ActionMenu menu, MenuItem item) {
    owner.handler.removeCallbacksAndMessages(null);
    int i = -1;
    int size = owner.entries.size();
    for (int j = 0; j < size; ++j) {
      if (menu == owner.entries.get(j).menu) {
        i = j;
        break;
      }
    }
    if (i == -1) {
      return;
    }
    // The entry after the hovered menu, or null when the menu is the last one, e.g. index 2 of 3
    // entries gives null.
    LayoutOwner.Entry entry = i + 1 < owner.entries.size() ? owner.entries.get(i + 1) : null;
    final SubMenuOpener subMenuOpener = new SubMenuOpener(this, entry, item, menu);
    long l = SystemClock.uptimeMillis() + 200L;
    owner.handler.postAtTime(subMenuOpener, menu, l);
  }
}
