/*
 * Starts a search when a hot-search row is tapped, using the search term stored as that row view's
 * tag.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class HotSearchItemClickListener implements AdapterView.OnItemClickListener {
  private CategoryCallback owner;
  
  HotSearchItemClickListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View infoView, int pos, long id) {
    String hotSearchName = (String)infoView.getTag();
    // Taps before a library is set, on rows with no tag, or on rows tagged "-1" do nothing.
    if (owner.currentLibrary != null && hotSearchName != null && (hotSearchName == null || !hotSearchName.equals("-1")))
      owner.appendSearchResults(owner.currentLibrary, hotSearchName); 
  }
}
