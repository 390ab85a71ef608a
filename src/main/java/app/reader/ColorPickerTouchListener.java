package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on this panel from reaching the page surface below.
 */
final class ColorPickerTouchListener implements View.OnTouchListener {
	private final ControlPanel activity;

	ColorPickerTouchListener(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
