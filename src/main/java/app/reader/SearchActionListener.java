/*
 * Handles the search or Enter action in the search field by hiding the clear button, showing the
 * search icon again and submitting the query through the owner. Other editor actions are not
 * consumed.
 */
package app.reader;

import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
  private CategoryCallback owner;
  
  SearchActionListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // 3 is IME_ACTION_SEARCH and 0 is the plain Enter key. Returning
    // true consumes the action.
    if (actionId == 3 || actionId == 0) {
      owner.closeSearchButton.setVisibility(View.GONE);
      owner.searchIcon.setVisibility(View.VISIBLE);
      owner.submitSearch();
      return true;
    } 
    return false;
  }
}
