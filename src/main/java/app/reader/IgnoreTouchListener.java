package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Absorbs all touch events.
 */
final class IgnoreTouchListener implements View.OnTouchListener {
	private CategoryCallback owner;

	IgnoreTouchListener(CategoryCallback callback) {
		owner = callback;
	}

	/** Consume all touches without processing. */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
