/*
 * Handles a tap on a category row. At level 0 the tapped row becomes the parent, otherwise it
 * becomes the child. Either way the level and both positions go to the callback, then selectItem
 * runs and the popup closes.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class CategoryListItemClickListener implements AdapterView.OnItemClickListener {
	private CategoryPopup popup;

	CategoryListItemClickListener(CategoryPopup popup) {
		
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (popup.level == 0) {
			popup.parentPosition = position;

			// At level 0, childPosition is passed as it stands, which may still hold a value from
			// an earlier pick.
			popup.categoryCallback.setCategoryLevel(popup.level);
			popup.categoryCallback.setParentAndChildPosition(
					popup.parentPosition, popup.childPosition);

			popup.categoryCallback.selectItem();
			popup.dismiss();
		} else {
			popup.childPosition = position;

			popup.categoryCallback.setCategoryLevel(popup.level);
			popup.categoryCallback.setParentAndChildPosition(
					popup.parentPosition, popup.childPosition);
			popup.categoryCallback.selectItem();
			popup.dismiss();
		}
	}
}
