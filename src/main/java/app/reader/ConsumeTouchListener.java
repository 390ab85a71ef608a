/*
 * Returning true marks every touch on the view as handled, so the touch goes no further.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements android.view.View.OnTouchListener {
	
	private TextPlayerActivity activity;

	ConsumeTouchListener(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		//it will have no effect
		return true;
	}
}
