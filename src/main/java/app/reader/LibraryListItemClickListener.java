/*
 * Handles a tap in the library list. It records the tapped row in the field for the current mode
 * and sends the matching ReadingProgress to the view's handler as message 1. It then marks that
 * row's cover URL as selected and refreshes the adapter.
 */
package app.reader;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class LibraryListItemClickListener implements AdapterView.OnItemClickListener {
	private LibraryListView owner;
	LibraryListItemClickListener(LibraryListView listView) {
	  owner = listView;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int which, long id) {
	  if (owner.currentMode == LibraryListView.ListModes.LIBRARY_MODE) {
	    owner.firstSelected = which;
	  } else {
	    owner.secondSelected = which;
	  }
	  if (owner.libraryList != null && ! owner.libraryList.isEmpty()) {
	    Message msg = owner.handler.obtainMessage();
	    msg.obj = owner.libraryList.get(which);
	    msg.what = 1;  
	    owner.handler.sendMessage(msg);
	    owner.adapter.selectedName = owner.adapter.items.size() == 0 ? null : owner.adapter.items.get(which).book.coverUrl;
	    owner.adapter.updateLoginLibraries();
	    owner.adapter.notifyDataSetChanged();
	  }
	}
}
