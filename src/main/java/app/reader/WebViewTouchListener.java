package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the settings panel is open, touches on the page are consumed so the page does not
 * scroll under the panel.
 */
final class WebViewTouchListener implements View.OnTouchListener {
	private TextPlayerActivity activity;

	WebViewTouchListener(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return this.activity.settingsPanel.getVisibility() == View.VISIBLE;
	}
}
