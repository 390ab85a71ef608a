/*
 * Handles the category popup's back button: returns to level 0, refreshes the list, then reports
 * the new level to the callback.
 */
package app.reader;

import android.view.View;

final class CategoryBackClickListener implements View.OnClickListener {
	private CategoryPopup popup;

	CategoryBackClickListener(CategoryPopup popup) {
		
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.setLevel(0);

		popup.adapter.notifyDataSetChanged();
		popup.categoryCallback.setCategoryLevel(popup.level);
	}
}
