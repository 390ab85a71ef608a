/*
 * Makes the refresh button reselect the first library entry and send it to the list's handler.
 */
package app.reader;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener{
	private LibrarySearchView owner;
	RefreshClickListener(LibrarySearchView view){
		owner=view;
	}
	@Override
	public final void onClick(View v){
		owner.libraryList.selectFirst();			
	}
	
}
