/*
 * Drives the library search from the search box. Each text change rebuilds the groups from
 * LibrarySearchView's libraryItems: unfiltered for empty text, otherwise filtered by library name
 * or resource names. It pushes the groups into the list, redraws it and resets which groups are
 * expanded. The first change of a session also logs an event through FlurryAgent, and emptying the
 * box ends the session through setNotSearchMode.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SearchTextWatcher implements TextWatcher{
	private LibrarySearchView owner;
	SearchTextWatcher(LibrarySearchView view){
		owner=view;
	}
	@Override
	public final void afterTextChanged(Editable s){
		// Empty text ends search mode, so the next typed query counts as a new search.
		if(s==null || s.length()==0){
			owner.setNotSearchMode();
		}
	}
	@Override
	public final void beforeTextChanged(CharSequence s,int start,
			int count,int after){
	}
	@Override
	public final void onTextChanged(CharSequence s,int start,
			int before,int count){
		String queryText=s.toString();
		// An empty query restores the full grouping, with headers and the nearby group, just as
		// loadLibraries builds it.
		if(queryText==null || queryText.length()==0){
			if("ncl".equals("rural")){
				if(owner.categories==null || (owner.categories!=null && owner.categories.size()==0)){
					owner.buildCategoryGroups(owner.libraryItems,false, false);
				}else{
					owner.buildVendorGroups(owner.libraryItems, false, false);
				}
			}else{
				if(owner.categories==null || (owner.categories!=null && owner.categories.size()==0)){
					owner.buildCategoryGroups(owner.libraryItems, true, true);
				}else{
					owner.buildVendorGroups(owner.libraryItems, true, true);
				}
			}
			owner.libraryList.setGroupList(owner.groupList);
			owner.libraryList.setChildList(owner.childList);
		}else{
			// Lowercased once here because matchesQuery lowercases only the library name.
			String query=queryText.toLowerCase();
			// initialize the filtered list of library data
			ArrayList<ReadingProgress> filteredList = new ArrayList<ReadingProgress>();

			// compare each library with the query string and composite the matched libraries into data list
			for (ReadingProgress prog : owner.libraryItems) {
				// compose list of libraries that match the given query string
				if(LibrarySearchView.matchesQuery(prog.book.language,query)){
					filteredList.add(prog);
				}else{

					// A library whose name does not match is still kept when its coverPath is 3
					// and one of its resourceNames matches; the break adds it only once.
					if(prog.book.coverPath.equals("3") && prog.book.resourceNames!=null){
						// match book list name
						EpubBook book=prog.book;
						for(int index=0;index<book.resourceNames.size();++index){
							String sName=(String)book.resourceNames.get(index);
							if(LibrarySearchView.matchesQuery(sName,query)){
								filteredList.add(prog);
								break;
							}
						}
					}					
				}
			}
			
			// rebuild the groups from the filtered list
			if("ncl".equals("rural")){
				if(owner.categories==null || (owner.categories!=null && owner.categories.size()==0)){
					owner.buildCategoryGroups(filteredList, false, false);
				}else{
					owner.buildVendorGroups(filteredList, false, false);
				}
			}else{
				if(owner.categories==null || (owner.categories!=null && owner.categories.size()==0)){
					// Filtered results keep their headers but get no nearby group, so a hit is not
					// shown again under a nearby header.
					owner.buildCategoryGroups(filteredList, false, true);
				}else{
					owner.buildVendorGroups(filteredList, false, true);
				}
			}
			owner.libraryList.setGroupList(owner.groupList);
			owner.libraryList.setChildList(owner.childList);
		}
		owner.libraryList.refreshAdapter();
		// All groups are collapsed first. An empty query then reopens groups up to and including
		// the first one titled book_type1, while a query opens every group so all hits are
		// visible.
		owner.libraryList.collapseAll();
		if(queryText==null || queryText.length()==0){
			owner.libraryList.expandGroups();
		}else{
			owner.libraryList.expandAll();
		}
		// Only the first change after setNotSearchMode logs the search event.
		if(!owner.searchMode){
			owner.searchMode=true;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(LogActionNames.searchKey, "1");
			FlurryAgent.logEvent(LogActionNames.searchLib,parameters);
		}
	}
}
