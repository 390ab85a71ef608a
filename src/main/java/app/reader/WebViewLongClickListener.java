package app.reader;

import android.view.View;

/**
 * Consumes long presses, so the text of the media item cannot be selected and copied.
 */
final class WebViewLongClickListener implements View.OnLongClickListener {
	private TextPlayerActivity activity;

	WebViewLongClickListener(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
