/*
 * Keeps BookshelfState.selectedLibrary in step with the spinner: each selection copies the current
 * library's resource name at that position.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements
		AdapterView.OnItemSelectedListener {
	private BookshelfState activity;

	SpinnerSelectionListener(BookshelfState activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes resourceNames directly, so the spinner items must match that list
		// in order and count.
		this.activity.selectedLibrary = (String) BookshelfState.getLibrary(
				this.activity).resourceNames.get(position);
	}

	/**
	 * With nothing selected, the previous value is kept.
	 */
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
