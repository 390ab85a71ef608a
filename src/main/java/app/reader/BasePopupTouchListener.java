/*
 * Dismisses the popup window when a touch lands outside it, and returns false so the event is
 * never consumed.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class BasePopupTouchListener implements View.OnTouchListener {
	private BasePopup popup;

	BasePopupTouchListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.popupWindow.dismiss();
		}
		return false;
	}
}
