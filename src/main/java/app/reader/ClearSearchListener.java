/*
 * Clears the stored search text and empties both the display view and the edit field, so all three
 * agree.
 */
package app.reader;

import android.view.View;

final class ClearSearchListener implements View.OnClickListener {
  private CategoryCallback owner;
  
  ClearSearchListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.searchText = "";
    owner.searchTextView.setText(owner.searchText);
    owner.searchEditText.setText(owner.searchText);
  }
}
