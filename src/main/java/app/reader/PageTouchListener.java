package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches to the reader's gesture detector, which turns pages on a fling and shows the bars
 * on a tap.
 */
final class PageTouchListener implements View.OnTouchListener {
	private final LegacyReaderActivity reader;

	PageTouchListener(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return reader.gestureDetector != null && reader.gestureDetector.onTouchEvent(event);
	}
}
