/*
 * Merges a page loaded above the visible rows into the title, id and flag caches, which are keyed
 * by absolute list position. It trims entries past the bottom of the window, hands the caches to
 * the adapter, then hides the top loading bar and clears the pending and busy flags. Finally it
 * restores the touch listener and nudges the list upward.
 */
package app.reader;

import android.view.View;
import java.util.List;

final class PageAppendCallback implements Action {
  private CategoryCallback owner;
  
  PageAppendCallback(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void execute() {
    // The task's results are read before currentTask is nulled, which frees the slot for the next
    // load.
    List<String> titleList = owner.currentTask.names;
    List<String> idList = owner.currentTask.ids;
    List<String> flagList = owner.currentTask.flags;
    owner.currentTask = null;
    if (titleList != null && titleList.size() > 0) {
      int newSize = titleList.size();
      // On a short final page, the new items are written downward from just above the previous
      // page. Example: pageIndex 2 with scrollOffset 10 gives j 89 and a start key of 89-30-20 =
      // 39, so items land at 39, 38 and so on. Keys 90 to 99 are then dropped.
      if (owner.isCategoryEnd && owner.scrollOffset > 0) {
        int i = (owner.pageIndex + 1) * 30;
        int j = i - 1;
        int k = j - 30 - (30 - owner.scrollOffset);
        int b;
        for (b = 0; b < titleList.size(); b++) {
          owner.titleCache.put(String.valueOf(k), titleList.get(b));
          owner.idCache.put(String.valueOf(k), idList.get(b));
          owner.flagCache.put(String.valueOf(k), flagList.get(b));
          k--;
        } 
        k = j + 1;
        for (b = 0; b < owner.scrollOffset; b++) {
          owner.titleCache.remove(String.valueOf(k));
          owner.idCache.remove(String.valueOf(k));
          owner.flagCache.remove(String.valueOf(k));
          k++;
        } 
        // Only scrollOffset is later subtracted from the adapter count, and the offset is consumed
        // here.
        newSize = owner.scrollOffset;
        owner.scrollOffset = 0;
      } else {
        int i;
        int b;
        // Negative positions are skipped without consuming an item.
        for (b = 0, i = (owner.pageIndex - 1) * 30; b < titleList.size() && i < owner.pageIndex * 30 + owner.scrollOffset; i++) {
          if (i >= 0) {
            owner.titleCache.put(String.valueOf(i), titleList.get(b));
            owner.idCache.put(String.valueOf(i), idList.get(b));
            owner.flagCache.put(String.valueOf(i), flagList.get(b));
            b++;
          } 
        } 
        // Keys from (pageIndex+1)*30 upward are removed, at most one per new item, until the cache
        // is no larger than maxItems.
        i = (owner.pageIndex + 1) * 30;
        for (b = 0; b < titleList.size() && 
          owner.titleCache.size() > owner.maxItems; b++, i++) {
          owner.titleCache.remove(String.valueOf(i));
          owner.idCache.remove(String.valueOf(i));
          owner.flagCache.remove(String.valueOf(i));
        } 
      } 
      owner.adapter.itemIds = owner.titleCache;
      owner.adapter.titles = owner.idCache;
      owner.adapter.descriptions = owner.flagCache;
      owner.adapter.count += -1 * newSize;
      owner.adapter.notifyDataSetChanged();
      owner.loadingTopLayout.setVisibility(View.GONE);
      owner.loadingTopLayout.requestFocus();
      owner.isPrevPending = false;
      owner.isBusy = false;
      owner.clearFocus();
      owner.setOnTouchListener(owner.touchListener);
      owner.smoothScrollBy(-50, 1500);
      owner.isCategoryEnd = false;
      // Reaching page 1 means nothing is left above, so isEnd is set and the list jumps to the
      // top.
      if (owner.pageIndex == 1) {
        owner.isEnd = true;
        owner.setSelection(0);
      } 
    } 
  }
}
