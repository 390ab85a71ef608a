/*
 * Opens the category popup anchored at the clicked view.
 */
package app.reader;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
  private CategoryCallback owner;
  
  OptionClickListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.showCategoryPopup(v);
  }
}
