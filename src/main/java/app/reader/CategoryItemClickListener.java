/*
 * Handles the arrow on a top-level category row. The row comes from the view's Integer tag, and
 * the popup moves to level 1 only when that category's subcategory list is non-empty.
 */
package app.reader;

import android.view.View;

import java.util.List;

final class CategoryItemClickListener implements View.OnClickListener {
	private CategoryPopup popup;

	CategoryItemClickListener(CategoryPopup popup) {
		
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();

		if (popup.level == 0) {

			boolean nextLevel = ((List) popup.subcategories.get(position)).size() > 0;
			// parentPosition is updated even when there is no deeper level, so it tracks the last
			// arrow tapped.
			popup.parentPosition = position;

			if (nextLevel) {
				popup.setLevel(1);

				popup.adapter.notifyDataSetChanged();
			}
		}
	}
}
