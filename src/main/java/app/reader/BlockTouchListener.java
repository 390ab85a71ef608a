package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Blocks all touch events.
 */
final class BlockTouchListener implements View.OnTouchListener {
	private CategoryCallback owner;

	BlockTouchListener(CategoryCallback callback) {
		owner = callback;
	}

	/** Consume all touch events to prevent user interaction. */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
