/*
 * Swaps an action view's background between a pressed drawable on touch-down and transparent on
 * release, cancel or an outside touch.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class ActionItemTouchListener implements View.OnTouchListener {
	private HorizontalActionPopup popup;

	ActionItemTouchListener(HorizontalActionPopup popup) {
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View action, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			action.setBackgroundResource(R.drawable.action_item_selected);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			action.setBackgroundResource(android.R.color.transparent);
		}
		// Returning false leaves the event unconsumed, so the view's click listener still fires on
		// release.
		return false;
	}
}
