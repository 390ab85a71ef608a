/*
 * Handles a category chosen in the spinner. It records the chosen id and position on the shared
 * CategoryCallback and logs a Flurry event. When the spinner tag is true, it also resets the list
 * and reloads the current library.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class CategorySpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
  private CategoryCallback owner;
  
  CategorySpinnerSelectionListener(CategoryCallback owner) {
    this.owner = owner;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Before SpinnerAdapterUpdater has filled idList, selections are ignored.
    if (owner.idList == null)
      return; 
    String str = "";
    // An empty name list leaves the label as "", while a non-empty one is indexed by position, in
    // parallel with idList and flagList.
    if (owner.firstLevelNames.size() != 0)
      str = owner.firstLevelNames.get(position); 
    owner.currentId = (owner.idList.size() != 0) ? owner.idList.get(position) : "";
    owner.pageOffset = position;
    Map<String, String> flurryEvent = new HashMap<String, String>();
    flurryEvent.put(LogActionNames.bookClass, str);
    FlurryAgent.logEvent(LogActionNames.chooseClass, flurryEvent);
    // The list is reset to the top with a zero item count before reloading, so rows from the
    // previous category are not shown.
    if (((Boolean)owner.categorySpinner.getTag()).booleanValue()) {
      owner.setSelection(0);
      owner.adapter.count = 0;
      owner.clearSearch();
      owner.setLibrary(owner.currentLibrary, 2);
      if (owner.categoryButton != null)
        owner.categoryButton.setText(str); 
      owner.isSelectable = true;
      // A "false" flag at the same position marks the chosen category as not selectable.
      if (owner.flagList.get(position).equals("false"))
        owner.isSelectable = false; 
    } 
    owner.categorySpinner.setTag(Boolean.valueOf(true));
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
