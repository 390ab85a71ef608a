/*
 * Any touch on the red swatch calls clearColorFocus, focuses the red swatch, sets focusColor to
 * its resource color and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

// OnTouchListener
final class RedTouchListener implements View.OnTouchListener {
	private ColorPickerPopup popup;

	/**
	 * 初始化
	 */
	RedTouchListener(ColorPickerPopup popup) {
		super();
		this.popup = popup;
	}

	/**
	 * 事件處理
	 */
	public final boolean onTouch(View v, MotionEvent evt) {
		ColorPickerPopup.clearColorFocus(popup);
		popup.redSwatch.setFocus(true);
		popup.focusColor = popup.getResources().getColor(R.drawable.red);
		popup.updatePreview();
		// Consuming every event means a drag repeats this work on each move.
		return true;
	}

}
