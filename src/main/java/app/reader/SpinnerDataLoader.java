/*
 * Shows a freshly loaded category page. On page 0 it toasts the library total. It rebuilds the
 * three caches keyed by absolute position, sets the adapter count and marks scrolling ready. Then
 * it dismisses any progress dialog and sends message 3 to the handler.
 */
package app.reader;

import android.widget.Toast;

import java.util.List;
import tw.edu.ncl.reader.R;

final class SpinnerDataLoader implements Action {
  private CategoryCallback owner;
  
  SpinnerDataLoader(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void execute() {
    List<String> titleList = owner.currentTask.names;
    List<String> idList = owner.currentTask.ids;
    List<String> flagList = owner.currentTask.flags;
    int librarySize = owner.currentTask.totalCount;
    if (owner.pageIndex == 0)
      Toast.makeText(owner.context, String.valueOf(owner.context.getText(R.string.book_total_prefix)) + " " + librarySize + " " + owner.context.getText(R.string.book_total_suffix), 0).show(); 
    // The caches are cleared, not merged, so only this page's rows remain.
    owner.titleCache.clear();
    owner.idCache.clear();
    owner.flagCache.clear();
    if (titleList != null && titleList.size() > 0) {
      int i = 0;
      // Keys start at pageIndex*30, so pageIndex 2 with 12 titles gives keys 60 to 71.
      int j = owner.pageIndex * 30;
      while (i < titleList.size()) {
        owner.titleCache.put(String.valueOf(j), titleList.get(i));
        owner.idCache.put(String.valueOf(j), idList.get(i));
        owner.flagCache.put(String.valueOf(j), flagList.get(i));
        i++;
        j++;
      } 
      // Fewer than 30 items marks the category's last page and sets the count to the actual size.
      // A full page sets the count to 30 and leaves isCategoryEnd unchanged.
      if (30 > titleList.size()) {
        owner.isCategoryEnd = true;
        owner.adapter.count = titleList.size();
      } else {
        owner.adapter.count = 30;
      } 
      owner.adapter.itemIds = owner.titleCache;
      owner.adapter.titles = owner.idCache;
      owner.adapter.descriptions = owner.flagCache;
      owner.adapter.notifyDataSetChanged();
      owner.isScrollReady = true;
    } else {
      // An empty result clears the item ids and marks the category as ended.
      owner.adapter.itemIds = null;
      owner.adapter.notifyDataSetChanged();
      owner.isCategoryEnd = true;
      owner.isScrollReady = true;
    } 
    if (owner.progressDialog != null) {
      owner.progressDialog.dismiss();
      owner.progressDialog = null;
    } 
    owner.currentTask = null;
    if (owner.handler != null)
      owner.handler.sendEmptyMessage(3); 
  }
}
