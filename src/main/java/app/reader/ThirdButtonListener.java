package app.reader;

import android.view.View;

/**
 * Opens the background colour picker.
 */
final class ThirdButtonListener implements View.OnClickListener {
	private TextPlayerActivity activity;

	ThirdButtonListener(TextPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		new ThemeColorDialog(this.activity).show();
	}
}
