/*
 * Relays gallery selections to a BookCabinetView by recording the selected position and book on it
 * and passing the book to its AbstractCabinet. The first flip of the cover flow also logs an
 * analytics event.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class CabinetItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private BookCabinetView owner;

	CabinetItemSelectedListener(BookCabinetView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		LibraryBook book = owner.adapter.getBook( position );

		// The position is stored even when no book is found, so setBookFilter later reads from
		// this index.
		this.owner.selectedIndex = position;
		if (book == null) {
			return;
		}
		this.owner.currentBook = book;

		this.owner.abstractCabinet.notifyBookSelected(this.owner.currentBook);

		// log only the first flip
		if(this.owner.flipped == false){
			this.owner.flipped = true;
			Map<String, String> flurryParams = new HashMap<String, String>();
			flurryParams.put(LogActionNames.isFlip, "1");
			FlurryAgent.logEvent(LogActionNames.coverflowFlip,flurryParams);
		}

	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

}
