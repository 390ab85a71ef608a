/*
 * On every touch of the dark gray swatch, calls ColorPickerPopup.clearColorFocus, focuses this
 * swatch, stores its color as the popup's focusColor and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

// OnTouchListener
final class DarkGrayTouchListener implements View.OnTouchListener {
	private ColorPickerPopup popup;

	/**
	 * 初始化
	 */
	DarkGrayTouchListener(ColorPickerPopup popup) {
		super();
		this.popup = popup;
	}

	/**
	 * 事件处理
	 */
	public final boolean onTouch(View v, MotionEvent evt) {
		ColorPickerPopup.clearColorFocus(popup);
		popup.darkGraySwatch.setFocus(true);
		popup.focusColor = popup.getResources().getColor(R.drawable.dark_gray);
		popup.updatePreview();
		// Returning true consumes the event, so down, move and up each repeat the same work.
		return true;
	}
}
