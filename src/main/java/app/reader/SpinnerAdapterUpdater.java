/*
 * Runs after the category task finishes. It copies the first-level and nested category lists onto
 * the owner and builds the spinner adapter. It then picks the current id, the label, the spinner
 * position and selectability. Last, it installs the selection listener and starts loading the
 * forward page for the source book.
 */
package app.reader;

import android.widget.ArrayAdapter;
import tw.edu.ncl.reader.R;

public final class SpinnerAdapterUpdater implements Action {
  private CategoryCallback owner;
  private EpubBook source;
  
  SpinnerAdapterUpdater(CategoryCallback owner, EpubBook source) {
    this.owner = owner;
    this.source = source;
  }
  
  @Override
  public void execute() {
    owner.firstLevelNames = owner.searchTask.names;
    owner.idList = owner.searchTask.ids;
    owner.flagList = owner.searchTask.flags;
    owner.nameList = owner.searchTask.nameList;
    owner.subtitleLists = owner.searchTask.subtitleLists;
    owner.idLists = owner.searchTask.idLists;
    owner.flagLists = owner.searchTask.flagLists;
    owner.nameLists = owner.searchTask.nameLists;
    ArrayAdapter<String> adapter = null;
    // With categories present, the first one supplies the initial button label and current id, and
    // its flag decides selectability.
    if (owner.firstLevelNames != null && owner.firstLevelNames.size() > 0) {
      String[] items = new String[owner.firstLevelNames.size()];
      owner.firstLevelNames.toArray(items);
      adapter = new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_item, items);
      if (owner.categoryButton != null)
        owner.categoryButton.setText(items[0]); 
      owner.currentId = owner.idList.get(0);
      owner.isSelectable = true;
      if (owner.flagList.get(0).equals("false"))
        owner.isSelectable = false; 
    } else {
      // With no categories, the spinner gets one literal entry and the button shows the
      // search-result label.
      adapter = new ArrayAdapter<String>(owner.context, 
          17367048,
          new String[] { "全部" });
      if (owner.categoryButton != null)
        owner.categoryButton.setText(owner.context.getString(R.string.category_search_result));
    } 
    // After a search, the current id is cleared and pageOffset moves to the first category whose
    // name contains the search-result label. Example: for names ["A", "B", "<label> 5"],
    // pageOffset becomes 2. With no match, pageOffset keeps its earlier value.
    if (owner.isSearching) {
      owner.isSearching = false;
      owner.currentId = "";
      if (owner.firstLevelNames != null && owner.firstLevelNames.size() > 0)
        for (int i = 0; i < owner.firstLevelNames.size(); i++) {
          if (((String)owner.firstLevelNames.get(i)).contains(owner.context.getString(R.string.category_search_result))) {
            owner.pageOffset = i;
            break;
          } 
        }  
      if (owner.categoryButton != null)
        if (owner.firstLevelNames != null && owner.firstLevelNames.size() > 0 && ((String)owner.firstLevelNames.get(owner.pageOffset)).contains(owner.context.getString(R.string.category_search_result))) {
          owner.categoryButton.setText(owner.firstLevelNames.get(owner.pageOffset));
        } else {
          owner.categoryButton.setText(owner.context.getString(R.string.category_search_result));
        }  
      owner.isSelectable = true;
      // The bounds check matters because pageOffset may be left over from an earlier, longer list.
      if (owner.flagList != null && owner.pageOffset < owner.flagList.size()
          && ((String)owner.flagList.get(owner.pageOffset)).equals("false"))
        owner.isSelectable = false; 
    } 
    if (owner.categorySpinner != null) {
      // Both branches above assign adapter, so it is never null here.
      adapter.setDropDownViewResource(17367049);
      owner.categorySpinner.setAdapter(adapter);
      // Tag false marks the coming selection as programmatic. CategorySpinnerSelectionListener skips the
      // reload for it and then sets the tag to true.
      owner.categorySpinner.setTag(Boolean.valueOf(false));
      owner.categorySpinner.setSelection(owner.pageOffset);
      owner.categorySpinner.setOnItemSelectedListener(new CategorySpinnerSelectionListener(owner));
    } 
    // currentTask is cleared before loadForward begins the page load for the source book.
    owner.currentTask = null;
    owner.loadForward(source);
  }
}
