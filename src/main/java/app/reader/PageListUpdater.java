/*
 * Runs once a page of up to 30 items has arrived in owner.currentTask. It stores each name, id and
 * flag in three caches keyed by the item's absolute position. When the caches exceed maxItems, it
 * evicts positions from two pages back. It then refreshes the adapter, records whether the
 * category has ended, clears the loading flags, restores the touch listener and releases the task.
 * currentTask must be non-null on entry.
 */
package app.reader;

import android.view.View;

import java.util.List;

/**
 * Runs after a page of items has been loaded.
 * Merges the new page data into the caches, trims old pages from the caches,
 * updates the adapter and the loading state, then scrolls the list.
 */
final class PageListUpdater implements Action {
    private CategoryCallback owner;

    PageListUpdater(CategoryCallback callback) {
        owner = callback;
    }

    @Override
    public final void execute() {
        List titles = owner.currentTask.names;
        List idList = owner.currentTask.ids;
        List flagList = owner.currentTask.flags;

        int itemCount = 0;
        if (titles != null && titles.size() > 0) {
            // Keys are absolute positions, so for pageIndex 3 the items get keys "90" to "119".
            int index = owner.pageIndex * 30;
            for (int i = 0; i < titles.size(); i++) {
                owner.titleCache.put(String.valueOf(index), titles.get(i));
                owner.idCache.put(String.valueOf(index), idList.get(i));
                owner.flagCache.put(String.valueOf(index), flagList.get(i));
                itemCount++;
                index++;
            }

            // Trim old pages from cache if exceeding maxItems
            int trimIndex = (owner.pageIndex - 2) * 30;
            // For pageIndex 3 eviction starts at key "30", the first item of page 1. It removes at
            // most as many keys as just arrived, and stops as soon as titleCache is back within
            // maxItems.
            for (int j = 0; j < titles.size() && owner.titleCache.size() > owner.maxItems; j++) {
                owner.titleCache.remove(String.valueOf(trimIndex));
                owner.idCache.remove(String.valueOf(trimIndex));
                owner.flagCache.remove(String.valueOf(trimIndex));
                trimIndex++;
            }

            owner.adapter.itemIds = owner.titleCache;
            owner.adapter.titles = owner.idCache;
            owner.adapter.descriptions = owner.flagCache;
            owner.adapter.count += itemCount;
            owner.adapter.notifyDataSetChanged();
        }

        // Update scroll end state
        boolean isEndOfCategory = (titles == null)
                || (titles != null && titles.size() == 0)
                || (titles != null && titles.size() != 30);
        // Any page shorter than 30 means no more pages exist. scrollOffset is the size of that
        // last page, so 12 items give 12 and an empty page gives 0.
        if (isEndOfCategory) {
            owner.isCategoryEnd = true;
            owner.scrollOffset = itemCount % 30;
        }

        owner.loadingBottomLayout.setVisibility(View.GONE);
        owner.loadingBottomLayout.requestFocus();

        owner.isLoading = false;
        owner.isBusy = false;

        owner.isEnd = false;
        if (titles != null && titles.size() > 0) {
            owner.smoothScrollBy(50, 1500);
        }
        // Reinstalls owner.touchListener, replacing whatever listener was active while the page
        // loaded.
        owner.setOnTouchListener(owner.touchListener);

        // Dropping the task here lets the next load start a fresh one.
        owner.currentTask = null;
    }
}
