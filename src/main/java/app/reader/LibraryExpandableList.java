package app.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import tw.edu.ncl.reader.R;

/**
 * This view is similar to ListView except that it
 * shows items in two-levels and can be collapsed/expanded.
 * 
 *
 */
public class LibraryExpandableList extends ExpandableListView {
	public LibraryListAdapter adapter;
	private Context context;
	Handler handler;
	/**
	 * the list of showing items for the books in big groups
	 * for example, login group, nearby group...etc...
	 */
	private List<ReadingProgress> groupItems;
	/**
	 * libraries listed as ebook stores
	 */
	private List<ReadingProgress> storeItems;
	/**
	 * list of those child views that populates the groups of this expandable listview
	 */
	List<List<ReadingProgress>> childItems;
	public List<ReadingProgress> topVendorItems;

	/**
	 * Leaves the adapter and lists null, so only the attribute constructor gives a usable list.
	 */
	public LibraryExpandableList(Context context) {
		super(context);
	}
	
	public LibraryExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// initialize needed list views
		groupItems = new ArrayList<ReadingProgress>();
		childItems = new ArrayList<List<ReadingProgress>>();
		storeItems = new ArrayList<ReadingProgress>();
		topVendorItems=new ArrayList<ReadingProgress>();
		// create and set the adapter
		adapter = new LibraryListAdapter(this.context);
		setAdapter(adapter);
		refreshAdapter();
		setOnChildClickListener(new ChildClickListener(this));
	}
	public final void refreshAdapter(){
		adapter.collectLoginBookIds();
		adapter.notifyDataSetChanged();
	}
	/**
	 * set general info text for each group
	 * @param list list<ReadingProgress>
	 */
	public void setGroupList(List<ReadingProgress> list){
		// Keeps the caller's list itself, so its later changes reach the adapter.
		groupItems=list;
		adapter.groups=list;
	}
	public void setChildList(List<List<ReadingProgress>> list){
		childItems=list;
		adapter.children=list;
		adapter.collectLoginBookIds();
	}
	public void setStoreList(List<ReadingProgress> list){
		storeItems=list;
	}
	public void setTopVendorList(List<ReadingProgress> list){
		topVendorItems=list;
	}
	/**
	 * by this indexes we can locate the LinearLayout that lists the library
	 * @param groupIndex
	 * @param childIndex
	 */
	public void setFocusedLibrary(int groupIndex,int childIndex){
		adapter.selectedGroup=groupIndex;
		adapter.selectedChild=childIndex;
	}
	/**
	 * select first item available for later reader UI initiation
	 */
	public final void selectFirst(){
		// handler must be set by setHandler first. Message what 1 carries the chosen
		// ReadingProgress, the same as ChildClickListener sends.
		Message msg=handler.obtainMessage();
		msg.what=1;
		if(topVendorItems!=null && topVendorItems.size()!=0){
			msg.obj=topVendorItems.get(0);
			handler.sendMessage(msg);
			// Both indexes are -1 because the top vendor item is not taken from a group position.
			setFocusedLibrary(-1, -1);
		}else if(childItems!=null && childItems.size()!=0){
			//set the first book in the first group as selected one
			if(childItems.get(0).size()!=0){
				msg.obj=childItems.get(0).get(0);
				handler.sendMessage(msg);
				setFocusedLibrary(0, 0);
			}
		}
		adapter.collectLoginBookIds();
		adapter.notifyDataSetChanged();
	}
	public final void expandGroups(){
		// Expands groups in order and stops after the first one titled book_type1, leaving later
		// groups collapsed. Without such a group, all are expanded.
		for(int counter=0;counter<groupItems.size();counter++){
			ReadingProgress item=groupItems.get(counter);
			if(item.location.equals(context.getString(R.string.book_type1))){
				expandGroup(counter);
				break;
			}else{
				expandGroup(counter);
			}
		}		
	}
	public final void collapseAll(){
		for(int counter=0;counter<groupItems.size();counter++){
			collapseGroup(counter);
		}		
	}
	public final void expandAll(){
		for(int counter=0;counter<groupItems.size();counter++){
			expandGroup(counter);
		}		
	}
	public void setHandler(Handler handler){
		this.handler=handler;
	}
}
