/*
 * Tapping the search text puts the owner into search edit mode 1.
 */
package app.reader;

import android.view.View;

final class SearchTextClickListener implements View.OnClickListener {
  private CategoryCallback owner;
  
  SearchTextClickListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.setSearchEditMode(1);
  }
}
