/*
 * Forwards any click to the search text view, so this view acts as a second tap target for it.
 */
package app.reader;

import android.view.View;

final class ClickDelegateListener implements View.OnClickListener {
  private CategoryCallback owner;
  
  ClickDelegateListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.searchTextView.performClick();
  }
}
