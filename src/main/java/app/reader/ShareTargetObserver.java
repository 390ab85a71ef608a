/*
 * Keeps an ItemListView in step with its adapter's data. The button is enabled only while the
 * adapter has items. A default-target view, with its icon and an optional accessibility label, is
 * shown when there is exactly one target, or when there are several and at least one is preferred.
 * The container background is set only while that view is visible.
 */
package app.reader;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.view.View;

final class ShareTargetObserver extends DataSetObserver {
	final ItemListView host;
	
    ShareTargetObserver (ItemListView hostView) {
		host = hostView;
	}

    @Override
	public void onChanged() {
		super.onChanged();

		final ItemListView itemListView = this.host;
		if (itemListView.adapter.getCount() > 0) {
			itemListView.button.setEnabled(true);
		} else {
			itemListView.button.setEnabled(false);
		}
		final int numTargets = itemListView.adapter.resolver.getTargetCount();
		final int numStockTargets = itemListView.adapter.resolver.getPreferredCount();
		// For example, 3 targets with 0 preferred hides the view, and a single target always shows
		// it.
		if (numTargets == 1 || (numTargets > 1 && numStockTargets > 0)) {
			itemListView.view.setVisibility(View.VISIBLE);
			ResolveInfo info = itemListView.adapter.resolver.getTopTarget();
			PackageManager pm = itemListView.getContext().getPackageManager();
			itemListView.icon.setImageDrawable(info.loadIcon(pm));
			if (itemListView.labelResId != 0) {
				CharSequence label = info.loadLabel(pm);
				String s = itemListView.getContext().getString(itemListView.labelResId, label);
				itemListView.view.setContentDescription(s);
			}
		} else {
			itemListView.view.setVisibility(View.GONE);
		}
		if (itemListView.view.getVisibility() == View.VISIBLE) {
			itemListView.container.setBackgroundDrawable(itemListView.background);
		} else {
			itemListView.container.setBackgroundDrawable(null);
		}
	}
}
