/*
 * Handles a tap on a library row: it posts the tapped ReadingProgress to the list's handler as
 * message 1, stores the tapped position as the adapter's selection and redraws so the highlight
 * moves.
 */
package app.reader;

import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener{
	private LibraryExpandableList owner;
	ChildClickListener(LibraryExpandableList list){
		owner=list;
	}
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, 
			int groupPosition, int childPosition, long id){
		if(owner.childItems!=null && !owner.childItems.isEmpty()){
			Message msg=owner.handler.obtainMessage();
			msg.obj=owner.childItems.get(groupPosition).get(childPosition);
			msg.what=1;
			owner.handler.sendMessage(msg);
			owner.adapter.selectedGroup=groupPosition;
			owner.adapter.selectedChild=childPosition;
			owner.adapter.collectLoginBookIds();
			owner.adapter.notifyDataSetChanged();
		}
		// Returning true marks the click as consumed.
		return true;
	}

}
