/*
 * Every touch of the white swatch calls clearColorFocus, focuses this swatch, stores the white
 * resource color as focusColor and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

// OnTouchListener
final class WhiteTouchListener implements View.OnTouchListener {
	private ColorPickerPopup popup;

	/**
	 * 初始化
	 */
	WhiteTouchListener(ColorPickerPopup popup) {
		super();
		this.popup = popup;
	}

	/**
	 * 事件處理
	 */
	public final boolean onTouch(View v, MotionEvent evt) {
		ColorPickerPopup.clearColorFocus(popup);
		popup.whiteSwatch.setFocus(true);
		popup.focusColor = popup.getResources().getColor(R.drawable.white);
		popup.updatePreview();
		// Returning true consumes each event, so every touch event repeats this work.
		return true;
	}

}
