/*
 * Runnable that closes a held menu, then opens the given item's submenu through the presenter when
 * the item is enabled and has one.
 */
package app.reader;

import android.view.MenuItem;

final class SubMenuOpener implements Runnable {

	final MenuHoverListener owner;
	final LayoutOwner.Entry menuHolder;
	final MenuItem item;
	final ActionMenu presenter;
	
	SubMenuOpener(MenuHoverListener owner, LayoutOwner.Entry menuHolder, MenuItem item, ActionMenu presenter) {
		super();
		this.owner = owner;
		this.menuHolder = menuHolder;
		this.item = item;
		this.presenter = presenter;
	}

	public final void run() {
		if (this.menuHolder != null) {
			// hoverSuppressed is set only for the duration of the close, so code reacting to that
			// close sees it set.
			this.owner.owner.hoverSuppressed = true;
			this.menuHolder.menu.close(false);
			this.owner.owner.hoverSuppressed = false;
		}
		if (this.item.isEnabled() && this.item.hasSubMenu()) {
			this.presenter.openSubMenu(this.item, null, 4);
		}
	}
}
