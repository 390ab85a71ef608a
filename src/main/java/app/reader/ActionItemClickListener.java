/*
 * Handles a tap on one popup action: it passes the item's action ID to the popup's select
 * listener, if one is set, then marks the dismissal as caused by an action and closes the popup.
 */
package app.reader;

import android.view.View;

final class ActionItemClickListener implements View.OnClickListener {
	private int position;
	private HorizontalActionPopup popup;
	private int actionId;

	ActionItemClickListener(HorizontalActionPopup popup2, int position,	int actionId) {
		this.popup = popup2;
		this.position = position;
		this.actionId = actionId;
	}

	@Override
	public final void onClick(View view) {
		if (this.popup.itemSelectListener != null) {
			this.popup.itemSelectListener.onItemSelected(this.actionId);
		}

		this.popup.actionItems.get(this.position);
		this.popup.dismissedByAction = true;
		this.popup.dismiss();
	}
}
